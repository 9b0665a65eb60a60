/*
 * Edits the doctor's postal address. The field is pre-filled from the "address" extra, and save
 * sends the text with the stored doctorId through UrlRequest.updateAddress. Only a response code
 * of 1 returns the new text to the caller under result code 11 and closes the screen.
 */
package com.obvorix.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ResponseData;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;
import com.obvorix.utils.ToastUtil;

import ytx.org.apache.http.Header;

/**
 * 快递地址设置
 */
public class PostAddressSetActivity extends BaseActivity
{
    private EditText edittext_address;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_address_set);
        edittext_address = (EditText)findViewById(R.id.edittext_address);
        edittext_address.setText(getIntent().getStringExtra("address"));
    }

    public void save(View view)
    {
        // Blank or whitespace-only input is rejected with a toast, and no request is made.
        if (TextUtils.isEmpty(edittext_address.getText().toString().trim()))
        {
            ToastUtil.toast("地址不能为空");
        }
        else
        {
            LoadingUtil.showLoading(this);
            // The trim serves only the check; the text sent and returned keeps its spaces.
            // doctorId must parse as an int or Integer.parseInt throws.
            UrlRequest.updateAddress(this, Integer.parseInt(PreferenceUtil.getString("doctorId")), edittext_address.getText().toString(), new ResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString)
                {
                    super.onSuccess(statusCode, headers, responseString);
                    ResponseData data = JSONParseUtil.parseJSON(responseString);
                    // Any other code leaves the screen open without a message.
                    if (data.getCode() == 1)
                    {
                        Intent intent = new Intent();
                        intent.putExtra("address", edittext_address.getText().toString());
                        setResult(11, intent);
                        finish();
                    }
                }
            });
        }
    }
}
