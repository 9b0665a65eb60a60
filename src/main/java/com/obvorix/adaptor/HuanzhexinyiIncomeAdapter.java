/*
 * IncomeAdapter using the item_income_xinyi row layout; all binding, including the thanks text,
 * comes from IncomeAdapter.
 */
package com.obvorix.adaptor;

import android.content.Context;

import com.obvorix.R;
import com.obvorix.entity.Income;

import java.util.List;

/**
 * 患者心意（感谢）收入：患者姓名、时间、金额和感谢语
 */
public class HuanzhexinyiIncomeAdapter extends IncomeAdapter {

	public HuanzhexinyiIncomeAdapter(List<Income> list, Context mContext) {
		super(list, mContext, R.layout.item_income_xinyi);
	}
}
