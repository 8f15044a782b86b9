/*
 * Shows the current user's two VIP privacy switches, one to hide position and one to hide from
 * rank lists, and saves any changes to the server when the screen is destroyed. onCreate reads the
 * user's stored settings into initialValues and builds one SettingsItemEntity per row.
 * SettingsSwitchAdapter reports each checkbox change to the ItemSwitchListener set up in onCreate.
 * That listener writes the new state into the entity only if the user's VIP permission allows that
 * switch, and otherwise shows a dialog offering VIP. onDestroy compares the entities with
 * initialValues and sends only the changed keys to SaveSettingsTask.
 */
package com.elvoria.more.view;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.common.asynctask.BaseAsyncTask;
import com.elvoria.common.dialog.CustomizeDialog;
import com.elvoria.common.dialog.CustomzieHelp;
import com.elvoria.common.view.CommonListAdapter;
import com.elvoria.common.view.SettingsListView;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.init.SettingsNavigator;
import com.elvoria.control.util.StringUtil;
import com.elvoria.model.b.UserSettingDao;
import com.elvoria.model.entity.UserSet;
import com.elvoria.model.net.HttpClient;
import com.elvoria.more.entity.SettingsItemEntity;
import com.elvoria.view.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * VIP权限设置
 */
public class VipRightsSettingsActivity extends BaseActivity {

    /**
     * Maps a list position to its server setting key. Index i must match the i-th entry of the
     * title and description arrays and of initialValues, because onDestroy pairs them by index.
     */
    static final SparseArray<String> settingKeys = new SparseArray<String>();

    static {
        settingKeys.append(0, "hidden_position");
        settingKeys.append(1, "hidden_ranklist");
    }

