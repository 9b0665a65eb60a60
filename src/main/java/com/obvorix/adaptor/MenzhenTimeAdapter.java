/*
 * Shows a fixed seven-row weekly clinic schedule, one row per weekday from Monday, each row with
 * three time slots whose text is the clinic address stored for that slot. Slots are numbered row*3
 * + column, so Tuesday's third slot is 5; hashMap holds addresses under that number as a String,
 * while timeMap holds a conflict message under it as an Integer. Tapping a slot calls showDialog,
 * which either shows the conflict message or opens an address dialog that edits hashMap in place
 * and writes the text straight into the tapped view. Both maps are the caller's own objects, so
 * edits made here are visible through them.
 */
package com.obvorix.adaptor;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvorix.R;
import com.obvorix.entity.ItemMenzhenTime;

import java.util.HashMap;

public class MenzhenTimeAdapter extends BaseAdapter{
	/**
	 * Indexed by row position, so getCount must stay at 7 to match these seven entries.
	 */
	private int[] stringIds=new int[]{R.string.Monday,R.string.Tuesday,R.string.Wednesday,R.string.Thursday,R.string.Friday,R.string.Saturday,R.string.Sunday};
	private HashMap<String,ItemMenzhenTime> hashMap;
	private HashMap<Integer, String> timeMap;
	private Context mContext;
	/**
	 * Both dialogs are built lazily on first use and reused for every later tap, which is why
	 * their listeners are rebound each time one is shown.
	 */
	private Dialog inputAddress;
	private Dialog timeCheckDialog;
	
	public MenzhenTimeAdapter(HashMap<String,ItemMenzhenTime> hashMap,Context mContext,HashMap<Integer, String> timeMap) {
		this.hashMap=hashMap;
		this.mContext=mContext;
		this.timeMap=timeMap;
	}
	@Override
	public int getCount() {
		return 7;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(mContext, R.layout.item_menzhen_time, null);
			holder.weekday=(TextView) convertView.findViewById(R.id.textview_weekday);
			holder.time1=(TextView) convertView.findViewById(R.id.textview_time1);
			holder.time2=(TextView) convertView.findViewById(R.id.textview_time2);
			holder.time3=(TextView) convertView.findViewById(R.id.textview_time3);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.weekday.setText(mContext.getResources().getString(stringIds[position]));
		// Listeners are rebound on each bind because a recycled row may now show a different
		// weekday. Each passes its slot number, e.g. Friday (row 4) time2 gives 4*3+1 = 13.
		holder.time1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(v,position*3);
			}
		});
		holder.time2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(v,position*3+1);
			}
		});
		holder.time3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(v,position*3+2);
			}
		});
		// A slot without an entry is blanked so a recycled row keeps no address from the weekday
		// it showed before.
		if(hashMap.get(String.valueOf(position*3))!=null){
			holder.time1.setText(hashMap.get(String.valueOf(position*3)).getAddress());
		}else{
			holder.time1.setText("");
		}
		if(hashMap.get(String.valueOf(position*3+1))!=null){
			holder.time2.setText(hashMap.get(String.valueOf(position*3+1)).getAddress());
		}else{
			holder.time2.setText("");
		}
		if(hashMap.get(String.valueOf(position*3+2))!=null){
			holder.time3.setText(hashMap.get(String.valueOf(position*3+2)).getAddress());
		}else{
			holder.time3.setText("");
		}
		return convertView;
	}
	static class ViewHolder{
		TextView weekday;
		TextView time1;
		TextView time2;
		TextView time3;
	}
	/**
	 * Here position is the slot number, not the row. A conflict message in timeMap takes
	 * precedence: the slot then opens no address editor and only the message is shown.
	 */
	private void showDialog(final View v,final int position){
		if(timeMap.get(position)!=null){
			if(timeCheckDialog==null){
				timeCheckDialog=new Dialog(mContext,R.style.Dialog);
				timeCheckDialog.setContentView(R.layout.dialog_time_set_conflict);
			}
			timeCheckDialog.show();
			TextView textview_message=(TextView) timeCheckDialog.findViewById(R.id.textview_message);
			textview_message.setText(timeMap.get(position));
			TextView textview_know=(TextView) timeCheckDialog.findViewById(R.id.textview_know);
			// Reattached on every show because the same dialog is reused.
			textview_know.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					timeCheckDialog.dismiss();
				}
			});
		}else{
			if(inputAddress==null){
				inputAddress=new Dialog(mContext, R.style.Dialog);
				inputAddress.setContentView(R.layout.dialog_menzhen_adress);
			}
			inputAddress.show();
			// Looked up from the reused dialog, so the field still holds the last text until it is
			// set below.
			final EditText editText=(EditText) inputAddress.findViewById(R.id.edittext_address);
			Button button=(Button) inputAddress.findViewById(R.id.button_assure);
			// Rebound per show so the click acts on this tap's view and slot. Whitespace-only
			// input counts as empty and removes the slot's entry; otherwise the untrimmed text is
			// stored with day position/3 and column position%3, so slot 13 gives day 4, column 1.
			button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Clears the highlight that an empty slot gets while the dialog is open.
					v.setBackgroundColor(Color.WHITE);
					if(editText.getText().toString()!=null&&editText.getText().toString().trim().length()>0){
						((TextView)v).setText(editText.getText().toString());
						hashMap.put(String.valueOf(position), new ItemMenzhenTime(editText.getText().toString(),String.valueOf(position/3),String.valueOf(position%3)));
					}else{
						((TextView)v).setText("");
						hashMap.remove(String.valueOf(position));
					}
					inputAddress.dismiss();
				}
			});
			// An empty slot clears the field so no text from another slot carries over, and it is
			// highlighted with the gou drawable while the dialog is open.
			if(v instanceof TextView){
				final String address=((TextView)v).getText().toString();
				if(address.length()>0){
					editText.setText(address);
				}else{
					editText.setText("");
					v.setBackgroundResource(R.drawable.gou);
				}
				// On cancel, only a slot that was empty when opened loses its highlight; the
				// address captured at open time decides this, not the current text.
				inputAddress.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						if(address.length()<=0){
							v.setBackgroundColor(Color.WHITE);
						}
					}
				});
			}
		}
	}
	
}
