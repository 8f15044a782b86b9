/*
 * Hosts two pages, a nearby view and a dynamic feed view, in a ViewPager with a custom tab header,
 * and tracks the selected page in currentTab (0 or 1). Swiping updates the header colors and the
 * add button. Tab taps move the pager, which then triggers the same update. The search button
 * opens a filter screen for whichever tab is current, and the result is saved to preferences and
 * announced by broadcast. Back sends the app to the home screen instead of closing this activity.
 */
package com.elvoria.nearby_new;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.tools.EventTracker;
import com.elvoria.control.util.ToastUtil;
import com.elvoria.control.util.ResourceUtil;
import com.elvoria.dynamic.view.DynamicFilterActivity;
import com.elvoria.dynamic.view.Dynamic_Multipic_Activity;
import com.elvoria.model.net.NetworkUtils;
import com.elvoria.nearby.view.NearbyFilterActivity;
import com.elvoria.view.BaseActivity;
import com.weihua.tools.SharePreferenceHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近和动态两个tab的页面
 */
public class NearbyActivityNew extends BaseActivity {

  private String[] tabTitles = null;

  private ViewPager viewPager = null;
  private NearbyPagerAdapter pagerAdapter;

  private List<View> pageViews = new ArrayList<View>();

  private NearByView nearbyView;

  private SharePreferenceHelp preferences = SharePreferenceHelp.getInstance(ApplicationBase.appContext);

  TextView tab1Name, tab2Name, tab1Down, tab2Down;

  private RelativeLayout tab1Layout, tab2Layout;

  Button searchButton, addButton;

  //当前选中的tab
  int currentTab;

