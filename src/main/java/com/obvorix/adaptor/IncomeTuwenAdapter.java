/*
 * IncomeAdapter with the default item_income layout and nothing of its own.
 */
package com.obvorix.adaptor;

import android.content.Context;

import com.obvorix.entity.Income;

import java.util.List;

/**
 * 图文咨询收入明细，行与IncomeAdapter相同
 */
public class IncomeTuwenAdapter extends IncomeAdapter {

	public IncomeTuwenAdapter(List<Income> list, Context mContext) {
		super(list, mContext);
	}
}
