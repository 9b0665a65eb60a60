/*
 * Binds consultation message entries to list rows showing an unread badge, patient name, sex and
 * age, a consultation type label, relationship, description, latest reply text, time and a rounded
 * avatar. Views are recycled through a ViewHolder kept in the tag, so each bind sets every text
 * and visibility in both branches to clear what the previous entry left. getItem returns the
 * position itself rather than the entry.
 */
package com.obvorix.adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvorix.MyApplication;
import com.obvorix.R;
import com.obvorix.constants.Constants;
import com.obvorix.entity.ItemAsk;
import com.obvorix.utils.EmojiUtil;
import com.obvorix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class MessageAskAdaptor extends BaseAdapter {
	private List<ItemAsk> list;
	private Context mContext;
	private DisplayImageOptions options;
	private int picWidth;
	private int picHeigth;
	
	public MessageAskAdaptor(Context mContext, List<ItemAsk> list) {
		super();
		this.mContext=mContext;
		this.list=list;
		// Rounded with a 22 dp radius on a 45 dp image, just under half the side, so avatars show
		// as near-circles; cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer((int)(22*MyApplication.getInstance().getDensity())))
		.build();
		// 45 dp in pixels, used as both the width and the height suffix of each avatar URL.
		picWidth=(int)(45*MyApplication.getInstance().getDensity());
		picHeigth=(int)(45*MyApplication.getInstance().getDensity());
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		ItemAsk item=list.get(position);
		if(convertView==null){
			convertView=View.inflate(mContext, R.layout.adaptor_messageask, null);
			holder=new ViewHolder();
			holder.name=(TextView) convertView.findViewById(R.id.textview_item_name);
			holder.sexAge=(TextView) convertView.findViewById(R.id.textview_item_sexage);
			holder.yizhen=(TextView) convertView.findViewById(R.id.textview_item_yizhen);
			holder.relation=(TextView) convertView.findViewById(R.id.textview_item_relation);
			holder.description=(TextView) convertView.findViewById(R.id.textview_item_description);
			holder.message=(TextView) convertView.findViewById(R.id.textview_item_message);
			holder.time=(TextView) convertView.findViewById(R.id.textview_item_time);
			holder.avatar=(ImageView) convertView.findViewById(R.id.imageview_avatar);
			holder.number=(TextView) convertView.findViewById(R.id.textview_item_number);
			holder.anchor=(TextView) convertView.findViewById(R.id.anchor);
			holder.anchor2=(TextView) convertView.findViewById(R.id.anchor2);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// A zero or negative count hides the badge with GONE; a positive count shows it, so 3
		// shows "3".
		if(item.getUnReadCount()<=0){
			holder.number.setVisibility(View.GONE);
		}else{
			holder.number.setVisibility(View.VISIBLE);
			holder.number.setText(String.valueOf(item.getUnReadCount()));
		}
		holder.name.setText(item.getPatientCall());
		// Sex is shown as the entry gives it, followed by the age and the years suffix.
		holder.sexAge.setText(String.format("%s %s岁", item.getSex(),item.getAge()));
		// Types 0, 1, 2 and 6 each have their own label; any other value falls back to the free
		// label.
		if(item.getType()==0){
			holder.yizhen.setText("付费");
		}else if(item.getType()==1){
			holder.yizhen.setText("VIP");
		}else if(item.getType()==2){
			holder.yizhen.setText("义诊");
		}else if(item.getType()==6){
			holder.yizhen.setText("派单");
		}else{
			holder.yizhen.setText("免费");
		}
		String relationship=item.getRelationship();
		holder.relation.setText("与咨询者关系："+relationship);
		holder.description.setText(item.getDescription());
		// INVISIBLE rather than GONE keeps the anchors' space, so row layout does not shift
		// between entries with and without question content.
		if(TextUtils.isEmpty(item.getQuestionContent())){
			holder.anchor.setVisibility(View.INVISIBLE);
			holder.anchor2.setVisibility(View.INVISIBLE);
		}else{
			holder.anchor.setVisibility(View.VISIBLE);
			holder.anchor2.setVisibility(View.VISIBLE);
		}
		// A null reply shows as empty text; any other reply passes through EmojiUtil.ensure before
		// display.
		holder.message.setText(item.getLastReplyContent()==null?"":EmojiUtil.ensure(item.getLastReplyContent()));
		holder.time.setText(item.getMsgTime());
		// The gender default avatar is set first as a placeholder, then the sized remote image is
		// requested.
		Utils.setPatientDefaultAvatarBySex(holder.avatar, item.getGender());
		ImageLoader.getInstance().displayImage(item.getHeadPortrait()+Constants.picHeader+picWidth+Constants.picHeader2+picHeigth, holder.avatar,  options);
		holder.number.setText(String.valueOf(item.getUnReadCount()));
		return convertView;
	}
	
	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	static class ViewHolder{
		TextView name;
		TextView sexAge;
		TextView yizhen;
		TextView relation;
		TextView description;
		TextView message;
		TextView time;
		TextView number;
		ImageView avatar;
		TextView anchor;
		TextView anchor2;
	}
	

}