  View.OnClickListener tabClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // The tapped view's tag must hold an Integer tab index; this listener only records it in
      // currentTab and does not move the pager.
      int tag = (Integer) view.getTag();
      if (currentTab != tag) {
        currentTab = tag;
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_nearby_new);
    getContentLayout().setFitsSystemWindows(false);
    getTintManager().setStatusBarTintEnabled(false);
    //状态栏占位视图加上状态栏高度
    View statusBarView = findViewById(R.id.statusBarTintView);
    ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
    // The status bar height is added to the placeholder's layout height only when the status bar
    // is translucent; otherwise zero is added.
    layoutParams.height = (getTintManager().isTranslucentStatus() ? getStatusBarHeight(this) : 0) + layoutParams.height;
    statusBarView.setLayoutParams(layoutParams);
    tab1Layout = (RelativeLayout) findViewById(R.id.tab1_layout);
    tab2Layout = (RelativeLayout) findViewById(R.id.tab2_layout);
    tab1Name = (TextView) findViewById(R.id.tab1_name);
    tab2Name = (TextView) findViewById(R.id.tab2_name);
    tab1Down = (TextView) findViewById(R.id.tab1_down);
    tab2Down = (TextView) findViewById(R.id.tab2_down);
    searchButton = (Button) findViewById(R.id.leftButton);
    //设置右边图片显示
    searchButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_list_top_search, 0);
    searchButton.setVisibility(View.VISIBLE);
    addButton = (Button) findViewById(R.id.rightButton);
    //设置右边图片显示
    addButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_list_top_add, 0);
    // currentTab is still 0 here, so the add button starts hidden; onPageSelected shows it only on
    // the dynamic page.
    addButton.setVisibility(currentTab == 1 ? View.VISIBLE : View.GONE);

    //第一个页面
    nearbyView = new NearByView(this);
    View view1 = nearbyView.createView();

    //第二个页面
    DynamicTabView dynamicTabView = new DynamicTabView(this);
    View view2 = dynamicTabView.createView();

    //把所有页面都填充到list中viewpager使用
    pageViews.add(view1);
    pageViews.add(view2);

    viewPager = (ViewPager) findViewById(R.id.viewpager);
    pagerAdapter = new NearbyPagerAdapter();
    viewPager.setAdapter(pagerAdapter);
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int arg0) {
        // Page 1 highlights the second tab with vip_tab_color and shows its indicator; any other
        // page highlights the first.
        currentTab = arg0;
        if (1 == arg0) {
          tab1Name.setTextColor(ResourceUtil.getColor2(R.color.white));
          tab1Down.setVisibility(View.INVISIBLE);
          tab2Name.setTextColor(ResourceUtil.getColor2(R.color.vip_tab_color));
          tab2Down.setVisibility(View.VISIBLE);
        } else {
          tab1Name.setTextColor(ResourceUtil.getColor2(R.color.vip_tab_color));
          tab1Down.setVisibility(View.VISIBLE);
          tab2Name.setTextColor(ResourceUtil.getColor2(R.color.white));
          tab2Down.setVisibility(View.INVISIBLE);
        }
        if (addButton != null) {
          addButton.setVisibility(currentTab == 1 ? View.VISIBLE : View.GONE);
        }
      }

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {
      }

      @Override
      public void onPageScrollStateChanged(int arg0) {
      }
    });
    // With only two pages, a limit of 2 keeps both page views attached while they are off screen.
    viewPager.setOffscreenPageLimit(2);
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (nearbyView != null) {
      nearbyView.refreshIfStale();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    currentTab = 0;
  }

  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.leftButton:
        EventTracker.trackEvent(72);
        // Request code 3 goes to the dynamic filter and 1 to the nearby filter; onActivityResult
        // uses these codes to choose which preferences and which broadcast to update.
        if (currentTab == 1) {
          Intent intent = new Intent(this, DynamicFilterActivity.class);
          intent.putExtra("isNear", "0");
          startActivityForResult(intent, 3);
        } else {
          Intent intent = new Intent(this, NearbyFilterActivity.class);
          intent.putExtra("isNear", "0");
          startActivityForResult(intent, 1);
        }
        break;
      case R.id.rightButton:// 跳转到发表图文动态页面
        // Publishing needs a network; without one a toast is shown and nothing is opened.
        if (!NetworkUtils.isNetworkAvailable()) {
          ToastUtil.showToast(this, "网络异常，请检查网络", 1);
        } else {
          Intent it = new Intent(this, Dynamic_Multipic_Activity.class);
          it.putExtra("tempindex", 0);
          startActivity(it);
        }
        break;
      case R.id.tab1_layout:
        // Moving the pager to a different item fires onPageSelected, which refreshes the header
        // and the add button.
        if (currentTab != 0) {
          currentTab = 0;
          viewPager.setCurrentItem(currentTab);
        }
        break;
      case R.id.tab2_layout:
        if (currentTab != 1) {
          currentTab = 1;
          viewPager.setCurrentItem(currentTab);
        }
        break;
      default:
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (data != null) {
      if (requestCode == 1) {
        Intent intent = new Intent("com.elvoria.get.new_nearby_list_new.action");
        // A sex of 0, the default when the extra is missing, keeps the saved nearby choice;
        // likewise an avatarstatus of -1 keeps the saved avatar filter.
        int selectSex = data.getIntExtra("sex", 0);
        if (selectSex != 0) {
          preferences.setIntValue("selectSex_yinyuan", selectSex);
        }
        int avatarStatus = data.getIntExtra("avatarstatus", -1);
        if (avatarStatus != -1) {
          preferences.setIntValue("avatarstatus_yinyuan", avatarStatus);
        }
        // The broadcast carries no extras; the new filter values travel only through the
        // preferences written above.
        ApplicationBase.appContext.sendBroadcast(intent);
      } else if (requestCode == 3) {
        Intent intent = new Intent("com.elvoria.get.new_dynamic_list_new.action");
        int selectSex = data.getIntExtra("sex", 0);

        // Sex values 1 and 2 are passed on and saved unchanged, while 3 is sent and saved as 0;
        // for example a result of 3 yields gender "0" and selectSex 0. Any other value adds no
        // gender extra and leaves the saved choice.
        if (selectSex == 1) {
          intent.putExtra("gender", String.valueOf(selectSex));
          preferences.setIntValue("selectSex", 1);
        } else if (selectSex == 2) {
          intent.putExtra("gender", String.valueOf(selectSex));
          preferences.setIntValue("selectSex", 2);
        } else if (selectSex == 3) {
          intent.putExtra("gender", "0");
          preferences.setIntValue("selectSex", 0);
        }
        int avatarStatus = data.getIntExtra("avatarstatus", -1);
        if (avatarStatus != -1) {
          preferences.setIntValue("avatarstatus", avatarStatus);
        }
        ApplicationBase.appContext.sendBroadcast(intent);
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * 返回键处理：回到桌面
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Starting the home activity with NEW_TASK moves the user to the launcher while this activity
    // stays in its task; returning true stops the default back handling that would finish it.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      Intent localIntent = new Intent(Intent.ACTION_MAIN);
      localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      localIntent.addCategory(Intent.CATEGORY_HOME);
      startActivity(localIntent);

      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * viewpager适配器
   *
   */
  final class NearbyPagerAdapter extends PagerAdapter {
    //当viewpager初始化时，viewpager获取itme的大小
    @Override
    public int getCount() {
      // The adapter serves the page views built once in onCreate, so after onCreate the count is
      // two.
      return pageViews.size();
    }

    //判断显示的是否是同一个对象
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
      // Pages are keyed by the view itself, since instantiateItem returns the view as its key
      // object.
      return (arg0 == arg1);
    }

    //当要显示view的时候被调用，初始化，使其能够显示出来
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      container.addView(pageViews.get(position));
      return pageViews.get(position);
    }

    //当view销毁时，viewpager被调用
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // Removing the view only detaches it from the pager; it stays in pageViews and is added
      // again by instantiateItem.
      container.removeView(pageViews.get(position));
    }
  }
}
