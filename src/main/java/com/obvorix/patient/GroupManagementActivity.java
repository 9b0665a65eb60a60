/*
 * Shows the doctor's groups, lets each group other than id 0 be renamed, and offers a button to
 * create a new group. getData() reloads the full list for the stored doctor id, with no paging.
 * onActivityResult switches on the result code alone: result 1 updates the name of the row
 * remembered in clickPosition from the returned extra, and result 2 reloads everything.
 */
package com.obvorix.patient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.adaptor.GroupManagementAdaptor;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ItemGroup;
import com.obvorix.entity.ResponseData;
import com.obvorix.uikit.SilderListView;
import com.obvorix.utils.EntityParseUtil;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ytx.org.apache.http.Header;

public class GroupManagementActivity extends BaseActivity {

	private SilderListView listView;
	private GroupManagementAdaptor adaptor;
	private List<ItemGroup> list = new ArrayList<ItemGroup>();
	/**
	 * Row last opened for renaming; it is read when the rename screen returns result 1.
	 */
	private int clickPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_management);

		listView = (SilderListView) findViewById(R.id.listview_group);

		adaptor = new GroupManagementAdaptor(list, this);
		listView.setAdapter(adaptor);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Groups with id 0 are not opened for renaming.
				if (list.get(position).getGroupId() != 0) {
					Intent intent = new Intent(GroupManagementActivity.this,
							GroupRenameActivity.class);
					intent.putExtra("groupId",
							list.get(position).getGroupId());
					intent.putExtra("groupName",
							list.get(position).getGroupName());
					clickPosition = position;
					startActivityForResult(intent, 0);
				}
			}
		});

		getData();
	}

	private void getData() {
		LoadingUtil.showLoading(GroupManagementActivity.this);
		UrlRequest.groupList(GroupManagementActivity.this, Integer
				.parseInt(PreferenceUtil.getString("doctorId")),
				new ResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						ResponseData data = JSONParseUtil
								.parseJSON(responseString);
						switch (data.getCode()) {
						case 1:
							try {
								// The whole list is replaced on every successful load.
								list.clear();
								JSONArray jsonArray = new JSONObject(
										data.getResult()).getJSONArray("list");
								for (int i = 0; i < jsonArray.length(); i++) {
									list.add(EntityParseUtil
											.parseItemGroup(jsonArray
													.getString(i)));
								}
								adaptor.notifyDataSetChanged();

							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						}
					}
				});
	}

	public void newGroup(View view) {
		Intent intent = new Intent(this, NewGroupActivity.class);
		// Uses request code 1 against 0 for renaming, but onActivityResult reads only the result
		// code.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1 expects a "groupName" extra. Any result other than 1 or 2, such as a cancelled
		// screen, changes nothing.
		if (resultCode == 1) {
			list.get(clickPosition).setGroupName(data
					.getStringExtra("groupName"));
			adaptor.notifyDataSetChanged();
		} else if (resultCode == 2) {
			getData();
		}
	}
}
