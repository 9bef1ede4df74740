/*
 * Hosts an IUgView in a light-themed Dialog, wrapped in a grey FrameLayout whose 1-pixel padding
 * shows as a border. onCreate reads size, padding, gravity, colour, dim and a coordinate pair from
 * the UgDialogAttr of the config for posId, then applies them to the window. Values not read keep
 * their defaults. resize later changes the window size with the same rules, posting the change
 * through the content view.
 */
package com.tencent.tbs.ug.core.tbsenv;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.tbs.ug.core.UgUtils;
import com.tencent.tbs.ug.core.framework.IUgDialog;
import com.tencent.tbs.ug.core.framework.IUgView;
import com.tencent.tbs.ug.core.framework.UgController;
import com.tencent.tbs.ug.core.framework.UgDialogAttr;

public class ViewDialog extends Dialog implements IUgDialog {
	private static final String LOG_TAG = "UgViewDialog";
	private IUgView view;
	private View contentView;
	private String posId;

	public ViewDialog(Context context, String posId, IUgView view) {
		super(context, android.R.style.Theme_Light);
		this.posId = posId;
		this.view = view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		contentView = new FrameLayout(getContext());
		// The grey shows only as the 1-pixel edge around the hosted view, and a configured colour
		// replaces it below.
		contentView.setBackgroundColor(0xFF888888);
		contentView.setPadding(1, 1, 1, 1);

		View container = view.getView();
		if (container != null) {
			((FrameLayout) contentView).addView(container, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}

		setCanceledOnTouchOutside(true);
		// -1 marks dim, colour, width and height as unset. An opaque white colour, which is -1 as
		// an int, therefore keeps the grey.
		float dim = -1;

		int backgroundColor = -1;
		int gravity = Gravity.CENTER;
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;
		int width = -1;
		int height = -1;
		// The one-element default makes the coordinate step below skip unless the config supplies
		// exactly two values.
		int[] coordinateXY = {0};
		try {
			// If there is no config for posId, or any getter throws, the values read before the
			// failure are kept and the rest stay at their defaults.
			UgDialogAttr ugDialogAttr = UgController.getInstance().getUgConfigByPosId(posId).getUgDialogAttr();
			width = ugDialogAttr.getWidth();
			height = ugDialogAttr.getHeight();
			left = ugDialogAttr.getPaddingLeft();
			right = ugDialogAttr.getPaddingRight();
			top = ugDialogAttr.getPaddingTop();
			bottom = ugDialogAttr.getPaddingBottom();
			gravity = ugDialogAttr.getGravity();
			backgroundColor = ugDialogAttr.getBackGroundColor();
			dim = ugDialogAttr.getDim();
			coordinateXY = ugDialogAttr.getCoordinateXY();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (backgroundColor != -1) {
			contentView.setBackgroundColor(backgroundColor);
		}

		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏
		setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
				, ViewGroup.LayoutParams.MATCH_PARENT));
		Window window = getWindow();
		if (null != window) {
			if (dim != -1) {
				window.setDimAmount(dim);
			}
			// The transparent window background leaves only the content view's colour visible, and
			// the decor padding acts as outer margins.
			window.setBackgroundDrawableResource(android.R.color.transparent);
			window.getDecorView().setPadding(left, top, right, bottom);
			//设置位置
			WindowManager.LayoutParams params = window.getAttributes();
			DisplayMetrics dm = new DisplayMetrics();
			window.getWindowManager().getDefaultDisplay().getMetrics(dm);
			if (params != null) {
				// Non-negative sizes are dp and get converted. -1 and -2 are MATCH_PARENT and
				// WRAP_CONTENT, passed through as they are. Anything below -2 leaves the window's
				// current value.
				if (width >= 0) {
					width = UgUtils.dp2px(width);
					params.width = width;
				} else if (width >= -2) {
					params.width = width;
				}
				if (height >= 0) {
					height = UgUtils.dp2px(height);
					params.height = height;
				} else if (height >= -2) {
					params.height = height;
				}
				if (coordinateXY.length == 2) {
					int x = coordinateXY[0];
					int y = coordinateXY[1];
					// With a 300 px height on a 2000 px screen, y = 400 gives 400 - 300 - 20 = 80
					// ≥ -1000, so params.y = 400 - 150 - 10 = 240. y = -800 gives -1120 < -1000,
					// so params.y = -800 + 150 + 10 = -640. A negative height leaves y unchanged,
					// while x is always set.
					if (params.height >= 0 && y - params.height - 20 >= -(dm.heightPixels / 2)) {
						params.y = y - params.height / 2 - 10;
					} else if (params.height >= 0 && y - params.height - 20 < -(dm.heightPixels / 2)) {
						params.y = y + params.height / 2 + 10;
					}
					params.x = x;
				}
				window.setAttributes(params);
			}
			//设置方位
			window.setGravity(gravity);
		}
	}

	@Override
	public void resize(int width, int height) {
		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams params = window.getAttributes();
			if (null != params) {
				if (width >= 0) {
					width = UgUtils.dp2px(width);
					params.width = width;
				} else if (width >= -2) {
					params.width = width;
				}
				if (height >= 0) {
					height = UgUtils.dp2px(height);
					params.height = height;
				} else if (height >= -2) {
					params.height = height;
				}
				// Before onCreate has run, contentView is null and the new size is not applied by
				// this call.
				if (null != contentView) {
					final WindowManager.LayoutParams finalParams = params;
					contentView.post(new Runnable() {
						@Override
						public void run() {
							window.setAttributes(finalParams);
						}
					});
				}
			}
		}
	}

	@Override
	public void show() {
		// Only delegates to Dialog.show.
		super.show();
	}
}
