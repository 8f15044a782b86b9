/*
 * When an animation ends, hides the animated overlay image and, if the activity's showHints flag
 * is set, copies the overlay's bitmap into the avatar view and makes the avatar open a three-item
 * menu: send a gift, pick a local image, or take a photo. The listener reads and writes fields of
 * the NewChatActivity it is given, so it must be built with that activity and run while its views
 * exist. A stored preference flag makes the first-time "快速发图" hint animation play only once; the
 * flag is then saved as false.
 */
package com.elvoria.chat.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.elvoria.R;
import com.elvoria.common.dialog.DialogItem;
import com.elvoria.common.dialog.ListMenuDialog;
import com.elvoria.common.util.AnimationHelper;
import com.weihua.tools.SharePreferenceHelp;

import java.util.ArrayList;

/**
 * Holds the activity whose animImage, avatarView, hintText, showHints and userId fields the
 * callback uses.
 */
final class CallAnimationListener extends AnimationHelper.AnimationEndAdapter {
    final NewChatActivity activity;

    CallAnimationListener(NewChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation arg0) {
        // The overlay is hidden whether or not hints are on; every later step runs only when
        // showHints is true.
        activity.animImage.setVisibility(View.GONE);
        if (activity.showHints) {
            // The bitmap is copied only when the overlay holds a drawable; when getDrawable
            // returns null the avatar keeps its current image.
            if ((BitmapDrawable) activity.animImage.getDrawable() != null) {
                activity.avatarView.setImageBitmap(((BitmapDrawable) activity.animImage
                        .getDrawable()).getBitmap());
            }
            activity.avatarView.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View arg0) {
                    // Menu ids 1, 2 and 3 built here must match the switch cases below, which open
                    // the gift shop, the local image picker and the camera.
                    ArrayList<DialogItem> longMenuList = new ArrayList<DialogItem>();

                    DialogItem info0 = new DialogItem(1,
                            "送礼物");
                    DialogItem info = new DialogItem(2,
                            "本地图片");
                    DialogItem info2 = new DialogItem(3,
                            "手机照片");
                    longMenuList.add(info0);
                    longMenuList.add(info);
                    longMenuList.add(info2);
                    ListMenuDialog gmlist = new ListMenuDialog(activity);
                    gmlist.setTitle("请选择");
                    gmlist.setCanceledOnTouchOutside(true);
                    gmlist.setMenuItems(longMenuList);
                    gmlist.setCanceledOnTouchOutside(true);
                    gmlist.setOnMenuClickListener(new ListMenuDialog.OnMenuClickListener() {
                        @Override
                        public final void onMenuClick(int MenuId,
                                ListMenuDialog thisDiaLogs) {

                            switch (MenuId) {
                            case 1:
                                // 点击礼物之後的事件
                                Intent intentxx = new Intent(
                                        activity,
                                        GiftShopActivity.class);
                                // GiftShopActivity reads userId as the gift receiver and index as
                                // its startIndex; since 1 is not 5, 6 or 7, the shop shows no done
                                // button and asks for the default gift list type.
                                intentxx.putExtra("userId", activity.userId);
                                intentxx.putExtra("index", 1);
                                activity.startActivity(intentxx);
                                break;

                            case 2:
                                activity.pickLocalImage();
                                break;

                            case 3:
                                activity.takePhoto();
                                break;

                            default:
                                break;

                            }
                        }
                    });
                    gmlist.show();

                    // Tapping the avatar also stops and hides the hint, so the first-time tip goes
                    // away once the user has used the avatar.
                    activity.hintText.clearAnimation();
                    activity.hintText.setVisibility(View.GONE);
                }
            });

            // 第一次的时候

            if (SharePreferenceHelp.getInstance(activity).getBooleanValue(
                    "firstCreateCallSuc", true)) {
                // The flag is written false before the tip animates, so the tip is not shown again
                // on later animation ends.
                SharePreferenceHelp.getInstance(activity).setBooleanValue(
                        "firstCreateCallSuc", false);
                activity.hintText.clearAnimation();
                activity.hintText.setVisibility(View.VISIBLE);
                activity.hintText.setText("快速发图");
                Animation animation = AnimationUtils.loadAnimation(activity,
                        R.anim.wavetip_int_no_tdismiss);
                // setFillAfter keeps the hint in the animation's final state after it finishes.
                animation.setFillAfter(true);
                activity.hintText.startAnimation(animation);
            }
        }
    }
}
