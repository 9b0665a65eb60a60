/*
 * List adapter for reward and subsidy entries that reuses the income row layout. It puts the
 * reward description where the patient name goes, with time and amount beside it.
 */
package com.obvorix.adaptor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvorix.R;
import com.obvorix.entity.ItemReward;
import com.obvorix.utils.NumberUtil;

import java.util.List;

/**
 * 奖励补贴明细：奖励说明、时间、金额
 */
public class RewardAdapter extends BaseAdapter {

	private List<ItemReward> list;
	private Context mContext;

	public RewardAdapter(List<ItemReward> list, Context mContext) {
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
		ItemReward item = list.get(position);
		ViewHolder holder = null;
		// Only new rows are inflated; recycled ones bring their ViewHolder back from the tag.
		if (convertView == null) {
			// 与收入明细同一行布局
			convertView = View.inflate(mContext, R.layout.item_income, null);
			holder = new ViewHolder();
			// The description goes into item_income's name view; textview_ganxieyu is not looked
			// up, so this adapter never touches it.
			holder.incentives = (TextView) convertView.findViewById(R.id.textview_name);
			holder.time = (TextView) convertView.findViewById(R.id.textview_time);
			holder.income = (TextView) convertView.findViewById(R.id.textview_income);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.incentives.setText(item.getIncentives());
		holder.time.setText(item.getRewardTime());
		// The amount is formatted by NumberUtil.dotAfter2 and followed by 元, as in IncomeAdapter.
		holder.income.setText(NumberUtil.dotAfter2(item.getIncome()) + "元");
		return convertView;
	}

	static class ViewHolder {
		TextView incentives;
		TextView time;
		TextView income;
	}
}
