/*
 * Shows a pending app upgrade taken from the static fields of Upgrade and, when the upgrade row is
 * tapped, downloads the package with a FileDownloader. The download listener reports progress in a
 * status-bar notification with id 100003. When the download completes, it cancels that
 * notification and passes the file path to InstallApkActivity. The screen finishes itself as soon
 * as either row is handled, so the download callbacks run after this activity has already been
 * asked to close.
 */
package com.elvoria.common.activity;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.common.dialog.CustomizeDialog;
import com.elvoria.common.util.NotificationHelper;
import com.elvoria.control.tools.MediaManager;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.model.net.FileDownloader;
import com.elvoria.more.entity.Upgrade;

public class VersionUpgradeActivity extends Activity implements View.OnClickListener {
    private LinearLayout updateLayout;
    private LinearLayout noUpdateLayout;
    private TextView upgradeContentText;
    private TextView versionText;
    /**
     * Created lazily by the first progress callback and then reused, so every later update changes
     * the same notification rather than building a new one.
     */
    private NotificationCompat.Builder notificationBuilder;

    private int updateFlag = 0;
    private String updateNotice = "";
    private String updateDesc = "";
    private String downloadUrl = "";
    private String updateTitle = "";

    CustomizeDialog upgradeDialog = null;
    /**
     * Holds the local path reported by a successful download; it is empty until then.
     */
    private String apkFilePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.version_upgrade_layout);
        // Copies the upgrade details that Upgrade already holds in static fields; this screen
        // fetches nothing itself and shows whatever was stored before it opened.
        updateFlag = Upgrade.update;
        updateDesc = Upgrade.update_desc;
        updateTitle = Upgrade.title;
        downloadUrl = Upgrade.downurl;
        updateLayout = (LinearLayout)findViewById(R.id.ll_upgrade);
        noUpdateLayout = (LinearLayout)findViewById(R.id.ll_no_upgrade);
        upgradeContentText = (TextView)findViewById(R.id.tv_upgrade_content);
        versionText = (TextView)findViewById(R.id.txt_version_upgrade);
        versionText.setText(updateTitle);
        upgradeContentText.setText(updateDesc);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; ids other than the two rows are ignored.
        switch (v.getId()){
            case R.id.ll_upgrade:
                // The download is only attempted when MediaManager reports external storage;
                // otherwise a toast asks the user to insert an SD card.
                if (MediaManager.hasSdCard()) {
                    // The listener is anonymous, so its callbacks write to this activity's fields
                    // and start activities from it.
                    FileDownloader loader = new FileDownloader(downloadUrl,
                            new FileDownloader.DownloadListener() {

                                @Override
                                public void onSuccess(String localUrl) {
                                    // Removes the progress notification that onProgress posted
                                    // under the same id before handing off to the installer.
                                    NotificationHelper.cancelNotification(100003);
                                    apkFilePath = localUrl;
                                    Intent intent = new Intent(VersionUpgradeActivity.this, InstallApkActivity.class);
                                    // InstallApkActivity reads the file path under this extra key,
                                    // so the key must match on both sides.
                                    intent.putExtra("m_strFileApk", apkFilePath);
                                    startActivity(intent);
                                }

                                @Override
                                public void onProgress(int progress) {
                                    // 更新下载进度
                                    if(notificationBuilder == null) {
                                        // Because of the null check, the progress passed on the
                                        // first call only seeds the builder; each call then sets
                                        // the progress again on the lines below.
                                        notificationBuilder = NotificationHelper.createProgressNotification("版本更新", "正在下载...",progress);
                                    }
                                    // Progress is treated as a percentage against a fixed maximum
                                    // of 100, so a callback value of 42 shows a bar at 42 of 100
                                    // with the text "42%".
                                    notificationBuilder.setProgress(100, progress, false);
                                    notificationBuilder.setContentInfo(progress + "%");
                                    Notification notification = notificationBuilder.build();
                                    // Posting with the same id 100003 replaces the previous
                                    // progress notification instead of stacking new ones.
                                    NotificationHelper.getNotificationManager(getApplication()).notify(100003, notification);
                                }

                                @Override
                                public void onFailure() {
                                    // Removes the progress notification on failure too, then shows
                                    // a toast telling the user to check the network connection.
                                    NotificationHelper.cancelNotification(100003);
                                    ToastUtil.getInstance();
                                    ToastUtil.showToast("升级文件下载失败,请确保网络连接正常");
                                }
                            }, true);
                    loader.start();
                } else {
                    ToastUtil.getInstance();
                    ToastUtil.showToast("SD卡不可用,请先插入SD卡");
                }
                // Runs right after the download is started or refused, so the screen closes while
                // the download continues through its listener.
                finish();
                break;
            case R.id.ll_no_upgrade:
                finish();
                break;
        }
    }
}
