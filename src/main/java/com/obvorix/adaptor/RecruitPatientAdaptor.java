/*
 * List adapter for patient-recruitment posts that builds the disease, headcount and date-range
 * texts from each ItemRecruit and binds them into recycled rows through a ViewHolder.
 */
package com.obvorix.adaptor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvorix.R;
import com.obvorix.entity.ItemRecruit;

import java.util.List;

/**
 * 招募患者列表：标题、疾病、招募人数、发布时间和截止日期
 */
public class RecruitPatientAdaptor extends BaseAdapter {

	private List<ItemRecruit> list;
	private Context mContext;

	public RecruitPatientAdaptor(List<ItemRecruit> list, Context mContext) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemRecruit item = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated only for a new row; a recycled one returns its ViewHolder from the tag.
			convertView = View.inflate(mContext, R.layout.item_recruit_patient, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.textview_title);
			holder.disease = (TextView) convertView.findViewById(R.id.textview_disease);
			holder.total = (TextView) convertView.findViewById(R.id.textview_total);
			holder.time = (TextView) convertView.findViewById(R.id.textview_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(item.getTitle());
		// The 疾病： prefix is added here, before the disease name.
		holder.disease.setText("疾病：" + item.getDiseaseName());
		// E.g. total 20 shows "招募20人".
		holder.total.setText("招募" + item.getTotal() + "人");
		// The range is the publish time, then " 至 ", then the expiration date, each shown as the
		// item gives it.
		holder.time.setText(item.getPublishTime() + " 至 " + item.getExpirationDate());
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView disease;
		TextView total;
		TextView time;
	}
}
