/*
 * Draws a rounded progress bar with a centred status label. update, setProgress and setStatusText
 * store state and call invalidate; onSizeChanged builds bounds and the text baseline; onDraw
 * paints the outline or full fill, then any partial fill, then the label. bounds stays null until
 * onSizeChanged runs, so drawing depends on a size having been assigned first.
 */
package com.tencent.tbs.ug.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.tbs.ug.core.UgUtils;

/**
 *进度显示控件
 */
public class ProgressBarView extends View {

	private static final float DEFAULT_TEXT_SIZE = 17.0f;
	private RectF bounds;
	private Paint paint;
	private int progressColor;
	private String text;
	private int textColor;
	private float textBaseline;
	private float progress;

	private float cornerRadius;

	public ProgressBarView(Context context) {
		this(context, 0);
	}

	public ProgressBarView(Context context, int textSize) {
		this(context, textSize, 0.0f, null);
	}

	public ProgressBarView(Context context, int textSize, float cornerRadius, AttributeSet attrs) {
		this(context, textSize, cornerRadius, attrs, 0);
	}

	public ProgressBarView(Context context, int textSize, float cornerRadius, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Default radius, set before initPaint so that a cornerRadius of 0 keeps it and any other
		// value replaces it.
		this.cornerRadius = UgUtils.dp2px(6.0f);

		initPaint(textSize, cornerRadius);
	}

	public ProgressBarView(Context context, int textSize, int cornerRadius) {
		this(context, textSize, cornerRadius, null);
	}


	private void initPaint(int textSize, float cornerRadius) {
		progressColor = Color.rgb(0x07, 0xc1, 0x60);

		textColor = Color.WHITE;
		// A textSize of 0 selects DEFAULT_TEXT_SIZE; either way the value goes through
		// UgUtils.dp2px before it reaches the paint.
		textSize = UgUtils.dp2px(textSize == 0 ? DEFAULT_TEXT_SIZE : textSize);
		if (cornerRadius != 0) {
			this.cornerRadius = UgUtils.dp2px(cornerRadius);
		}
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(textSize);
		paint.setColor(progressColor);
	}

	public void update(String text, float progress) {
		this.progress = progress;
		this.text = text;
		this.setContentDescription(text);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float height = bounds.height();
		// bounds is inset by one pixel, so its right edge (w - 1) serves as the full width for the
		// fill and text maths.
		float width = bounds.right;

		if (height <= 0 || width <= 0) {
			return;
		}

		paint.setShader(null);
		paint.setColor(progressColor);

		float cornerR = cornerRadius;
		// Only a progress of exactly 1 fills the shape; any other value draws just the outline.
		paint.setStyle(this.progress == 1f ? Paint.Style.FILL : Paint.Style.STROKE);
		canvas.drawRoundRect(bounds, cornerR, cornerR, paint);
		paint.setStyle(Paint.Style.FILL);

		if (this.progress > 0f && this.progress < 1f) {
			paint.setShader(new LinearGradient(0, 0, width, 0, new int[] { progressColor, Color.TRANSPARENT },
					new float[] { this.progress, 0f }, Shader.TileMode.CLAMP));
			canvas.drawRoundRect(bounds, cornerR, cornerR, paint);
			paint.setShader(null);
		}

		if (TextUtils.isEmpty(text)) {
			return;
		}

		// temporarily shrink the bounds to the filled part to decide the text color
		bounds.right = width * this.progress;

		// The filled edge is compared with the centred text span. With width 200, progress 0.5 and
		// text width 40, the edge at 100 lies inside 80..120, so the label gets a split gradient.
		// At progress 0.7 the edge at 140 passes 120, so the label is all textColor. Below 80 the
		// label keeps progressColor.
		float textWidth = paint.measureText(text);
		float textStart = (width - textWidth) / 2f;
		float textEnd = (width + textWidth) / 2f;

		if (bounds.right >= textEnd) {
			paint.setColor(textColor);

		} else if (bounds.right > textStart) {
			paint.setShader(new LinearGradient(textStart, 0, textEnd, 0, new int[] { textColor, progressColor },
					new float[] { (bounds.right - textStart) / textWidth, 0f }, Shader.TileMode.CLAMP));
		}

		canvas.drawText(text, width / 2f, textBaseline, paint);
		// Restores the right edge that was shrunk above; without this the next frame would draw a
		// shortened bar.
		bounds.right = width;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A one-pixel inset on every side keeps the outline, drawn along the rectangle's edge,
		// inside the view.
		float sw = 1;
		bounds = new RectF(
				sw,
				sw,
				w - sw,
				h - sw
		);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// Centres the text box vertically: half the height, plus half the font's top-to-bottom
		// span, minus the part below the baseline.
		textBaseline = h / 2 + (fontMetrics.bottom - fontMetrics.top) / 2.0f - fontMetrics.bottom;
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	public void setProgressColor(int progressColor) {
		// No invalidate here; the new colour shows on the next draw, where onDraw re-applies it to
		// the paint.
		this.progressColor = progressColor;
	}

	public void setStatusText(String text) {
		this.text = text;
		this.setContentDescription(text);
		invalidate();
	}

}
