package com.obvorix.uikit;

import com.obvorix.entity.ItemPatientCheckIn;

import java.util.Comparator;

public class PinyinComparator implements Comparator<ItemPatientCheckIn> {

	@Override
	public int compare(ItemPatientCheckIn o1, ItemPatientCheckIn o2) {

		// Equal letters tie; otherwise "@" sorts first, "#" last, and the rest in plain string order.
		if(o1.getSortLetter().equals(o2.getSortLetter())) return 0;
		if(o1.getSortLetter().equals("@") || o2.getSortLetter().equals("#")) {
			return -1;
		}
		if(o1.getSortLetter().equals("#") || o2.getSortLetter().equals("@")) {
			return 1;
		}

		return o1.getSortLetter().compareTo(o2.getSortLetter());
	}

}
