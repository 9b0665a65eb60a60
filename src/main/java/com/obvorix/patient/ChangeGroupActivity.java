/*
 * Lets the user pick which of the doctor's patient groups a patient belongs to, preselecting
 * groups whose names arrived in the comma-separated groupName extra. Once the group list loads
 * from the server, each tap toggles a group's selected flag and updates the parallel groupNames
 * and groupIds lists. done() sends the selected ids joined by commas together with the
 * userReportId extra, and on a reply code of 1 it returns the joined names under the group extra
 * with result code 2. If no row was tapped, done() closes without a request or a result.
 */
package com.obvorix.patient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.adaptor.GroupSelectAdapter;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ItemGroup;
import com.obvorix.entity.ResponseData;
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

public class ChangeGroupActivity extends BaseActivity {

    private ListView listView;
    private List<ItemGroup> list = new ArrayList<ItemGroup>();
    private GroupSelectAdapter adapter;
    /**
     * Stays -1 until the first row tap sets it to 0; done() sends an update only when it is no
     * longer -1, so an untouched screen never changes the grouping.
     */
    private int groupTapped = -1;
    private List<String> groupNames = new ArrayList<String>();
    /**
     * Selected group ids are kept as strings, and names are kept separately in groupNames.
     */
    private List<String> groupIds = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_group);
        if(getIntent().getStringExtra("groupName") != null){
            // The incoming names are split on commas into groupNames; they are later matched
            // against the server's group names for preselection and returned as the new names.
            String []names = getIntent().getStringExtra("groupName").split(",");
            for(int i = 0;i < names.length;i++){
                groupNames.add(names[i]);
                if(getIntent().getStringExtra("groupName").endsWith(",")){
                    groupNames.add("");
                }
            }
        }
        listView = (ListView) findViewById(R.id.listview_group);
        adapter = new GroupSelectAdapter(list, ChangeGroupActivity.this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                groupTapped = 0;
                // Deselecting removes the first equal name and id string through
                // List.remove(Object); selecting appends both at the end.
                if(list.get(position).isSelected()){
                    list.get(position).setSelected(false);
                    groupNames.remove(list.get(position).getGroupName());
                    groupIds.remove(String.valueOf(list.get(position).getGroupId()));
                }else {
                    list.get(position).setSelected(true);
                    groupNames.add(list.get(position).getGroupName());
                    groupIds.add(String.valueOf(list.get(position).getGroupId()));
                }
                adapter.notifyDataSetChanged();
            }
        });

        LoadingUtil.showLoading(ChangeGroupActivity.this);
        UrlRequest.groupList(ChangeGroupActivity.this, Integer.parseInt(PreferenceUtil.getString("doctorId")), new ResponseHandler(){
            @Override
            public void onSuccess(int httpCode, Header[] header, String response) {
                super.onSuccess(httpCode, header, response);
                ResponseData responseData = JSONParseUtil.parseJSON(response);
                if(responseData.getCode() == 1){
                    try {
                        JSONArray jsonArray = new JSONObject(responseData.getResult()).getJSONArray("list");
                        for(int i = 0; i < jsonArray.length(); i++){
                            // Each array element is read as a JSON string and parsed into an
                            // ItemGroup.
                            ItemGroup group = EntityParseUtil.parseItemGroup(jsonArray.getString(i));
                            // Preselection matches on name, so every group with a listed name is
                            // selected. Its id enters groupIds and is sent unless the user taps
                            // it off.
                            if(groupNames.contains(group.getGroupName())){
                                group.setSelected(true);
                                groupIds.add(String.valueOf(group.getGroupId()));
                            }
                            list.add(group);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    public void done(View v){
        if(groupTapped == -1){
            finish();
        }else {
            // Ids are joined with commas and no trailing comma; e.g. ids 4 and 9 become 4,9, and
            // an empty selection sends an empty string.
            StringBuilder builder = new StringBuilder();
            for(int i=0;i<groupIds.size();i++){
                if(i == 0){
                    builder.append(groupIds.get(i));
                }else {
                    builder.append(",").append(groupIds.get(i));
                }
            }
            LoadingUtil.showLoading(ChangeGroupActivity.this);
            // userReportId falls back to 0 when the extra is missing.
            UrlRequest.updatePatientGroup(ChangeGroupActivity.this,builder.toString(),getIntent().getIntExtra("userReportId",0),new ResponseHandler(){
                @Override
                public void onSuccess(int httpCode, Header[] header, String response) {
                    super.onSuccess(httpCode, header, response);
                    ResponseData responseData = JSONParseUtil.parseJSON(response);
                    if(responseData.getCode() == 1){
                        Intent intent = new Intent();
                        StringBuilder builder = new StringBuilder();
                        // Names are returned joined the same way, in groupNames order: preset
                        // names first, then newly tapped ones.
                        for(int i=0 ;i<groupNames.size();i++){
                            if(i == 0){
                                builder.append(groupNames.get(i));
                            }else {
                                builder.append(",").append(groupNames.get(i));
                            }
                        }

                        intent.putExtra("group",builder.toString());
                        // The caller receives result code 2 with the group extra; on any reply
                        // code other than 1 the screen stays open.
                        setResult(2,intent);
                        finish();
                    }

                }
            });
        }
    }
}