    private SettingsSwitchAdapter settingsAdapter;
    private boolean[] initialValues;
    private boolean isVip = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_rights_settings);


        ((TextView) findViewById(R.id.titleTextView)).setText(R.string.vip_rights_settings);
        // The user counts as VIP when vip_type is present and is not "0". This flag picks the
        // footer button text, gates the starting switch values and decides whether anything is
        // saved on exit.
        if (ApplicationBase.userInfo != null && !StringUtil.isEmpty(ApplicationBase.userInfo.getVip_type()) && !ApplicationBase.userInfo.getVip_type().equals("0")) {
            isVip = true;
        }
        SettingsListView settingsListView = (SettingsListView) findViewById(R.id.listView);


        //开通VIP

        View openVipLayout = LayoutInflater.from(this).inflate(R.layout.open_vip_button, settingsListView, false);
        Button openButton = (Button) openVipLayout.findViewById(R.id.openVipButton);
        // The same footer button reads as a recharge action for VIP users and as an open-VIP
        // action for everyone else. Either way, onClick sends it to SettingsNavigator.
        openButton.setText((isVip ? R.string.vip_recharge : R.string.open_vip));
        settingsListView.addFooterView(openVipLayout);


        settingsAdapter = new SettingsSwitchAdapter(this);
        settingsListView.setAdapter(settingsAdapter);
        settingsAdapter.setItemSwitchListener(new ItemSwitchListener() {

            @Override
            public void onItemCheckedChange(int position, boolean isChecked) {
                switch (position) {
                    case 0:
                        // A change is accepted only when the user's VIP permission flag for hiding
                        // position equals "1". In that case the entity is updated, so the checkbox
                        // stays as the user set it and onDestroy will see the change.
                        if (ApplicationBase.userInfo != null && ApplicationBase.userInfo.getVip_perm() != null && StringUtil.isNotEmpty(ApplicationBase.userInfo.getVip_perm().getHidden_position_enable()) && "1".equals(ApplicationBase.userInfo.getVip_perm().getHidden_position_enable())) {
                            ((SettingsItemEntity) settingsAdapter.getItems().get(position)).setChecked(isChecked);

                        } else {
                            // The entity was not changed, so rebinding redraws the checkbox with
                            // its old state, which undoes the toggle the user just made. The
                            // dialog then offers to open VIP.
                            settingsAdapter.notifyDataSetChanged();
                            CustomizeDialog dialog = new CustomizeDialog(VipRightsSettingsActivity.this);
                            dialog.setTitle(getString(R.string.wenxin_tip));
                            dialog.setMessage(getString(R.string.open_vip_dialog_msg));
                            dialog.setCancelable(true);
                            dialog.setButtons(getString(R.string.open_vip), getString(R.string.dialog_cancel),null);
                            dialog.setDialogType(CustomzieHelp.DialogType.ok_cancel, new CustomizeDialog.OnDialogPickListener() {
                                @Override
                                public void onDialogPick(CustomzieHelp.DialogPick pick, CustomizeDialog dialog, Object obj, Object sender1) {
                                    if (CustomzieHelp.DialogPick.ok.equals(pick)) {
                                        SettingsNavigator.open(VipRightsSettingsActivity.this);
                                    }
                                }
                            });
                            dialog.show();
                        }

                        break;
                    case 1:
                        // Same rule as case 0, but checked against the rank-list permission flag.
                        if (ApplicationBase.userInfo != null && ApplicationBase.userInfo.getVip_perm() != null && StringUtil.isNotEmpty(ApplicationBase.userInfo.getVip_perm().getHidden_ranklist_enable()) && "1".equals(ApplicationBase.userInfo.getVip_perm().getHidden_ranklist_enable())) {
                            ((SettingsItemEntity) settingsAdapter.getItems().get(position)).setChecked(isChecked);

                        } else {
                            settingsAdapter.notifyDataSetChanged();
                            CustomizeDialog dialog = new CustomizeDialog(VipRightsSettingsActivity.this);
                            dialog.setTitle(getString(R.string.wenxin_tip));
                            dialog.setMessage(getString(R.string.open_vip_dialog_msg));
                            dialog.setCancelable(true);
                            dialog.setButtons(getString(R.string.open_vip), getString(R.string.dialog_cancel),null);
                            dialog.setDialogType(CustomzieHelp.DialogType.ok_cancel, new CustomizeDialog.OnDialogPickListener() {
                                @Override
                                public void onDialogPick(CustomzieHelp.DialogPick pick, CustomizeDialog dialog, Object obj, Object sender1) {
                                    if (CustomzieHelp.DialogPick.ok.equals(pick)) {
                                        SettingsNavigator.open(VipRightsSettingsActivity.this);
                                    }
                                }
                            });
                            dialog.show();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        String[] titleArray = getResources().getStringArray(R.array.vip_rights_settings_titles);
        String[] descArray = getResources().getStringArray(R.array.vip_rights_settings_descs);
        // With no logged-in user, userset stays null and both switches start unchecked.
        UserSet userset = ApplicationBase.userInfo == null ? null : UserSettingDao.queryUserSet(ApplicationBase.userInfo.getUserid());//获取单个用户的设置
        boolean vip = isVip && userset != null;
        // A switch starts checked only if the user is VIP, a stored setting exists and the stored
        // value is "1". For example, a VIP user with hidden_position "1" and hidden_ranklist "0"
        // gets {true, false}. A non-VIP user always gets {false, false}.
        initialValues = new boolean[] { vip && "1".equals(userset.hidden_position), vip && "1".equals(userset.hidden_ranklist) };
        List<SettingsItemEntity> data = new ArrayList<SettingsItemEntity>();
        // The loop takes its length from the title array, so the description array and
        // initialValues must have at least as many entries as there are titles.
        for (int i = 0; i < titleArray.length; i++) {
            data.add(new SettingsItemEntity(titleArray[i], descArray[i], true, initialValues[i]));
        }
        settingsAdapter.setItems(data);
        settingsAdapter.notifyDataSetChanged();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
            case R.id.rl_leftButton:
                VipRightsSettingsActivity.this.finish();
                break;
            case R.id.openVipButton:
                SettingsNavigator.open(this);
                break;
        }
    }

    public static interface ItemSwitchListener {

        void onItemCheckedChange(int position, boolean isChecked);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only VIP users save. For everyone else the entities can only hold their initial false
        // values, because the listener refuses to change them.
        if (isVip) {
            Map<String, String> valueMap = new HashMap<String, String>();
            for (int i = 0; i < initialValues.length; i++) {
                boolean checked = ((SettingsItemEntity) settingsAdapter.getItems().get(i)).isChecked();
                // Only switches whose final state differs from the starting state are sent. For
                // example, turning hidden_position on from false yields {"hidden_position": "1"}.
                // Toggling a switch on and then off again sends nothing.
                if (initialValues[i] != checked) {
                    valueMap.put(settingKeys.get(i), checked ? "1" : "0");
                }
            }
            if (!valueMap.isEmpty()) {
                new SaveSettingsTask().execute(new Map[] { valueMap });
            }
        }
    }

    /**
     * Posts the changed settings in the background and, after the server confirms, copies them
     * into the local user settings store.
     */
    static final class SaveSettingsTask extends BaseAsyncTask {
        @Override
        protected final Object doInBackground(Object... params) {
            Map<String, String> valueMap = (Map<String, String>) params[0];
            HttpClient hc = new HttpClient();
            HttpClient.RequestParams2 rp = new HttpClient.RequestParams2();
            for (Map.Entry<String, String> entry : valueMap.entrySet()) {
                rp.put(entry.getKey(), entry.getValue());
            }
            HttpClient.HttpResponse res = hc.post("http://setting.app.example/setconfig.php", rp);
            // The local store is updated only when the request succeeds, the HTTP status is 200
            // and the parsed result code is 0. Any other outcome leaves the local settings
            // unchanged.
            if (res.success && res.statusCode == 200) {
                HttpClient.ResultInfo ret = HttpClient.ResultInfo.parse(res.body);
                if (ret.code == 0) {

                    // 快捷设置方法。更新本地的设置数据

                    UserSettingDao.updateExtraSettings(StringUtil.isEmpty(valueMap.get("hidden_ranklist")) ? null : valueMap.get("hidden_ranklist"),
                            (StringUtil.isEmpty(valueMap.get("hidden_position")) ? null : valueMap.get("hidden_position")),
                            (StringUtil.isEmpty(valueMap.get("invisible")) ? null : valueMap.get("invisible")),
                            (StringUtil.isEmpty(valueMap.get("msg_style")) ? null : valueMap.get("msg_style")),
                            (StringUtil.isEmpty(valueMap.get("anonymous")) ? null : valueMap.get("anonymous")));
                }
            }
            return null;
        }
    }

    /**
     * Binds each row's title, description, divider and checkbox from a SettingsItemEntity, and
     * forwards checkbox changes with the row's position.
     */
    static final class SettingsSwitchAdapter extends CommonListAdapter {


        public SettingsSwitchAdapter(Context context) {
            super(context, R.layout.settings_switch_item, new int[] { R.id.titleTextView, R.id.descTextView, R.id.checkBox, R.id.line
            });
        }

        @Override
        protected final void bindView(final int position, View view, Object item) {
            final SettingsItemEntity entity = (SettingsItemEntity) item;
            switch (view.getId()) {
                case R.id.titleTextView: {
                    setTextValue((TextView) view, entity.getTitle());
                    break;
                }
                case R.id.descTextView: {
                    setTextValue((TextView) view, entity.getDesc());
                    break;
                }
                case R.id.line: {
                    // The last row gets a solid stroke-colored line and every other row gets the
                    // divider drawable, so the list ends with a full border.
                    if (position == getCount() - 1) {
                        view.setBackgroundResource(R.color.common_rectangle_bar_stroke_color);
                    }
                    else {
                        view.setBackgroundResource(R.drawable.settings_item_divider);
                    }
                    break;
                }
                case R.id.checkBox: {
                    CheckBox cb = (CheckBox) view;
                    cb.setVisibility(entity.isSwitch() ? View.VISIBLE : View.GONE);
                    // The old listener is removed before setChecked. Otherwise, setting the state
                    // of a reused row would fire a change callback for a position the user never
                    // touched.
                    cb.setOnCheckedChangeListener(null);
                    cb.setChecked(entity.isChecked());
                    cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (itemSwitchListener != null) {
                                itemSwitchListener.onItemCheckedChange(position, isChecked);
                            }
                        }
                    });
                    break;
                }
            }
        }

        /**
         * Stays null until setItemSwitchListener is called. While it is null, checkbox changes are
         * not reported anywhere.
         */
        ItemSwitchListener itemSwitchListener;

        /**
         * 设置列表item中开关切换监听器
         * 
         * @param listener
         *            - ItemSwitchListener
         */
        public final void setItemSwitchListener(ItemSwitchListener listener) {
            this.itemSwitchListener = listener;
        }
    }
}
