/*
 * Reacts to the choice made in a custom confirmation dialog and asks the details activity to
 * delete the bound comment only when the user picks ok.
 */
package com.elvoria.invite.activity;

import com.elvoria.common.dialog.CustomizeDialog;
import com.elvoria.common.dialog.CustomzieHelp;
import com.elvoria.dynamic.entity.CommentsInfo;

final class CommentDeleteListener implements CustomizeDialog.OnDialogPickListener {

  final Invite_Details_Activity activity;
  private final CommentsInfo comment;

  CommentDeleteListener(Invite_Details_Activity activity, CommentsInfo comment) {
    this.activity = activity;
    this.comment = comment;
  }

  @Override
  public void onDialogPick(CustomzieHelp.DialogPick dialogPick, CustomizeDialog dialog, Object arg1, Object arg2) {
    // Any pick other than ok leaves the comment in place, and this listener does not dismiss the
    // dialog itself.
    if (CustomzieHelp.DialogPick.ok.equals(dialogPick)) {
      Invite_Details_Activity.deleteComment(activity, comment);
    }
  }
}
