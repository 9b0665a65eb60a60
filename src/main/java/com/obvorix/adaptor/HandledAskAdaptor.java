/*
 * Binds a list of handled phone consultation entries to list rows, each showing the patient's
 * name, gender and age, relationship, description, call time, fee type and a rounded avatar. Rows
 * are recycled through a ViewHolder kept as the view tag, so each bind must overwrite every field
 * it shows, which is why the no-patient branch blanks them all. Tapping the message text opens
 * MedicalRecordActivity with the row's patient id. Avatars are loaded through the shared
 * ImageLoader from size-suffixed URLs built from dimensions computed once in the constructor.
 */
package com.obvorix.adaptor;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvorix.MyApplication;
import com.obvorix.R;
import com.obvorix.chuzhen.MedicalRecordActivity;
import com.obvorix.constants.Constants;
import com.obvorix.entity.ItemPhoneAskNeed;
import com.obvorix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class HandledAskAdaptor extends BaseAdapter {
	private List<ItemPhoneAskNeed> list;
	private Context mContext;
	private DisplayImageOptions options;
	/**
	 * Avatar request size in pixels: 45 dp scaled by screen density and truncated, so at density
	 * 1.5 both width and height are 67.
	 */
	private int picWidth;
	private int picHeigth;
	
	public HandledAskAdaptor(List<ItemPhoneAskNeed> list,Context mContext) {
		this.list=list;
		this.mContext=mContext;
		// Images are cached in memory and on disk and drawn with a corner radius of half the 45 dp
		// side, so a square avatar shows as a circle; at density 2 the radius is 45 px on a 90 px
		// image.
		options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .displayer(new RoundedBitmapDisplayer((int)(22.5*MyApplication.getInstance().getDensity())))
		.build();
		picWidth=(int)(45*MyApplication.getInstance().getDensity());
		picHeigth=(int)(45*MyApplication.getInstance().getDensity());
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
		// Final because the click listener below captures it, so each bind's listener opens the
		// patient of the entry now shown, not one from a recycled row.
		final ItemPhoneAskNeed item=list.get(position);
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered, and its child lookups are done
		// once and cached in the holder.
		if(convertView==null){
			convertView=View.inflate(mContext, R.layout.adaptor_handledask, null);
			holder=new ViewHolder();
			holder.name=(TextView) convertView.findViewById(R.id.textview_item_name);
			holder.sexAge=(TextView) convertView.findViewById(R.id.textview_item_sexage);
			holder.vip=(TextView) convertView.findViewById(R.id.textview_item_vip);
			holder.relation=(TextView) convertView.findViewById(R.id.textview_item_relation);
			holder.description=(TextView) convertView.findViewById(R.id.textview_item_description);
			holder.zixun=(TextView) convertView.findViewById(R.id.textview_item_message);
			holder.time=(TextView) convertView.findViewById(R.id.textview_item_time);
			holder.avatar=(ImageView) convertView.findViewById(R.id.imageview_avatar);
			holder.phone=(ImageView) convertView.findViewById(R.id.imageview_phone);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Rebound on every bind; the click reads getPatient().getPatientId(), so the no-patient
		// branch below replaces it with null.
		holder.zixun.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext, MedicalRecordActivity.class);
					intent.putExtra("patientId", item.getPatient().getPatientId());
					mContext.startActivity(intent);
				}
			});
		// With no patient, the fields are emptied, so a recycled row keeps nothing of its previous
		// patient, and the message text opens no record.
		if(item.getPatient()!=null){
			holder.name.setText(item.getPatient().getPatientCall());
			// Gender 0 gives the male label and any other value the female one, followed by the
			// age text.
			holder.sexAge.setText(String.format("%s %s",item.getPatient().getGender() == 0?"男":"女",item.getPatient().getAgeStr()));
			String relationship=item.getPatient().getRelationship();
			holder.relation.setText("与咨询者关系："+relationship);
			holder.description.setText(item.getDescription());
			// Drops the last three characters, so "09:15:00" becomes "09:15"; null values and
			// values of two characters or fewer are shown unchanged.
			if(item.getTelephoneTime()!=null&&item.getTelephoneTime().length()>2){
				holder.time.setText(item.getTelephoneTime().substring(0, (item.getTelephoneTime().length()-3)));
			}else{
				holder.time.setText(item.getTelephoneTime());
			}
			// Type 0 is labelled paid, 1 VIP, and every other value free.
			if(item.getType()==0){
				holder.vip.setText("付费");
			}else if(item.getType()==1){
				holder.vip.setText("VIP");
			}else{
				holder.vip.setText("免费");
			}
			// The gender-based default avatar is set before the load starts, as a placeholder. The
			// URL is the portrait path followed by picHeader, the width, picHeader2 and the
			// height.
			Utils.setPatientDefaultAvatarBySex(holder.avatar, item.getPatient().getGender());
			ImageLoader.getInstance().displayImage(item.getPatient().getHeadPortrait()+Constants.picHeader+picWidth+Constants.picHeader2+picHeigth, holder.avatar,  options);
		}else{
			holder.zixun.setOnClickListener(null);
			holder.name.setText("");
			holder.sexAge.setText("");
			holder.relation.setText("");
			holder.description.setText("");
			holder.time.setText("");
			holder.vip.setText("");
			// An empty uri cancels the recycled row's load and clears its photo.
			ImageLoader.getInstance().displayImage(null, holder.avatar, options);
		}
		return convertView;
	}
	
	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	static class ViewHolder{
		TextView name;
		TextView sexAge;
		TextView vip;
		TextView relation;
		TextView description;
		TextView zixun;
		TextView time;
		ImageView avatar;
		ImageView phone;
	}
}
