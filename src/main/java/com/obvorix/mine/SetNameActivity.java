/*
 * Edits the doctor's name. The field is pre-filled from the "name" extra, and save sends the text
 * with the stored doctorId through UrlRequest.updateName. A response code of 1 hands the new name
 * back under result code 10 and closes the screen; any other code shows the server's message and
 * keeps the screen open.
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
 * 姓名设置
 */
public class SetNameActivity extends BaseActivity
{
    private EditText edittext_name;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_name);
        edittext_name = (EditText)findViewById(R.id.edittext_name);
        edittext_name.setText(getIntent().getStringExtra("name"));
    }

    /**
     * 保存
     */
    public void save(View view)
    {
        // Whitespace-only names are rejected here, before any request is made.
        if (TextUtils.isEmpty(edittext_name.getText().toString().trim()))
        {
            ToastUtil.toast("姓名不能为空");
        }
        else
        {
            LoadingUtil.showLoading(this);
            // doctorId must parse as an int, or Integer.parseInt throws before the request is
            // sent. The untrimmed text is what gets sent.
            UrlRequest.updateName(this, Integer.parseInt(PreferenceUtil.getString("doctorId")), edittext_name.getText().toString(), new ResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString)
                {
                    super.onSuccess(statusCode, headers, responseString);
                    ResponseData data = JSONParseUtil.parseJSON(responseString);
                    if (data.getCode() == 1)
                    {
                        Intent intent = new Intent();
                        intent.putExtra("name", edittext_name.getText().toString());
                        // Result code 10 differs from the 11 and 13 returned by the address and
                        // summary screens.
                        setResult(10, intent);
                        finish();
                    }
                    else
                    {
                        // Unlike the address and summary screens, a failed save shows the server's
                        // message here.
                        ToastUtil.toast(data.getMessage());
                    }
                }
            });
        }
    }
}
