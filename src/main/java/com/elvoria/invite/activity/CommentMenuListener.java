/*
 * Runs the menu opened on a single comment, whose CommentsInfo is the dialog's data. Reply copies
 * the comment's blog id, user id and nickname into the activity and opens the input box with a
 * reply hint. Copy puts the comment text on the clipboard, and delete is handed to the activity's
 * confirm dialog.
 */
package com.elvoria.invite.activity;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

import com.elvoria.common.dialog.ListMenuDialog;
import com.elvoria.common.util.KeyboardUtil;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.dynamic.entity.CommentsInfo;

/**
 * Desc: 评论按钮监听
 * <p/>
 */
final class CommentMenuListener implements ListMenuDialog.OnMenuClickListener {
    final Invite_Details_Activity activity;

    CommentMenuListener(Invite_Details_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMenuClick(int menuId, ListMenuDialog menuDialog) {
        // The dialog's data is the comment the menu was opened on.
        CommentsInfo info = (CommentsInfo) menuDialog.getData();
        switch (menuId) {
            case 0://回复
                activity.blogId = info.blog_id;
                activity.replyUserId = info.userid;
                activity.replyNickname = info.nickname;
                // The stored hint is also set on the input field. For nickname abc it reads
                // 回复@abc:.
                activity.commentHint = "回复@".concat(activity.replyNickname).concat(":");
                activity.inputEditText.setHint(activity.commentHint);
                // The input row is shown before the keyboard is raised on the field.
                if (activity.inputLayout != null) {
                    activity.inputLayout.setVisibility(View.VISIBLE);
                }
                if (activity.inputEditText != null) {
                    KeyboardUtil.showKeyboard(activity, activity.inputEditText);
                }
                break;
            case 1:// 复制
                ClipboardManager clipBoard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // An empty comment is still copied and toasted; only a null text skips both.
                if (info != null && info.getComments() != null) {
                    String value = info.getComments();
                    clipBoard.setText(value);
                    ToastUtil.show(activity, "复制成功", 1);
                }
                break;
            case 2://删除
                // Delete asks first (CommentDeleteListener deletes on ok).
                activity.showDeleteDialog(info);
                break;
        }
    }

}
