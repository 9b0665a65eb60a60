/*
 * List adapter for medical records that binds visit time, hospital, department and doctor,
 * diagnosis and a collected mark from each ItemMedicalRecord into a recycled row through a
 * ViewHolder.
 */
package com.obvorix.adaptor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvorix.R;
import com.obvorix.entity.ItemMedicalRecord;

import java.util.List;

/**
 * 病历本列表：就诊时间、医院、科室／医生、诊断，收藏的病历标"已收藏"
 */
public class MedicalRecordAdaptor extends BaseAdapter {

	private List<ItemMedicalRecord> list;
	private Context mContext;

	public MedicalRecordAdaptor(List<ItemMedicalRecord> list, Context mContext) {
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
		ItemMedicalRecord item = list.get(position);
		ViewHolder holder = null;
		// A row is inflated only when none is recycled; recycled rows bring their ViewHolder back
		// from the tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_medical_record, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.textview_time);
			holder.hospital = (TextView) convertView.findViewById(R.id.textview_hospital);
			holder.dept = (TextView) convertView.findViewById(R.id.textview_dept);
			holder.diagnosis = (TextView) convertView.findViewById(R.id.textview_diagnosis);
			holder.collect = (TextView) convertView.findViewById(R.id.textview_collect);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field, including the collected mark's visibility, is set on each bind, so a
		// recycled row keeps nothing from its last record.
		holder.time.setText(item.getDiagnosisTime());
		holder.hospital.setText(item.getHospital());
		holder.dept.setText(item.getDeptDoctorName());
		// The prefix is added here, e.g. diagnosis "感冒" shows as "诊断：感冒".
		holder.diagnosis.setText("诊断：" + item.getDiagnosis());
		// 1：已收藏
		holder.collect.setVisibility(item.getIsCollect() == 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	static class ViewHolder {
		TextView time;
		TextView hospital;
		TextView dept;
		TextView diagnosis;
		TextView collect;
	}
}
