/*
 * Edits the doctor's summary. The field is pre-filled from the "summary" extra, and save sends the
 * text with the stored doctorId through UrlRequest.updateSummary. A response code of 1 returns the
 * text under result code 13 and closes the screen; other codes leave it open with no message.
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
 * 个人简介设置页面
 */
public class SummarySetActivity extends BaseActivity
{
    private EditText edittext_summary;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary_set);
        edittext_summary = (EditText)findViewById(R.id.edittext_summary);
        // A missing extra leaves the field empty, since setText treats null as empty text.
        edittext_summary.setText(getIntent().getStringExtra("summary"));
    }

    public void save(View view)
    {
        // A summary made only of spaces counts as empty and is refused before any request.
        if (TextUtils.isEmpty(edittext_summary.getText().toString().trim()))
        {
            ToastUtil.toast("简介不能为空");
        }
        else
        {
            LoadingUtil.showLoading(this);
            // Sends the untrimmed text, since the trim above serves only the check.
            UrlRequest.updateSummary(this, Integer.parseInt(PreferenceUtil.getString("doctorId")), edittext_summary.getText().toString(), new ResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString)
                {
                    super.onSuccess(statusCode, headers, responseString);
                    ResponseData data = JSONParseUtil.parseJSON(responseString);
                    if (data.getCode() == 1)
                    {
                        Intent intent = new Intent();
                        intent.putExtra("summary", edittext_summary.getText().toString());
                        setResult(13, intent);
                        finish();
                    }
                }
            });
        }
    }
}
