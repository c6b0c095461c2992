/*
 * Draws a loading spinner of twelve rounded bars set 30 degrees apart around the view's center,
 * and fakes rotation by shifting which bar gets which alpha from the alphas table on each frame.
 * onMeasure sizes the bars from the view's width and height. onDraw paints them, advances step and
 * schedules the next frame frameDelay milliseconds later, so drawing keeps repeating while the
 * view is drawn.
 */
package com.obdavio.videer.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class IosProgressBar extends View {
	private Paint paint;
	private RectF dotRect;
	private int viewWidth;
	private int viewHeight;
	private int radius = 120;
	private int step = 0;// 进度进行的步骤
	private int dotRadius = 10;
	private int frameDelay = 75;// 每帧的延迟时间
	// 小白块透明度的范围集合
	private int[] alphas = { 255, 240, 225, 210, 195, 180, 165, 150, 135, 120, 105, 90 };

	public IosProgressBar(Context context) {
		this(context, null);
	}

	public IosProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint = new Paint();
		paint.setColor(0xff666666);
		paint.setStrokeWidth(1);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
	}

	public IosProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 1; i <= 12; i++) {
			canvas.save();
			// 每旋转30度 就画一个矩形
			canvas.rotate(-30 * i, viewWidth / 2, viewHeight / 2);
			// 每帧把透明度依次错开一位，形成旋转效果
			paint.setAlpha(alphas[(i - 1 + step) % 12]);
			canvas.drawRoundRect(dotRect, dotRadius, dotRadius, paint);
			canvas.restore();
		}
		// Each frame shifts the alpha pattern by one bar, so the brightest value (255) moves to
		// the neighbouring bar.
		step++;
		postInvalidateDelayed(frameDelay);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		viewHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

		setMeasuredDimension(viewWidth, viewHeight);

		radius = Math.min(viewWidth, viewHeight) / 2;
		dotRadius = viewWidth / 24;
		int startX = viewWidth / 2 - dotRadius;
		int startY = viewHeight / 2 - radius;
		int endX = viewWidth / 2 + dotRadius;
		// Bars run from the edge inward to 45% of the radius. For a 240 by 240 view: radius 120,
		// dotRadius 10, and the rect is left 110, top 0, right 130, bottom 66.
		int endY = viewHeight / 2 - (int) (radius * 0.45);
		dotRect = new RectF(startX, startY, endX, endY);
	}
}
