/*
 * Toggles between a search panel and an active-search panel, and opens AddVisitActivity.
 * beginSearch and cancel each hide one of the two layouts and show the other, and add starts the
 * add-visit screen.
 */
package com.obvorix.chuzhen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvorix.BaseActivity;
import com.obvorix.R;

public class NeedVisitActivity extends BaseActivity {
    private View search,searching;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need_visit);
        search = findViewById(R.id.relativelayout_search);
        searching = findViewById(R.id.relativelayout_searching);
    }

    public void beginSearch(View view){
        search.setVisibility(View.GONE);
        searching.setVisibility(View.VISIBLE);
    }

    public void cancel(View view){
        searching.setVisibility(View.GONE);
        search.setVisibility(View.VISIBLE);
    }

    public void add(View view){
        Intent intent = new Intent(this,AddVisitActivity.class);
        startActivity(intent);
    }
}
