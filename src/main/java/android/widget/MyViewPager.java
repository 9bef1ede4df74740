/*
 * A ViewPager whose swipe paging can be switched off: after setSlide(false), both touch
 * interception and touch handling return false, so the pager neither intercepts children's touches
 * nor drags, while setCurrentItem still changes pages from code. The scrollTo and setCurrentItem
 * overrides only delegate to ViewPager.
 */
package android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
  /**
   * False by default, so swiping works until setSlide(false) is called.
   */
  private boolean noScroll = false;

  public MyViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MyViewPager(Context context) {
    super(context);
  }

  @Override
  public void scrollTo(int x, int y) {
    super.scrollTo(x, y);
  }

  @Override
  public void setCurrentItem(int item, boolean smoothScroll) {
    super.setCurrentItem(item, smoothScroll);
  }

  @Override
  public void setCurrentItem(int item) {
    super.setCurrentItem(item);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    if (noScroll)
      return false;
    else
      return super.onInterceptTouchEvent(event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (noScroll)
      return false;
    else
      return super.onTouchEvent(event);
  }

  public void setSlide(boolean enabled) {
    if (enabled) {
      noScroll = false;
    } else {
      noScroll = true;
    }
  }

}
