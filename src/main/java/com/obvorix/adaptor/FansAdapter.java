/*
 * Lists followers in a ListView, binding each ItemFans to a row with a rounded avatar, nickname,
 * gender icon and city. Each row is inflated once and then reused through a ViewHolder kept in its
 * tag.
 */
package com.obvorix.adaptor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvorix.MyApplication;
import com.obvorix.R;
import com.obvorix.constants.Constants;
import com.obvorix.entity.ItemFans;
import com.obvorix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class FansAdapter extends BaseAdapter {

	private List<ItemFans> list;
	private Context mContext;
	private DisplayImageOptions options;
	private int picWidth;
	private int picHeigth;

	public FansAdapter(List<ItemFans> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
		// Avatar corners are rounded at 22 dp times density, e.g. 44 px at density 2.0.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(
						new RoundedBitmapDisplayer(
								(int) (22 * MyApplication.getInstance()
										.getDensity()))).build();

		// Avatar request size is 45 dp times density, e.g. 90 px at density 2.0, appended to the
		// portrait URL between Constants.picHeader and picHeader2.
		picWidth = (int) (45 * MyApplication.getInstance().getDensity());
		picHeigth = (int) (45 * MyApplication.getInstance().getDensity());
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
		ItemFans item = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_fans, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.imageview_avatar);
			holder.name = (TextView) convertView
					.findViewById(R.id.textview_name);
			holder.sexIcon = (ImageView) convertView
					.findViewById(R.id.imageview_sex);
			holder.city = (TextView) convertView.findViewById(R.id.textview_city);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is rebound on each call, so a reused row keeps nothing from its previous
		// item; the gender default is set before the image load is requested.
		Utils.setPatientDefaultAvatarBySex(holder.avatar, item.getGender());
		ImageLoader.getInstance().displayImage(
				item.getHeadPortrait() + Constants.picHeader + picWidth + Constants.picHeader2
						+ picHeigth, holder.avatar, options);
		holder.name.setText(item.getNickname());
		// Gender 0 selects the man icon; any other value selects the woman icon.
		if(item.getGender() == 0){
			holder.sexIcon.setImageResource(R.drawable.man);	
		}else{
			holder.sexIcon.setImageResource(R.drawable.woman);	
		}
		holder.city.setText(item.getCity());
		return convertView;
	}

	static class ViewHolder {
		ImageView avatar;
		TextView name;
		ImageView sexIcon;
		TextView city;
	}
}
