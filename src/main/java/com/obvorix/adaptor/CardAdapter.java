/*
 * List adapter that binds each BankCard from the caller's list into a recycled item_bank_card row
 * through a ViewHolder, showing bank name, last four digits, cardholder and a check image. It
 * never changes isSelected itself, so the check only moves when the caller changes the list and
 * redraws.
 */
package com.obvorix.adaptor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvorix.R;
import com.obvorix.entity.BankCard;

import java.util.List;

/**
 * 银行卡列表：银行名、尾号、持卡人，当前选中的卡打勾
 */
public class CardAdapter extends BaseAdapter {

	private List<BankCard> list;
	private Context mContext;

	public CardAdapter(List<BankCard> list, Context mContext) {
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
		BankCard item = list.get(position);
		ViewHolder holder = null;
		// Rows are inflated once and reused; the ViewHolder in the tag saves repeated findViewById
		// calls.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_bank_card, null);
			holder = new ViewHolder();
			holder.bank = (TextView) convertView.findViewById(R.id.textview_bank);
			holder.number = (TextView) convertView.findViewById(R.id.textview_trailnumber);
			holder.cardholder = (TextView) convertView.findViewById(R.id.textview_cardholder);
			holder.checkState = (ImageView) convertView.findViewById(R.id.imageview_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.bank.setText(item.getBankName());
		// For last four digits 1234 this reads "尾号1234储蓄卡".
		holder.number.setText("尾号" + item.getLast4CardNumber() + "储蓄卡");
		holder.cardholder.setText(item.getCardholder());
		// 1：当前选中的卡
		if (item.getIsSelected() == 1) {
			holder.checkState.setImageResource(R.drawable.phonenumber_checked);
		} else {
			holder.checkState.setImageResource(R.drawable.phonenumber_unckeck);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView bank;
		TextView number;
		TextView cardholder;
		ImageView checkState;
	}
}
