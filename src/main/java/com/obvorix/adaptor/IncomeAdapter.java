/*
 * Income list adapter whose row layout is chosen by the constructor: item_income by default, or a
 * subclass's own layout. getView binds name, pay time and amount. It fills the thanks text only
 * when the inflated layout has a textview_ganxieyu view.
 */
package com.obvorix.adaptor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvorix.R;
import com.obvorix.entity.Income;
import com.obvorix.utils.NumberUtil;

import java.util.List;

/**
 * 收入明细：患者姓名、支付时间、金额（行里有感谢语时也显示）
 */
public class IncomeAdapter extends BaseAdapter {

	private List<Income> list;
	private Context mContext;
	private int layout;

	public IncomeAdapter(List<Income> list, Context mContext) {
		this(list, mContext, R.layout.item_income);
	}

	/**
	 * A subclass layout must hold textview_name, textview_time and textview_income, since those
	 * are set without a null check.
	 */
	protected IncomeAdapter(List<Income> list, Context mContext, int layout) {
		this.list = list;
		this.mContext = mContext;
		this.layout = layout;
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
		Income item = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, layout, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.textview_name);
			holder.time = (TextView) convertView.findViewById(R.id.textview_time);
			holder.income = (TextView) convertView.findViewById(R.id.textview_income);
			holder.ganxieyu = (TextView) convertView.findViewById(R.id.textview_ganxieyu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(item.getPatientName());
		holder.time.setText(item.getPayTime());
		// The amount is formatted by NumberUtil.dotAfter2 before 元 is appended.
		holder.income.setText(NumberUtil.dotAfter2(item.getIncome()) + "元");
		// findViewById returns null when the layout lacks the view, so this check lets plain
		// item_income rows skip the thanks text.
		if (holder.ganxieyu != null) {
			holder.ganxieyu.setText(item.getGanxieyu());
		}
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView time;
		TextView income;
		TextView ganxieyu;
	}
}
