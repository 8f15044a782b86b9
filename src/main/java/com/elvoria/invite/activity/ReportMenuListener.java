/*
 * Opens ReportPhotosDescAcivity to report the invitation, with the menu item choosing the report
 * type. Items 1 to 5 each store their own id in the activity's guardCount and pass it as
 * reportType. Any other id builds the intent but never starts it.
 */
package com.elvoria.invite.activity;

import android.content.Intent;

import com.elvoria.common.dialog.ListMenuDialog;
import com.elvoria.view.activity.ReportPhotosDescAcivity;

/**
 * Desc: 举报菜单监听
 * <p/>
 */
final class ReportMenuListener implements ListMenuDialog.OnMenuClickListener {
    final Invite_Details_Activity activity;

    ReportMenuListener(Invite_Details_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMenuClick(int menuId, ListMenuDialog menuDialog) {
        // "from" is always 1 here. "specilid" is the invitation id, or an empty string when no
        // invitation is loaded.
        Intent reportIntent = new Intent(activity, ReportPhotosDescAcivity.class);
        reportIntent.putExtra("from", 1);
        reportIntent.putExtra("specilid", activity.blogEntity != null ? activity.blogEntity.getId() : "");
        switch (menuId) {
            case 1:
                // For example, item 3 sets guardCount to 3, adds the author id as "userid" when an
                // invitation is loaded, and sends reportType 3. guardCount keeps the last choice
                // after the report screen opens.
                activity.guardCount = 1;
                // Without a loaded invitation the intent simply lacks "userid".
                if (activity.blogEntity != null) reportIntent.putExtra("userid", activity.blogEntity.getUserid());
                reportIntent.putExtra("reportType", activity.guardCount);
                activity.startActivity(reportIntent);
                break;
            case 2:
                activity.guardCount = 2;
                if (activity.blogEntity != null) reportIntent.putExtra("userid", activity.blogEntity.getUserid());
                reportIntent.putExtra("reportType", activity.guardCount);
                activity.startActivity(reportIntent);
                break;
            case 3:
                activity.guardCount = 3;
                if (activity.blogEntity != null) reportIntent.putExtra("userid", activity.blogEntity.getUserid());
                reportIntent.putExtra("reportType", activity.guardCount);
                activity.startActivity(reportIntent);
                break;
            case 4:
                activity.guardCount = 4;
                if (activity.blogEntity != null) reportIntent.putExtra("userid", activity.blogEntity.getUserid());
                reportIntent.putExtra("reportType", activity.guardCount);
                activity.startActivity(reportIntent);
                break;
            case 5:
                activity.guardCount = 5;
                if (activity.blogEntity != null) reportIntent.putExtra("userid", activity.blogEntity.getUserid());
                reportIntent.putExtra("reportType", activity.guardCount);
                activity.startActivity(reportIntent);
                break;
        }
    }

}
