/*
 * Shows follow-up items in two lists, switched by a segmented control. Choosing button1 shows the
 * first list together with textview_qingjishitixing, and any other choice shows the second list
 * and hides that view. Both adapters are given the same list, which holds two default-constructed
 * items. needVisit opens NeedVisitActivity.
 */
package com.obvorix.chuzhen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.adaptor.RemindFollowupAdaptor;
import com.obvorix.adaptor.UnremindFollowupAdaptor;
import com.obvorix.entity.ItemFollowup;
import com.obvorix.uikit.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

public class FollowupManagementActivity extends BaseActivity {

	private SegmentedGroup	segmentedgroup_followup;
	private List<ItemFollowup>	list;
	private ListView	listView;
	private ListView	listView2;
	private TextView	textview_qingjishitixing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_followup_management);
		textview_qingjishitixing = (TextView) findViewById(R.id.textview_qingjishitixing);
		segmentedgroup_followup = (SegmentedGroup) findViewById(R.id.segmentedgroup_followup);
		// The unselected drawable and text color are set first and then applied through
		// updateBackground.
		segmentedgroup_followup.getLayoutSelector().setUnselected(R.drawable.radio_uncheck_transparent);
		segmentedgroup_followup.setUncheckedTextColor(R.color.segment_button_selected_color);
		segmentedgroup_followup.updateBackground();
		segmentedgroup_followup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only button1 is checked by id. Every other id falls through to the second list.
				if(checkedId == R.id.button1){
					listView.setVisibility(View.VISIBLE);
					listView2.setVisibility(View.GONE);
					textview_qingjishitixing.setVisibility(View.VISIBLE);
				}else{
					listView2.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					textview_qingjishitixing.setVisibility(View.GONE);
				}
			}
		});
		
		// This one list instance backs both adapters, so its contents are the same in both tabs.
		list = new ArrayList<>();
		list.add(new ItemFollowup());
		list.add(new ItemFollowup());
		
	 listView = (ListView) findViewById(R.id.listview_followup);
		listView.setAdapter(new RemindFollowupAdaptor(this, list));
		listView2 = (ListView) findViewById(R.id.listview_followup2);
		listView2.setAdapter(new UnremindFollowupAdaptor(this, list));
	}
	
	public void needVisit(View view){
		Intent intent = new Intent(this, NeedVisitActivity.class);
		startActivity(intent);
	}

}
