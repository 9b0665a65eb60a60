/*
 * Lists closed asks from a live Realm query and opens the chat for the tapped one, passing its
 * discussionId. The query's change listener refreshes the adapter, and onDestroy removes that
 * listener. The no-data label is set once from DaoUtil.existClosedAsk and is not updated when the
 * results change.
 */
package com.obvorix.chuzhen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.adaptor.MessageAskAdaptor;
import com.obvorix.dao.DaoUtil;
import com.obvorix.entity.ItemAsk;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

public class AskCloseActivity extends BaseActivity {

	private ListView listView;
	private View textview_nodata;
	private RealmResults<ItemAsk> realmResults;

	private MessageAskAdaptor adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_close);

		textview_nodata = findViewById(R.id.textview_nodata);

		if (DaoUtil.existClosedAsk()) {
			textview_nodata.setVisibility(View.GONE);
		} else
			textview_nodata.setVisibility(View.VISIBLE);

		// The listener refers to adapter, which is assigned a few lines below. It only runs on a
		// later change, after that assignment.
		realmResults = DaoUtil.queryClosedAsk(new RealmChangeListener() {

			@Override
			public void onChange() {
				adapter.notifyDataSetChanged();
			}
		});

		listView = (ListView) findViewById(R.id.listview_messageask);

		adapter = new MessageAskAdaptor(this, realmResults);

		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(AskCloseActivity.this, ChatActivity.class);
				// Positions map straight onto realmResults because the adapter is built from the
				// same results.
				intent.putExtra("discussionId", realmResults.get(position).getDiscussionId());
				startActivity(intent);
			}
		});

	}

	@Override
	public void back(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// The live query outlives the screen: its listener goes with the screen.
		realmResults.removeChangeListeners();
		super.onDestroy();
	}
}
