/*
 * Routes the two-item photo menu of NewChatActivity: id 0 picks a local image, id 1 takes a photo,
 * and any other id does nothing.
 */
package com.elvoria.chat.activity;

import com.elvoria.common.dialog.ListMenuDialog;

final class PhotoMenuListener implements ListMenuDialog.OnMenuClickListener {
    final NewChatActivity activity;

    PhotoMenuListener(NewChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMenuClick(int MenuId, ListMenuDialog thisDiaLogs) {
        switch (MenuId) {
        case 0:
            activity.pickLocalImage();
            break;

        case 1:
            activity.takePhoto();
            break;

        default:
            break;
        }
    }
}
