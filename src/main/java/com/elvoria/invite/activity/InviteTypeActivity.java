/*
 * Shows a grid of invite types for publishing an invitation, filled either from a JSON string
 * cached in preferences or from a TypeListTask whose result arrives through onTaskResult. Both
 * paths end in parseInviteTypes, which hands the parsed types to InviteTypeAdapter. When the user
 * taps a type, the adapter reports event 101 to the callback field. The callback then broadcasts
 * the chosen InviteType with the choose-type action under the extra "inviteType" and closes the
 * screen. The loading dialog is created only on the network path, so onTaskResult null-checks it
 * before hiding it.
 */
package com.elvoria.invite.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.common.callback.EventListener;
import com.elvoria.common.dialog.LoadingDialog;
import com.elvoria.control.HeaderGridView;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.util.StringUtil;
import com.elvoria.invite.adapter.InviteTypeAdapter;
import com.elvoria.invite.entity.InviteType;
import com.elvoria.invite.task.TypeListTask;
import com.elvoria.nearby.callback.TaskCallback;
import com.elvoria.nearby.parser.AdInfoParser;
import com.elvoria.view.BaseActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * 发布邀约-邀约类型
 */
public class InviteTypeActivity extends BaseActivity implements TaskCallback{

    private HeaderGridView gridView;

    private LoadingDialog loadingDialog = null;
    private InviteTypeAdapter adapter = null;
    private ArrayList<InviteType> types = new ArrayList<InviteType>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitetype);
        
        TextView text = (TextView)findViewById(R.id.titleTextView);
        text.setText("发布邀约");

        gridView = (HeaderGridView) findViewById(R.id.type_data_list);

        // The callback field is set by its initializer before onCreate runs, so the adapter gets a
        // non-null listener even though the field is declared further down.
        adapter = new InviteTypeAdapter(this.getLayoutInflater(), callback);
        gridView.setAdapter(adapter);

        // 缓存的类型列表一小时内有效
        Long time = ApplicationBase.preferences.getLong("invitetypelist_time", 0L);
        String jsonStr = ApplicationBase.preferences.getString("invitetypelist", "");
        // A missing timestamp defaults to 0, so the age equals the current epoch millis and is far
        // above 3600000. A cache saved 30 minutes ago gives an age of 1800000 and is used without
        // showing the dialog.
        if (StringUtil.isNotEmpty(jsonStr) && (System.currentTimeMillis() - time) < 3600000L) {
            parseInviteTypes(jsonStr);
        } else {
            loadingDialog = new LoadingDialog(InviteTypeActivity.this);
            loadingDialog.showLoading();
            // 查询邀约类型
            new TypeListTask(InviteTypeActivity.this).startTask(new String[0]);
        }
    }
    
    /**
     * Only the two back-button ids are handled; any other id falls through the switch and does
     * nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.leftButton:
        case R.id.ll_leftButton:
            finish();
            break;
        }
    }

    private EventListener callback = new EventListener() {

        // The two-argument form is left empty; type selection arrives through the four-argument
        // form.
        @Override
        public void onEvent(int eventModel, Object ob) {}
        
        @Override
        public void onEvent(int eventModel, Object arg1, Object arg2, Object arg3) {
            switch (eventModel) {
            case 101:
                // arg1 carries the tapped InviteType; a null item sends nothing and leaves the
                // screen open.
                InviteType type = (InviteType)arg1;
                if (type != null) {
                    Intent it = new Intent("com.elvoria.invite.choose.type.action");
                    it.putExtra("inviteType", type);
                    ApplicationBase.appContext.sendBroadcast(it);
                    
                    InviteTypeActivity.this.finish();
                }
                break;
            }
        }
    };
    
    /***
     * 邀约类型列表返回
     */
    @Override
    public void onTaskResult(int taskID, Map<String, Object> result_obj) {
        if (taskID == 1) {
            // A missing "result" entry yields null, which parseInviteTypes skips as empty.
            String resultString = (String) result_obj.get("result");
            if (loadingDialog != null)
                loadingDialog.hideLoading();
            
            parseInviteTypes(resultString);
        }
    }
    
    /***
     * 处理邀约类型列表
     * @param responseStr
     */
    private void parseInviteTypes(String responseStr) {
        try {
            if (StringUtil.isNotEmpty(responseStr)) {
                
                AdInfoParser infoParser = new AdInfoParser();
                types.clear();
                
                // The parser's list replaces the field; if it is null or empty, the adapter keeps
                // the items it already had.
                types = infoParser.parseInviteTypeList(responseStr);
                if (types != null && types.size() > 0) {
                    adapter.setItems(types);
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            // Parse failures are only printed, leaving the grid as it was.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
