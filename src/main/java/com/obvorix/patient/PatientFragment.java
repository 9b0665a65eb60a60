/*
 * Builds the doctor's patient home tab. onCreateView binds the entry views and the group list. The
 * public updateFragmentData shows a loading indicator and sends three requests keyed by the stored
 * doctorId, and their callbacks write to views bound in onCreateView, so it must run first. Two
 * callbacks set the new-patient and new-fans badges, store the counts in newPatient and newFans,
 * and call updatePatientRedPoint, which puts their sum on MainActivity's tab badge. Because
 * replies come back through callbacks, the tab badge is recomputed after each count arrives, using
 * whatever the other count holds then. The third callback refills the shared group list that the
 * adaptor shows.
 */
package com.obvorix.patient;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obvorix.BaseFragment;
import com.obvorix.MyApplication;
import com.obvorix.R;
import com.obvorix.adaptor.GroupAdaptor;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ItemGroup;
import com.obvorix.entity.ResponseData;
import com.obvorix.login.MainActivity;
import com.obvorix.utils.EntityParseUtil;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ytx.org.apache.http.Header;

/**
 * 患者主页
 * PatientFragment
 */
public class PatientFragment extends BaseFragment{
	/**
	 * Each of the views below is bound once in onCreateView and opens its own screen when tapped,
	 * except relativelayout_recruit, which only shows the dialog_chat_book notice.
	 */
	private ImageButton imageButton;
	private View linearlayout_checkin;
	private View linearlayout_fensi;
	private View textview_carepatient;
	private View textview_favorite;
	private View relativelayout_group;
	private View relativelayout_recruit;
	
	/**
	 * Created on the first tap of relativelayout_recruit and reused on every later tap.
	 */
	private Dialog bookDialog;
	
	private TextView textview_patient_number;
	private TextView textview_fans_number;
	private TextView textview_total;
	
	private ListView listview_group;
	private GroupAdaptor adaptor;
	/**
	 * Backing list shared with adaptor. The group callback clears and refills this same instance
	 * rather than replacing it, so the adaptor keeps seeing it, and item clicks index into it by
	 * position.
	 */
	private List<ItemGroup> list = new ArrayList<ItemGroup>();
	
