/*
 * Lists phone numbers in swipe rows: each row is a SliderView that wraps the inflated number
 * layout and carries the ViewHolder as its tag, so a recycled convertView is always a SliderView.
 * Binding sets a checked or unchecked icon from isSelected and the number text. Tapping the delete
 * view shows a loading indicator and sends deleteCall with the number; when the response code is 1
 * the item is removed from the shared list and the list is redrawn.
 */
package com.obvorix.adaptor;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvorix.R;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ItemPhoneNumber;
import com.obvorix.entity.ResponseData;
import com.obvorix.uikit.SliderView;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;

import java.util.List;

import ytx.org.apache.http.Header;

public class PhoneNumberAdaptor extends BaseAdapter {
	static class ViewHolder {
		TextView phoneNumber;
		ImageView checkState;
		View delete;
	}

	private List<ItemPhoneNumber> list;
	private Context mContext;

	public PhoneNumberAdaptor(List<ItemPhoneNumber> list, Context mContext) {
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
		final ItemPhoneNumber item = list.get(position);
		ViewHolder viewHolder;

		SliderView sliderView;
		if (convertView == null) {

			viewHolder = new ViewHolder();
			View contentView = View.inflate(mContext, R.layout.item_phone_numbr, null);
			viewHolder.phoneNumber = (TextView) contentView
					.findViewById(R.id.textview_phone_number);
			viewHolder.checkState = (ImageView) contentView
					.findViewById(R.id.imageview_checkstate);

			// The delete view belongs to the slider's own layout, not to the content view, so it
			// is looked up on the slider.
			sliderView = new SliderView(mContext, R.layout.slide_view_merge);
			viewHolder.delete = sliderView.findViewById(R.id.holder);

			sliderView.setContentView(contentView);
			// The tag goes on the slider because the slider, not contentView, is returned and
			// later handed back as convertView.
			sliderView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			sliderView = (SliderView) convertView;
		}
		// shrink is called on new and recycled sliders alike, before the row's content is set.
		sliderView.shrink();
		// 设置文字图片
		if (item.isSelected()) {
			viewHolder.checkState.setImageResource(R.drawable.phonenumber_checked);
		} else {
			viewHolder.checkState.setImageResource(R.drawable.phonenumber_unckeck);
		}
		viewHolder.phoneNumber.setText(item.getPhone());

		// 删除监听
		viewHolder.delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast requires the adapter's context to be an Activity.
				LoadingUtil.showLoading((Activity)mContext);
				UrlRequest.deleteCall(mContext, item.getPhone(), new ResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String json) {
						super.onSuccess(statusCode, headers, json);
						ResponseData data = JSONParseUtil.parseJSON(json);
						// Any other code leaves the list unchanged; remove takes the item object,
						// so the first equal element is dropped.
						if (data.getCode() == 1) {
							list.remove(item);
							notifyDataSetChanged();
						}
					}
				});
			}
		});
		return sliderView;
	}
}
