/*
 * Renders one row of a guard list: getView inflates and caches the row's views once, bindGuard
 * fills them from a UserGuardInfo and picks a rank icon from the row index, and a tap on the row
 * opens the user detail screen for the bound guard. getView must run before bindGuard, because
 * bindGuard writes into the views that getView looks up. The click handler reads the guardInfo
 * field that bindGuard last stored, so one instance shows one guard at a time.
 */
package com.elvoria.nearby.view.layout;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.common.image.ImageDisplayer;
import com.elvoria.control.util.StringUtil;
import com.elvoria.nearby.entity.UserBaseInfo;
import com.elvoria.nearby.view.UserInfoDetailActivity;
import com.elvoria.user.model.UserGuardInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 守护列表项
 */
public final class GuardItemView extends com.elvoria.nearby.view.layout.ItemViewBase {

  /**
   * 用户名文本
   */
  TextView nameText;
  /**
   * 好友度
   */
  TextView duText;
  /**
   * 守护级别图标
   */
  TextView iconView;
  /**
   * 守护者头像
   */
  ImageView headImage;
  /**
   * 分割线
   */
  ImageView dividerLine;
  /**
   * 跳转到详情页的父布局
   */
  RelativeLayout guardLayout;
  /**
   * 图像显示
   */
  private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ms_common_def_header).showImageOnFail(R.drawable.ms_common_def_header).cacheInMemory(true).cacheOnDisc(true).displayer(new ImageDisplayer()).imageScaleType(ImageScaleType.EXACTLY).build();
  /**
   * 守护信息
   */
  UserGuardInfo guardInfo = null;
  /**
   * item view点击事件
   */
  View.OnClickListener clickListener = new View.OnClickListener() {

    @Override
    public final void onClick(View v) {
      // Builds a UserBaseInfo carrying only the guard's user id, avatar and nickname; the distance
      // extra below is read from this fresh object, so it holds whatever UserBaseInfo defaults to.
      UserBaseInfo userBaseInfo = new UserBaseInfo();
      userBaseInfo.setUserid(guardInfo.getUserid());
      userBaseInfo.setAvatar(guardInfo.getAvatar());
      userBaseInfo.setNickname(guardInfo.getNickname());
      Intent intent = new Intent(context, UserInfoDetailActivity.class);
      intent.putExtra("distance", userBaseInfo.getDistance());
      intent.putExtra("userid", userBaseInfo.getUserid());
      intent.putExtra("userInfo", userBaseInfo);
      context.startActivity(intent);
    }
  };

  /**
   * 构造函数
   */
  public GuardItemView(Context context) {
    super(context);
    this.context = context;
  }

  /**
   * 初始化Item布局
   */
  public final View getView() {
    // The row is inflated only once; later calls return the cached rootView with the same child
    // references and listener.
    if (rootView == null) {
      rootView = LayoutInflater.from(context).inflate(R.layout.layout_item_user_guard, null);
      guardLayout = (RelativeLayout) rootView.findViewById(R.id.guard_layout);
      headImage = (ImageView) rootView.findViewById(R.id.img_user_guard_head);
      dividerLine = (ImageView) rootView.findViewById(R.id.divider_line_one);
      iconView = (TextView) rootView.findViewById(R.id.img_user_guard_icon);
      duText = (TextView) rootView.findViewById(R.id.tv_user_guard_du);
      nameText = (TextView) rootView.findViewById(R.id.tv_user_guard_name);
      guardLayout.setOnClickListener(clickListener);
    }

    return rootView;
  }

  /**
   * 绑定列表数据
   */
  public final void bindGuard(final UserGuardInfo guardInfo, final int index) {
    // A null guardInfo leaves the row and the previously stored guardInfo unchanged.
    if (guardInfo != null) {
      this.guardInfo = guardInfo;
      duText.setText(this.guardInfo.getFriendly());
      nameText.setText(this.guardInfo.getNickname());
      // With no avatar URL, the default header drawable is set as the background instead of being
      // loaded through ImageLoader.
      if (!StringUtil.isEmpty(guardInfo.getAvatar())) {
        ImageLoader.getInstance().displayImage(guardInfo.getAvatar(), headImage, imageOptions);
      } else {
        headImage.setBackgroundResource(R.drawable.ms_common_def_header);
      }

      // Index 0 chooses among four icons by comparing watch_type with the strings "1", "2" and
      // "3"; for example "2" gives the purple variant and any other value the fallback icon. This
      // row also hides its divider line.
      if (index == 0) {
        if (this.guardInfo.getWatch_type().equals("1")) {
          iconView.setBackgroundResource(R.drawable.ms_details_angel_one);
        } else if (this.guardInfo.getWatch_type().equals("2")) {
          iconView.setBackgroundResource(R.drawable.ms_details_angel_one_purple);
        } else if (this.guardInfo.getWatch_type().equals("3")) {
          iconView.setBackgroundResource(R.drawable.ms_details_angel_one_orange);
        } else {
          iconView.setBackgroundResource(R.drawable.ms_details_angel_one_no);
        }

        dividerLine.setVisibility(View.GONE);
      } else if (index == 1) {
        iconView.setBackgroundResource(R.drawable.ms_details_angel_two);
      } else if (index == 2) {
        iconView.setBackgroundResource(R.drawable.ms_details_angel_three);
      } else if (index == 3) {
        iconView.setBackgroundResource(R.drawable.pl_data_top4_icon);
      } else if (index == 4) {
        iconView.setBackgroundResource(R.drawable.pl_data_top5_icon);
      } else {
        iconView.setVisibility(View.GONE);
      }
    }
  }
}
