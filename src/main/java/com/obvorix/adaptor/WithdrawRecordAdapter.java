/*
 * List adapter for withdrawal records that binds extraction time, amount in 元 and a status word
 * from each WithdrawRecord into recycled rows through a ViewHolder.
 */
package com.obvorix.adaptor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvorix.R;
import com.obvorix.entity.WithdrawRecord;
import com.obvorix.utils.NumberUtil;

import java.util.List;

/**
 * 提现记录：提现时间、金额、状态
 */
public class WithdrawRecordAdapter extends BaseAdapter {

	private List<WithdrawRecord> list;
	private Context mContext;

	public WithdrawRecordAdapter(List<WithdrawRecord> list, Context mContext) {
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
		WithdrawRecord item = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			// New rows are inflated once; recycled ones return their ViewHolder from the tag.
			convertView = View.inflate(mContext, R.layout.item_withdraw_record, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.textview_time);
			// The amount goes into the view named textview_income.
			holder.amount = (TextView) convertView.findViewById(R.id.textview_income);
			holder.state = (TextView) convertView.findViewById(R.id.textview_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three fields are set on each bind, so recycled rows carry nothing over.
		holder.time.setText(item.getExtractTime());
		// Formatted by NumberUtil.dotAfter2, then 元 is appended.
		holder.amount.setText(NumberUtil.dotAfter2(item.getExtractionAmount()) + "元");
		// 1：已提现 其他：处理中
		holder.state.setText(item.getIsExtraction() == 1 ? "已提现" : "处理中");
		return convertView;
	}

	static class ViewHolder {
		TextView time;
		TextView amount;
		TextView state;
	}
}
