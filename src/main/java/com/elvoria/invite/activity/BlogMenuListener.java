/*
 * Acts on the invitation's own options menu, using the author id and the loaded entity that the
 * activity holds. The menu id picks the action, and ids outside 1 to 4 do nothing.
 */
package com.elvoria.invite.activity;

import android.content.Intent;

import com.elvoria.common.dialog.ListMenuDialog;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.util.StringUtil;
import com.elvoria.more.view.MyInfoActivity;
import com.elvoria.nearby.view.UserInfoDetailActivity;

/**
 * Desc: 菜单监听
 * <p/>
 */
final class BlogMenuListener implements ListMenuDialog.OnMenuClickListener {
    final Invite_Details_Activity activity;

    BlogMenuListener(Invite_Details_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMenuClick(int menuId, ListMenuDialog menuDialog) {
        // Id 1 toggles follow, 2 opens the author's profile, 3 deletes the invitation and 4 cancels
        // it (取消邀约 takes it back).
        switch (menuId) {
            case 1:
                // The loading dialog is shown before the follow request. The second argument is 2
                // when the author is already followed and 1 otherwise, so the same item flips the
                // state.
                activity.showLoadingDialog();
                if (activity.isFollowed) {
                    activity.followUser(activity.blogUserId, 2);
                } else {
                    activity.followUser(activity.blogUserId, 1);
                }
                break;
            case 2:
                // With no author id nothing opens. The current user's own id opens MyInfoActivity
                // and any other id opens UserInfoDetailActivity, each given the id as "userid".
                if (StringUtil.isNotEmpty(activity.blogUserId)) {
                    if (activity.blogUserId.equals(ApplicationBase.currentUser.getUserid())) {
                        Intent intent = new Intent(activity, MyInfoActivity.class);
                        intent.putExtra("userid", activity.blogUserId);
                        activity.openActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, UserInfoDetailActivity.class);
                        intent.putExtra("userid", activity.blogUserId);
                        activity.openActivity(intent);
                    }
                }
                break;
            case 3:
                // Both delete and cancel use the loaded invitation's id.
                activity.deleteInvite(activity.blogEntity.getId());
                break;
            case 4:
                activity.cancelInvite(activity.blogEntity.getId());
                break;
        }
    }

}
