/*
 * A small transparent dialog, 50 dp square, pinned to the top-left edge at a height derived from a
 * caller-given y coordinate. onCreate inflates the plugin layout and sizes the window; slideOut
 * then waits delayMillis, slides the content left by its own width over 500 ms, dismisses the
 * dialog and passes an empty string to the callback. slideOut uses contentView, so it must run
 * after onCreate.
 */
package com.tencent.tbs.ug.core.ugFileReader;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.tencent.tbs.ug.plugin.PluginResources;
import com.tencent.tbs.ug.core.UgUtils;
import com.tencent.tbs.ug.core.ugFileReader.Utils.FileUtils;

public class SideDialog extends Dialog {
  private static final String TAG = "SideDialog";

  View contentView;

  int halfHeight;

  int dialogWidth = FileUtils.dpToPxMiniqb(50);

  int dialogHeight = FileUtils.dpToPxMiniqb(50);

  long delayMillis;

  Context context;

  int topOffset;

  ValueCallback callback;

  public SideDialog(Context context, int topY, long delayMillis, ValueCallback callback) {
    super(context);
    // The callback is required because slideOut calls it unconditionally.
    if (callback == null)
      throw new RuntimeException("callback is null");

    this.delayMillis = delayMillis;
    this.context = context;
    // Centers the dialog on topY: subtract half its height and the status bar height, then add 7
    // dp. E.g. at 3x density with a 72 px status bar, topY 600 gives 600 - 75 - 72 + 21 = 474.
    topOffset = topY - dialogHeight / 2 - UgUtils.getStatusBarHeightFromSystem() + FileUtils.dpToPxMiniqb(7);
    this.callback = callback;
  }

  void slideOut() {
    TranslateAnimation animation = new TranslateAnimation(0, -dialogWidth, 0, 0);
    animation.setDuration(500);
    animation.setInterpolator(new AccelerateInterpolator());
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // dismiss runs before the callback, so the callback sees the dialog already gone.
        dismiss();
        callback.onReceiveValue("");
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });

    // The delay is counted from the slideOut call on the view's own handler.
    contentView.postDelayed(new Runnable() {
      @Override
      public void run() {
        contentView.startAnimation(animation);
      }
    }, delayMillis);
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);

    setCanceledOnTouchOutside(false);

    halfHeight = dialogHeight / 2;

    requestWindowFeature(Window.FEATURE_NO_TITLE);

    contentView = View.inflate(UgUtils.getPluginContext(), PluginResources.layout.side_dialog_view, null);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    params.gravity = Gravity.CENTER;
    setContentView(contentView, params);

    Window window = getWindow();

    if (window != null) {
      // No dimming, a transparent background and zero decor padding leave only the inflated view
      // visible at exactly its set size.
      window.setDimAmount(0f);
      window.setBackgroundDrawableResource(android.R.color.transparent);
      window.getDecorView().setPadding(0, 0, 0, 0);

      WindowManager.LayoutParams windowParams = window.getAttributes();

      DisplayMetrics dm = new DisplayMetrics();
      window.getWindowManager().getDefaultDisplay().getMetrics(dm);

      if (windowParams != null) {
        windowParams.height = dialogHeight;
        windowParams.width = dialogWidth;
        // Taken from the top edge, because gravity is set to TOP|LEFT below.
        windowParams.y = topOffset;

        window.setAttributes(windowParams);
      }

      window.setGravity(Gravity.TOP | Gravity.LEFT);
    }
  }
}
