/*
 * Binds patient check-in reports to swipeable rows: each inflated item layout is wrapped in a
 * SliderView whose merged layout supplies a delete control. A report not yet received shows an
 * accept control that calls UrlRequest.receiveUserReport and, on response code 1, marks the entry
 * received and refreshes the list. The delete control calls UrlRequest.deleteUserReport and, on
 * code 1, removes the entry. The list is the one passed in, so both changes are visible to whoever
 * holds that list, and the context is cast to Activity to show the loading indicator.
 */
package com.obvorix.adaptor;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvorix.MyApplication;
import com.obvorix.R;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.constants.Constants;
import com.obvorix.entity.ItemPatientCheckIn;
import com.obvorix.entity.ResponseData;
import com.obvorix.uikit.SliderView;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import ytx.org.apache.http.Header;

public class PatientCheckInAdaptor extends BaseAdapter {
	private List<ItemPatientCheckIn> list;
	private Context mContext;
	private DisplayImageOptions options;
	private int picWidth;
	private int picHeigth;
	public PatientCheckInAdaptor(List<ItemPatientCheckIn> list,Context mContext) {
		this.list=list;
		this.mContext=mContext;
		options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .displayer(new RoundedBitmapDisplayer((int)(22*MyApplication.getInstance().getDensity())))
		.build();
		// 45 dp in pixels, appended as width and height to the avatar URL; at density 3 both are
		// 135.
		picWidth=(int) (45*MyApplication.getInstance().getDensity());
		picHeigth=(int) (45*MyApplication.getInstance().getDensity());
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final ItemPatientCheckIn item=list.get(position);
		ViewHolder holder;
		SliderView sliderView;
		// The recycled view is the SliderView itself, so the holder is tagged on it rather than on
		// the inner item view, and a convertView from an earlier call is cast back to SliderView.
		if(convertView==null){
			holder=new ViewHolder();
			View itemView=View.inflate(mContext, R.layout.item_patient_checkin, null);
			holder.avatar=(ImageView)itemView.findViewById(R.id.imageview_avatar);
			holder.name=(TextView) itemView.findViewById(R.id.textview_name);
			holder.sexAndAge=(TextView) itemView.findViewById(R.id.textview_age);
			holder.disease=(TextView) itemView.findViewById(R.id.textview_disease);
			holder.accept=(TextView) itemView.findViewById(R.id.textview_accept);
			holder.accepted=(TextView) itemView.findViewById(R.id.textview_accepted);
			
			sliderView=new SliderView(mContext, R.layout.slide_view_merge);
			holder.delete=sliderView.findViewById(R.id.holder);
			sliderView.setContentView(itemView);
			
			sliderView.setTag(holder);
		}else{
			sliderView=(SliderView) convertView;
			holder=(ViewHolder) sliderView.getTag();
		}
		// Called on every bind, fresh or recycled, before the new entry's data is shown.
		sliderView.shrink();
		Utils.setPatientDefaultAvatarBySex(holder.avatar, item.getGender());
		ImageLoader.getInstance().displayImage(item.getHeadPortrait()+Constants.picHeader+picWidth+Constants.picHeader2+picHeigth, holder.avatar,  options);
		holder.name.setText(item.getPatientCall());
		// Gender 0 gives the male label and any other value the female one, then the age and the
		// years suffix.
		holder.sexAndAge.setText(String.format("%s %s岁", item.getGender()==0?"男":"女",item.getAge()));
		holder.disease.setText(item.getMainDisease());
		// isReceive 0 means not yet received, so only the accept control shows; any other value
		// shows the accepted label instead.
		if(item.getIsReceive()==0){
			holder.accept.setVisibility(View.VISIBLE);
			holder.accepted.setVisibility(View.GONE);
			holder.accept.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LoadingUtil.showLoading((Activity)mContext);
					UrlRequest.receiveUserReport(mContext, item.getUserReportId(), new ResponseHandler(){

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, String responseString) {
							super.onSuccess(statusCode, headers, responseString);
							ResponseData response=JSONParseUtil.parseJSON(responseString);
							// Only code 1 counts as success; the entry is then marked received and
							// notifyDataSetChanged rebinds the row, which switches it to the
							// accepted label.
							if(response.getCode()==1){
								item.setIsReceive(1);
								notifyDataSetChanged();
							}
						}
						
					});
				}
			});
		}else{
			holder.accept.setVisibility(View.GONE);
			holder.accepted.setVisibility(View.VISIBLE);
		}
		// Rebound on every bind so the delete control always acts on the entry now shown in the
		// row.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoadingUtil.showLoading((Activity)mContext);
				UrlRequest.deleteUserReport(mContext,item.getUserReportId(),new ResponseHandler(){

					@Override
					public void onSuccess(int statusCode,
							Header[] headers, String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						ResponseData response=JSONParseUtil.parseJSON(responseString);
						if(response.getCode()==1){
							// Removes this entry object from the list; the refresh then rebinds
							// with getCount one lower.
							list.remove(item);
							notifyDataSetChanged();
						}
					}});
			}
		});
		return sliderView;
	}
	/**
	 * Holds the inner item's views plus the slider's delete control.
	 */
	static class ViewHolder{
		TextView name;
		TextView sexAndAge;
		TextView disease;
		TextView accept;
		TextView accepted;
		ImageView avatar;
		View delete;
	}
}
