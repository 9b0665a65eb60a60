/*
 * Shows checked-in patients in a list, each row wrapped in a SliderView whose settings button
 * hands the row's position to CarePatientActivity. Rows are grouped by sort letter: getView gets
 * the row's letter code from getSectionForPosition and the first row with that code from
 * getPositionForSection, and shows the letter header only on that first row. The list is held by
 * reference and swapped through updateListView.
 */
package com.obvorix.adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.obvorix.MyApplication;
import com.obvorix.R;
import com.obvorix.constants.Constants;
import com.obvorix.entity.ItemPatientCheckIn;
import com.obvorix.patient.CarePatientActivity;
import com.obvorix.uikit.SliderView;
import com.obvorix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class SortAdaptor extends BaseAdapter implements SectionIndexer {
	private List<ItemPatientCheckIn> list = null;
	private Context mContext;
	private DisplayImageOptions options;
	private int picWidth;
	private int picHeigth;
	static final class ViewHolder {
		TextView tvLetter;
		ImageView avatar;
		TextView name;
		TextView disease;
		View setting;
	}
	
	public SortAdaptor(Context mContext, List<ItemPatientCheckIn> list) {
		this.mContext = mContext;
		this.list = list;
		// Corner radius and picture size scale with density; at density 2.0 the radius is 44 px
		// and picWidth and picHeigth are 90, so every avatar URL asks for 90 by 90.
		options =  new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer((int) (22F * MyApplication.getInstance().getDensity())))
			.build();
		picWidth = (int) (45F * MyApplication.getInstance().getDensity());
		picHeigth = (int) (45F * MyApplication.getInstance().getDensity());
	}
	
	public void updateListView(List<ItemPatientCheckIn> list){
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final ItemPatientCheckIn item = list.get(position);
		final SliderView sliderView;
		if(convertView == null){
			viewHolder = new ViewHolder();
			View view = LayoutInflater.from(mContext).inflate(R.layout.item_care_patient, null);
			viewHolder.avatar = (ImageView) view.findViewById(R.id.imageview_avatar);
			viewHolder.name = (TextView) view.findViewById(R.id.textview_name);
			viewHolder.disease = (TextView) view.findViewById(R.id.textview_disease);
			//group 布局放滑动控件和标签
			convertView = View.inflate(mContext, R.layout.slide_view_setting_container, null);
			// addView puts the slider after the container's own children, and the reuse branch
			// reads it back with getChildAt(1), which holds only while the container layout keeps
			// exactly one child ahead of it.
			sliderView = new SliderView(mContext, R.layout.slide_view_setting);
			((LinearLayout)convertView).addView(sliderView);
			viewHolder.setting = sliderView.findViewById(R.id.holder);
			viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			sliderView.setContentView(view);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
			sliderView = (SliderView) ((LinearLayout) convertView).getChildAt(1);
		}
		// Runs on every bind, for new and recycled rows alike.
		sliderView.shrink();
		//-------------以下代码实现首字母或#显示
		//根据position获取分类的首字母的char ascii值
		int section = getSectionForPosition(position);
		//如果当前位置等于该分类首字母的Char的位置，则认为是第一次出现
		if(position == getPositionForSection(section)){
			// With letters A, A, B: row 0 has code 65 and getPositionForSection(65) is 0, so its
			// header shows; row 1 also maps to 0 and hides; row 2 has 66, first found at 2, and
			// shows. An empty letter gives -1, which no position equals, so no header.
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(item.getSortLetter());
		}else{
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		//头像
		Utils.setPatientDefaultAvatarBySex(viewHolder.avatar, item.getGender());
		ImageLoader.getInstance().displayImage(item.getHeadPortrait() + Constants.picHeader + picWidth + Constants.picHeader2 + picHeigth, viewHolder.avatar, options);
		viewHolder.name.setText(item.getPatientCall());
		viewHolder.disease.setText(item.getMainDisease());
		// Set on every bind so the captured position and sliderView belong to the row now shown;
		// mContext must be a CarePatientActivity or the cast throws.
		viewHolder.setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((CarePatientActivity) mContext).setting(position);
				sliderView.shrink();
			}
		});
		return convertView;
	}

	public int getSectionForPosition(int position) {
		return TextUtils.isEmpty(list.get(position).getSortLetter()) ? -1 :
		list.get(position).getSortLetter().charAt(0);
	}

	//提取英文的首字母，非英文字母用#代替
	@SuppressWarnings("unused")
	private String getAlpha(String str) {
		// If str is empty after trimming, substring throws StringIndexOutOfBoundsException.
		String sortStr = str.trim().substring(0,1).toUpperCase();
		if(sortStr.matches("[A-Z]")){
			return sortStr;
		}else{
			return "#";
		}
	}

	/**
	 * Linear scan, so each header check in getView may cost one pass over the list; -1 when
	 * nothing matches.
	 */
	public  int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++){
			String sortStr = list.get(i).getSortLetter();
			// A row with an empty letter belongs to no section; the scan goes on past it.
			if(TextUtils.isEmpty(sortStr))
				continue;
			char firstChar = sortStr.toUpperCase().charAt(0);
			if(firstChar == section)
				return i;
		}
		return -1;
	}

	public Object[] getSections() {
		return null;
	}

}
