/*
 * Shows the doctor's bank cards and hands the one tapped back to the screen that opened this one.
 * onCreate binds CardAdapter to the shared list, fetches the cards, appends each parsed entry and
 * refreshes the adapter. A tap marks only that card as selected, stores its id in bankCardId and
 * calls selectBankCard. selectBankCard reports the choice to the server, then returns the card
 * under "card" with result code 2 and closes.
 */
package com.obvorix.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.adaptor.CardAdapter;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.BankCard;
import com.obvorix.entity.ResponseData;
import com.obvorix.utils.EntityParseUtil;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import ytx.org.apache.http.Header;

public class CardListActivity extends BaseActivity {

	private ListView listview_cardlist;

	/**
	 * The adapter holds this same list instance, so entries are added and flagged in place, and
	 * notifyDataSetChanged redraws them.
	 */
	private List<BankCard> list = new ArrayList<BankCard>();

	private CardAdapter adapter;

	/**
	 * -1 means no card has been chosen; selectBankCard sends nothing while it holds this value.
	 */
	private int bankCardId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_list);

		listview_cardlist = (ListView) findViewById(R.id.listview_cardlist);

		adapter = new CardAdapter(list, this);
		listview_cardlist.setAdapter(adapter);
		listview_cardlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every flag is cleared before the tapped one is set to 1, so exactly one card
				// shows as selected.
				for (BankCard card : list) {
					card.setIsSelected(0);
				}
				list.get(position).setIsSelected(1);

				adapter.notifyDataSetChanged();
				bankCardId = list.get(position).getBankcardId();
				
				selectBankCard(position);
			}

		});

		LoadingUtil.showLoading(this);
		UrlRequest.bankCardList(this,
				Integer.parseInt(PreferenceUtil
						.getString("doctorId")),
				new ResponseHandler(this) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);

						ResponseData data = JSONParseUtil
								.parseJSON(responseString);
						if (data.getCode() == 1) {
							try {
								// The result is a JSON array string, and each element is parsed on
								// its own; if parsing fails, the trace is printed and the list
								// keeps whatever was already added.
								JSONArray jsonArray = new JSONArray(data
										.getResult());
								BankCard card;
								for (int i = 0; i < jsonArray.length(); i++) {
									card = EntityParseUtil
											.parseBankCard(jsonArray
													.getString(i));
									list.add(card);
								}
								adapter.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

				});

	}

	private void selectBankCard(final int position) {
		if (bankCardId != -1) {
			LoadingUtil.showLoading(CardListActivity.this);
			UrlRequest.setBankcardSelect(
					CardListActivity.this,
					Integer.parseInt(PreferenceUtil
							.getString("doctorId")),
					bankCardId, new ResponseHandler(
							CardListActivity.this) {

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, String responseString) {
							super.onSuccess(statusCode, headers,
									responseString);
							ResponseData data = JSONParseUtil
									.parseJSON(responseString);
							if (data.getCode() == 1) {
							}
						}

						// The card is returned here rather than in onSuccess, so closing the
						// screen does not depend on the server answering with code 1.
						@Override
						public void onFinish() {
							super.onFinish();
							Intent i = new Intent();
							i.putExtra("card", list.get(position));
							CardListActivity.this.setResult(2, i);
							CardListActivity.this.finish();
						}

					});
		}
	}
}
