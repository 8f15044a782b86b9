/*
 * When item 1 is chosen, copies the string stored as the menu dialog's data to the clipboard and
 * confirms with a 复制成功 toast. Any other item does nothing.
 */
package com.elvoria.invite.activity;

import android.content.Context;
import android.text.ClipboardManager;

import com.elvoria.common.dialog.ListMenuDialog;
import com.elvoria.control.util.ToastUtil;

/**
 * Desc: 复制文本菜单监听
 * <p/>
 */
final class CopyTextMenuListener implements ListMenuDialog.OnMenuClickListener {
    final Invite_Details_Activity activity;

    CopyTextMenuListener(Invite_Details_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMenuClick(int menuId, ListMenuDialog menuDialog) {
        switch (menuId) {
            case 1:// 复制
                // The dialog's data must be a String here, or the cast fails.
                String str = (String) menuDialog.getData();
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(str);
                ToastUtil.show(activity, "复制成功", 1);
                break;
        }
    }

}
