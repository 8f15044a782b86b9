/*
 * Shows a strip of up to four medal images and opens the full medal list when any of them is
 * tapped. getView inflates the strip once, and then on every call it reattaches the shared click
 * listener to each image and asks each image's parent not to intercept touches. bindMedals keeps
 * the whole list and draws its first four entries. setNickName stores the owner's name, and the
 * click handler packs the name and the list into a MedalList for GetMedalListActivity.
 */
package com.elvoria.nearby.view.layout;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.elvoria.R;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.util.StringUtil;
import com.elvoria.more.entity.MedalEntity;
import com.elvoria.more.entity.MedalList;
import com.elvoria.view.activity.GetMedalListActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 勋章列表项
 *
 */
public final class MedalListItemView extends com.elvoria.nearby.view.layout.ItemViewBase {

    /**
     * 图像显示
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ms_common_def_header).showImageOnFail(R.drawable.ms_common_def_header).cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).build();
  /**
   * Stays an empty string until setNickName is called, so a tap before that sends an empty name.
   */
  private String nickName = "";
  /**
   * The whole list passed to bindMedals, including entries beyond the four shown; it stays null
   * until a non-empty list is bound.
   */
  List<MedalEntity> medals;
  /**	 * 勋章图片 */
  private ImageView medalOne, medalTwo, medalThree, medalFour;

  /**
   * 点击listener
   */
  View.OnClickListener clickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      MedalList medalList = new MedalList();
      medalList.setName(nickName);
      medalList.setMedalList(medals);
      // The activity is started from the application context, not from this item's context, which
      // is why FLAG_ACTIVITY_NEW_TASK is added.
      Intent intent = new Intent(ApplicationBase.appContext, GetMedalListActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("medalList", medalList);
      ApplicationBase.appContext.startActivity(intent);
    }
  };

  /**
   * 构造函数
   */
  public MedalListItemView(Context context) {
    super(context);
    this.context = context;
  }

  /**
   * 初始化Item布局
   */
  public final View getView() {
    if (rootView == null) {
      rootView = LayoutInflater.from(context).inflate(R.layout.layout_medal_list, null);
      medalOne = (ImageView) rootView.findViewById(R.id.img_medal_one);
      medalTwo = (ImageView) rootView.findViewById(R.id.img_medal_two);
      medalThree = (ImageView) rootView.findViewById(R.id.img_medal_three);
      medalFour = (ImageView) rootView.findViewById(R.id.img_medal_four);
    }

    // These steps run on every getView call, not only when the layout is first inflated.
    medalOne.setOnClickListener(clickListener);
    medalTwo.setOnClickListener(clickListener);
    medalThree.setOnClickListener(clickListener);
    medalFour.setOnClickListener(clickListener);
    medalOne.getParent().requestDisallowInterceptTouchEvent(true);
    medalTwo.getParent().requestDisallowInterceptTouchEvent(true);
    medalThree.getParent().requestDisallowInterceptTouchEvent(true);
    medalFour.getParent().requestDisallowInterceptTouchEvent(true);
    return rootView;
  }

  /**
   * 绑定列表数据
   */
  public final void bindMedals(final List<MedalEntity> medalList) {
    // A null or empty list returns without changing any slot or the stored medals.
    if (medalList != null && medalList.size() > 0) {
      medals = medalList;
      // Each slot is made visible only when the list reaches its position: with two medals, slots
      // one and two are shown and filled, while slots three and four are left as they were.
      if (medalList.size() > 0) {
        medalOne.setVisibility(View.VISIBLE);
        // An empty image URL sets the default header drawable as the background instead of loading
        // a picture.
        if (!StringUtil.isEmpty(medalList.get(0).getImage())) {
          ImageLoader.getInstance().displayImage(medalList.get(0).getImage(), medalOne, imageOptions);
        } else {
          medalOne.setBackgroundResource(R.drawable.ms_common_def_header);
        }
      }

      if (medalList.size() >= 2) {
        medalTwo.setVisibility(View.VISIBLE);
        if (!StringUtil.isEmpty(medalList.get(1).getImage())) {
          ImageLoader.getInstance().displayImage(medalList.get(1).getImage(), medalTwo, imageOptions);
        } else {
          medalTwo.setBackgroundResource(R.drawable.ms_common_def_header);
        }
      }

      if (medalList.size() >= 3) {
        medalThree.setVisibility(View.VISIBLE);
        if (!StringUtil.isEmpty(medalList.get(2).getImage())) {
          ImageLoader.getInstance().displayImage(medalList.get(2).getImage(), medalThree, imageOptions);
        } else {
          medalThree.setBackgroundResource(R.drawable.ms_common_def_header);
        }
      }

      if (medalList.size() >= 4) {
        medalFour.setVisibility(View.VISIBLE);
        if (!StringUtil.isEmpty(medalList.get(3).getImage())) {
          ImageLoader.getInstance().displayImage(medalList.get(3).getImage(), medalFour, imageOptions);
        } else {
          medalFour.setBackgroundResource(R.drawable.ms_common_def_header);
        }
      }
    }
  }

  public void setNickName(String name) {
    nickName = name;
  }
}
