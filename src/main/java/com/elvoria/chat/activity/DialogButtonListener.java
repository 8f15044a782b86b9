/*
 * Maps a tapped menu id to an entry of the button list it was built with and passes that
 * DialogButton to NewChatActivity.handleDialogButton.
 */
package com.elvoria.chat.activity;

import com.elvoria.common.dialog.ListMenuDialog;
import com.elvoria.nearby.entity.DialogButton;

import java.util.ArrayList;

final class DialogButtonListener implements ListMenuDialog.OnMenuClickListener {
    final NewChatActivity activity;
    private final ArrayList list;

    DialogButtonListener(NewChatActivity activity2, ArrayList list) {
        activity = activity2;
        this.list = list;
    }

    @Override
    public final void onMenuClick(int menuId, ListMenuDialog thisDiaLogs) {
        // The menu id is used directly as the list index, so ids must run from 0 to the list size
        // minus one; a null entry is ignored.
        DialogButton btn = (DialogButton) list.get(menuId);
        if (btn != null) {
            NewChatActivity.handleDialogButton(activity, null, btn);
        }
    }
}
