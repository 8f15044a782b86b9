/*
 * Forwards move events to the pager only once a gesture reads as horizontal, so vertical scrolls
 * inside pages do not swipe pages.
 */
package com.elvoria.nearby_new;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 解决竖滑和横滑冲突
 */
public class MyViewPager extends ViewPager {

  private boolean isDragging = false; //当前是否拖拽

  private float downX, downY, currentX, currentY; //手指落点的x、y；移动中的x、y

  public MyViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    boolean result = false;
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      downX = ev.getRawX();
      downY = ev.getRawY();
    } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
      currentX = ev.getRawX();
      currentY = ev.getRawY();
      // Once dragging, each move also stops parent views from intercepting, until UP or CANCEL
      // clears the flag.
      if (isDragging) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
      } else {
        // Raw screen coordinates are compared with the down point. From (100, 200) to (130, 202)
        // the change is 30 across and 2 down, so dragging starts. At (130, 210) the 10 down is too
        // much, and the move is dropped by returning false.
        if (Math.abs(currentY - downY) < 5 && Math.abs(currentX - downX)
            > 20) {
          isDragging = true;
        } else {
          return result;
        }
      }
    } else if (ev.getAction() == MotionEvent.ACTION_UP
        || ev.getAction() == MotionEvent.ACTION_CANCEL) {
      isDragging = false;
    }
    result = super.dispatchTouchEvent(ev);
    return result;
  }
}
