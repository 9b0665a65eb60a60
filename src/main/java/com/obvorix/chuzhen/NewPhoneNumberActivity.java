/*
 * Sends the phone number typed by the doctor to the server and returns the saved entry to the
 * calling screen. save does nothing when the field is empty. Otherwise it sends the text with the
 * doctor id, and on code 1 it returns the parsed ItemPhoneNumber under "phone" with result code 1.
 * onFinish closes the screen once the request ends, whatever its outcome.
 */
package com.obvorix.chuzhen;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ItemPhoneNumber;
import com.obvorix.entity.ResponseData;
import com.obvorix.utils.EntityParseUtil;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;
import com.obvorix.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import ytx.org.apache.http.Header;

public class NewPhoneNumberActivity extends BaseActivity {
    private EditText edittext_phonenumber;
    private ItemPhoneNumber itemPhoneNumber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_phone_number);
        edittext_phonenumber = (EditText) findViewById(R.id.edittext_phonenumber);
    }

    public void save(View view){
        // Only an empty field is rejected. Whitespace-only or non-numeric text is sent as it is.
        if(!TextUtils.isEmpty(edittext_phonenumber.getText().toString())){
            LoadingUtil.showLoading(this);
            // Integer.parseInt throws NumberFormatException if the stored doctorId is not a
            // number.
            UrlRequest.addPhone(this
                    , Integer.parseInt(PreferenceUtil.getString("doctorId"))
                    , edittext_phonenumber.getText().toString()
                    , new ResponseHandler(this) {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            super.onSuccess(statusCode, headers, responseString);
                            ResponseData data = JSONParseUtil.parseJSON(responseString);
                            if(data.getCode() == 1){
                                try {
                                    // Only a result that is not a JSON object sets no result (the
                                    // caller gets RESULT_CANCELED); missing keys give an empty entity.
                                    itemPhoneNumber = EntityParseUtil.parseItemPhoneNumber(new JSONObject(data.getResult()));
                                    if(itemPhoneNumber != null){
                                        Intent intent = new Intent();
                                        intent.putExtra("phone",itemPhoneNumber);
                                        // The result code is 1, not RESULT_OK (-1), so the caller
                                        // must check for 1.
                                        NewPhoneNumberActivity.this.setResult(1, intent);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                // For any other code the server's message is shown as a toast and
                                // no result is set.
                                ToastUtil.toast(data.getMessage());
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // This runs after success and failure alike, so a failed save also
                            // closes the screen.
                            finish();
                        }
                    });
        }
    }
}
