/*
 * Shows the static female past-history layout and loads no data.
 */
package com.obvorix.chuzhen;

import android.os.Bundle;

import com.obvorix.BaseActivity;
import com.obvorix.R;

public class PastHistoryFemaleActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_past_history_female);
    }
}
