/*
 * Removes the refresh layout from the pinned list's header views, guarded by the activity's
 * replyFooterAdded flag so it is removed only once.
 */
package com.elvoria.invite.activity;

final class RefreshHeaderRemoveTask implements Runnable {

  final Invite_Details_Activity activity;

  RefreshHeaderRemoveTask(Invite_Details_Activity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    try {
      if (activity.replyFooterAdded) {
        activity.pinnedListView.removeHeaderView(activity.refreshLayout);
        activity.replyFooterAdded = false;
      }
    } catch (Exception e) {
      e.printStackTrace();
      // If removal fails, the flag is set back to true while the list still holds any header.
      if (activity.pinnedListView.getHeaderViewsCount() > 0) {
        activity.replyFooterAdded = true;
      }
    }
  }

}
