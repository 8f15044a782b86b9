/*
 * Acts on the invitation's gift menu using the loaded blogEntity. Ids other than 1 and 2 do
 * nothing.
 */
package com.elvoria.invite.activity;

import android.content.Intent;

import com.elvoria.chat.activity.GiftShopActivity;
import com.elvoria.common.dialog.ListMenuDialog;

/**
 * Desc: 礼物菜单
 * <p/>
 */
final class GiftMenuListener implements ListMenuDialog.OnMenuClickListener {
    final Invite_Details_Activity activity;

    GiftMenuListener(Invite_Details_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMenuClick(int menuId, ListMenuDialog menuDialog) {
        switch (menuId) {
            case 1:
                // Item 1 opens GiftShopActivity for the invitation's author, passing index 6, type
                // "2" and the invitation id as type_id.
                Intent intent = new Intent(activity, GiftShopActivity.class);
                intent.putExtra("userId", activity.blogEntity.getUserid());
                intent.putExtra("index", 6);
                intent.putExtra("type", "2");
                intent.putExtra("type_id", activity.blogEntity.getId());
                activity.startActivity(intent);
                break;
            case 2:
                // Item 2 forwards the invitation by its id, with an empty string and 0 as the
                // other two arguments.
                activity.forwardBlog(activity.blogEntity.getId(), "", 0);
                break;
        }
    }

}
