/*
 * Edits an address passed in the address extra. On save it returns the non-blank text to the
 * caller with result 1, while leaving through back returns no result.
 */
package com.obvorix.chuzhen;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.utils.ToastUtil;

public class AddressInputActivity extends BaseActivity {

	private EditText edittext_address;
	
	private String address;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_input);
		
		edittext_address = (EditText) findViewById(R.id.edittext_address);
		
		address = getIntent().getStringExtra("address");
		
		edittext_address.setText(address);
	}
	
	@Override
	public void back(View view) {
		save(null);
	}
	
	public void save(View view){
		// A null view marks the back path, which skips validation and closes without setting a
		// result.
		if(view != null){
			if(TextUtils.isEmpty(edittext_address.getText().toString().trim())){
				ToastUtil.toast("请输入地址");
				return;
			}else{
				// Stores the untrimmed text, because only the blank check uses the trimmed value.
				address = edittext_address.getText().toString();
				Intent i = new Intent();
				i.putExtra("address", address);
				setResult(1, i);				
			}			
		}
		finish();
	}
}
