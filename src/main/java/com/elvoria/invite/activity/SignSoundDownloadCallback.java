/*
 * Receives the downloaded voice file for the invitation. A file with a non-empty path is recorded
 * on the activity as signSoundPath. When an invitation is loaded, the path is also saved in
 * AppPrefs, mapping the invitation's signsound value to the local path.
 */
package com.elvoria.invite.activity;

import com.elvoria.control.init.AppPrefs;
import com.elvoria.control.util.StringUtil;
import com.elvoria.model.net.HttpClient;

import java.io.File;

import org.xutils.common.Callback;

/**
 * Desc: 语音下载回调
 * <p/>
 */
final class SignSoundDownloadCallback implements Callback.CommonCallback<File> {
    final Invite_Details_Activity activity;

    SignSoundDownloadCallback(Invite_Details_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(File soundFile) {
        if (soundFile != null) {
            String path = soundFile.getPath();
            if (StringUtil.isNotEmpty(path)) {
                activity.signSoundPath = path;
                // Without a loaded invitation the path is kept only on the activity and is not
                // saved.
                if (activity.blogEntity != null) {
                    AppPrefs.saveLocalPath(activity.blogEntity.getSignsound(), path);
                }
            }
        }
    }

    @Override
    public final void onError(Throwable ex, boolean isOnCallback) {
        HttpClient.handleError(ex);
    }

    @Override
    public final void onCancelled(Callback.CancelledException cex) {
        // ignore
    }

    @Override
    public final void onFinished() {
        // ignore
    }

}