	/**
	 * Last counts reported by the two count requests. They start at 0 and keep their previous
	 * value when a result can't be parsed as an int.
	 */
	private int newPatient;
	private int newFans;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching to container, since the fragment attaches the returned root
		// itself.
		View root = inflater.inflate(R.layout.fragment_patient, container, false);
		imageButton = (ImageButton) root.findViewById(R.id.imagebutton_add);
		imageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AddPatientActivity.class);
				startActivity(intent);
			}
		});
		
		linearlayout_checkin = root.findViewById(R.id.linearlayout_checkin);
		linearlayout_checkin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PatientCheckInActivity.class);
				startActivity(intent);
			}
		});
		
		linearlayout_fensi = root.findViewById(R.id.linearlayout_fensi);
		linearlayout_fensi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), FansListActivity.class);
				startActivity(intent);
			}
		});
		
		textview_carepatient = root.findViewById(R.id.textview_carepatient);
		textview_carepatient.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CarePatientActivity.class);
				startActivity(intent);
			}
		});
		
		textview_favorite = root.findViewById(R.id.textview_favorite);
		textview_favorite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), FavoriteMedicalRecordListActivity.class);
				startActivity(intent);
			}
		});
		
		relativelayout_group = root.findViewById(R.id.relativelayout_group);
		relativelayout_group.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), GroupManagementActivity.class);
				startActivity(intent);
			}
		});
		
		relativelayout_recruit = root.findViewById(R.id.relativelayout_recruit);
		relativelayout_recruit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is built once. On later taps the know listener is simply set again on
				// the same view, and it still only dismisses.
				if (bookDialog == null) {
					bookDialog = new Dialog(getActivity(), R.style.Dialog);
					bookDialog.setContentView(R.layout.dialog_chat_book);
				}
				TextView know = (TextView) bookDialog.findViewById(R.id.textview_know);
				know.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						bookDialog.dismiss();
					}
				});
				bookDialog.show();
			}
		});
		
		textview_patient_number = (TextView) root.findViewById(R.id.textview_patient_number);
		textview_fans_number = (TextView) root.findViewById(R.id.textview_fans_number);
		textview_total = (TextView) root.findViewById(R.id.textview_total);
		
		listview_group = (ListView) root.findViewById(R.id.listview_group);
		// The adaptor wraps list itself, so changes to list appear once notifyDataSetChanged is
		// called.
		adaptor = new GroupAdaptor(getActivity(), list);
		listview_group.setAdapter(adaptor);
		listview_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), GroupPatientListActivity.class);
				// The tapped ItemGroup travels as an extra, so putExtra needs it to be
				// Serializable or Parcelable.
				intent.putExtra("group", list.get(position));
				startActivity(intent);
			}
		});
		
		return root;
	}
	
	/**
	 * 更新页面数据
	 */
	public void updateFragmentData(Activity activity) {
		// The indicator is shown here before the requests start, and loadData itself does not show
		// it.
		LoadingUtil.showLoading(activity);
		loadData(activity);
	}
	
	/**
	 * 加载页面数据
	 */
	private void loadData(Activity activity) {
		/**
		 * 所有新增患者数量
		 */
		UrlRequest.newPatientTotal(activity, Integer.parseInt(PreferenceUtil.getString("doctorId")),
				new ResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						ResponseData data = JSONParseUtil.parseJSON(responseString);
						// Only code 1 changes anything. Any other code leaves the badge and
						// newPatient as they were.
						if (data.getCode() == 1) {
							if (!data.getResult().equals("0")) { //result不为0就显示
								textview_patient_number.setVisibility(View.VISIBLE);
								textview_patient_number.setText(data.getResult());
							} else {
								// INVISIBLE rather than GONE keeps the badge's space in the
								// layout.
								textview_patient_number.setVisibility(View.INVISIBLE);
							}
							
							try {
								// A non-numeric result such as "abc" throws NumberFormatException,
								// which is caught. newPatient then keeps its last value while the
								// visible badge shows the raw text.
								newPatient = Integer.parseInt(data.getResult());
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Uses the current newFans, which may still be from an earlier load if
							// the fans reply has not arrived.
							updatePatientRedPoint();
						}
					}
				});
		
		/**
		 * 新增粉丝数量
		 */
		UrlRequest.fansTotal(activity, Integer.parseInt(PreferenceUtil.getString("doctorId")),
				new ResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						ResponseData data = JSONParseUtil.parseJSON(responseString);
						// Same handling as the new-patient count, except that it writes the fans
						// badge and newFans.
						if (data.getCode() == 1) {
							if (!data.getResult().equals("0")) { //result不为0就显示
								textview_fans_number.setVisibility(View.VISIBLE);
								textview_fans_number.setText(data.getResult());
							} else {
								textview_fans_number.setVisibility(View.INVISIBLE);
							}
						
							try {
								newFans = Integer.parseInt(data.getResult());
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Either count's arrival refreshes the tab badge, so it ends up
							// correct whichever reply comes last.
							updatePatientRedPoint();
						}
					}
				});
		
		/**
		 * 患者分组
		 */
		UrlRequest.groupListTotal(activity, Integer.parseInt(PreferenceUtil.getString("doctorId")),
				new ResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						ResponseData data = JSONParseUtil.parseJSON(responseString);
						if (data.getCode() == 1) {
							/**
							 * 每次实体更新的时候，先清空
							 */
							list.clear();
							// list is already cleared at this point. A JSONException part-way
							// through leaves only the groups added before it.
							try {
								JSONObject object = new JSONObject(data.getResult());
								// The label is followed by a space and allTotal, so an allTotal of
								// 12 ends in " 12". A missing key throws JSONException and skips
								// the list.
								textview_total.setText("全部患者 "+object.getInt("allTotal"));
							
								JSONArray array = object.getJSONArray("list");
								for (int i=0; i<array.length(); i++) {
									// Each element is read as a string and handed to
									// parseItemGroup.
									list.add(EntityParseUtil.parseItemGroup(array.getString(i)));
								}
								adaptor.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	
	/**
	 * 更新患者小红点
	 */
	private void updatePatientRedPoint() {
		// The badge lives on whatever activity is current when this runs, not on the activity
		// passed to loadData.
		Activity activity = MyApplication.getInstance().getCurrentActivity();
		
		// Negative counts are clamped to 0 so they can't lower the sum. For example, newPatient -1
		// and newFans 3 shows 3, not 2.
		if (newPatient < 0) {
			newPatient = 0;
		}
		if (newFans < 0) {
			newFans = 0;
		}
		
		// With both counts at 0 the tab badge is hidden. Otherwise it shows the sum, so 2 and 5
		// show 7.
		if (newPatient + newFans > 0) {
			// When the current activity is null or not a MainActivity, the tab badge is left in
			// its previous state.
			if (activity != null && activity instanceof MainActivity) {
				((MainActivity)activity).getRedpointHuanzhe().setVisibility(View.VISIBLE);
				((MainActivity)activity).getRedpointHuanzhe().setText(String.valueOf(newPatient + newFans));
			}
		} else {
			if (activity != null && activity instanceof MainActivity) {
				((MainActivity)activity).getRedpointHuanzhe().setVisibility(View.INVISIBLE);
			}
		}
	}
}
