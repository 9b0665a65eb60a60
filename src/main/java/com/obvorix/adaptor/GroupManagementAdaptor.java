/*
 * Shows a doctor's groups as swipeable rows and deletes a group on the server when the row's
 * delete control is tapped. Each row is a SliderView wrapping the inflated item layout, with the
 * ViewHolder kept on the slider's tag. A group leaves the shared list only after the server
 * replies with code 1.
 */
package com.obvorix.adaptor;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvorix.R;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ItemGroup;
import com.obvorix.entity.ResponseData;
import com.obvorix.uikit.SliderView;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;

import java.util.List;

import ytx.org.apache.http.Header;

public class GroupManagementAdaptor extends BaseAdapter {

	private List<ItemGroup> list;
	private Context mContext;

	public GroupManagementAdaptor(List<ItemGroup> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ItemGroup item = list.get(position);
		SliderView sliderView = null;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			View itemView = View
					.inflate(mContext, R.layout.item_group_management, null);
			holder.name = (TextView) itemView.findViewById(R.id.textview_name);

			// The slider, not the inflated item, is the row view that is returned and later
			// recycled; the delete target comes from its merge layout.
			sliderView = new SliderView(mContext, R.layout.slide_view_merge);
			holder.delete = sliderView.findViewById(R.id.holder);

			sliderView.setContentView(itemView);
			sliderView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			sliderView = (SliderView) convertView;
		}

		// Closes any swipe left open when this slider was last used for another row.
		sliderView.shrink();

		holder.name.setText(item.getGroupName());

		// A new listener is set on every bind so it holds this row's item; list.remove(item) then
		// removes by object, not by a position that may have shifted.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Casts mContext to Activity, so the adapter must be built with an Activity
				// context.
				LoadingUtil.showLoading((Activity) mContext);
				UrlRequest.deleteGroup(mContext, item.getGroupId(),
						item.getDoctorId(), new ResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String responseString) {
								super.onSuccess(statusCode, headers,
										responseString);
								ResponseData response = JSONParseUtil
										.parseJSON(responseString);
								// Any code other than 1 leaves the list and the rows as they are.
								if (response.getCode() == 1) {
									list.remove(item);
									notifyDataSetChanged();
								}
							}
						});
			}
		});
		return sliderView;
	}

	static class ViewHolder {
		TextView name;
		View delete;
	}

}
