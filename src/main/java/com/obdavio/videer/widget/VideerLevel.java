/*
 * Draws a horizontal level track: a grey line, a gradient progress line up to the current level,
 * and one dot per level with an icon below and a label above. setLevel stores a level that may be
 * fractional and redraws. The dot whose whole-number level the value falls in also gets the
 * champion icon above it, with its label lifted over that icon. onMeasure fixes the height at 70dp
 * and keeps the width, which onDraw uses to space the dots between the horizontal paddings. Icons
 * are decoded from resources on every draw.
 */
package com.obdavio.videer.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.obdavio.videer.R;
import com.wxc.library.DensityUtil;

public class VideerLevel extends View {

    private static final String LOG_TAG = "LogVideerLevel";
    /**
     * 线条宽度
     */
    private int lineStrokeWidth = 10;
    /**
     * 等级数量，默认5
     */
    private int levelCount = 5;
    /**
     * 点的颜色
     */
    private int dotColor = 0xffffffff;
    /**
     * 水平边距
     */
    private int horizontalPadding = 40;
    /**
     * 背景颜色
     */
    private int lineColor = 0xffd8d8d8;
    /**
     * 绘制背景
     */
    private Paint linePaint;
    /**
     * 点的画笔
     */
    private Paint dotPaint;
    /**
     * 进度条画笔
     */
    private Paint progressPaint;
    /**
     * 文字画笔
     */
    private Paint textPaint;
    /**
     * 位图绘制画笔 绘制Icon
     */
    private Paint bitmapPaint;
    /**
     * 当前View的宽度
     */
    private int viewWidth;
    /**
     * 当前View的高度
     */
    private int viewHeight;
    /**
     * 渐变颜色
     */
    private int[] gradientColors = {0xffff9505, 0xfffe2042};
    /**
     * 当前等级
     */
    private float level = 0;
    /**
     * 设置等级标签。
     */
    private String[] levelLabels = {"Lv.1", "Lv.2", "Lv.3", "Lv.4", "Lv.5"};
    /**
     * 已达到等级时显示的图标
     */
    private int[] activeIconIds = {R.mipmap.videer_level_1_true,
            R.mipmap.videer_level_2_true,
            R.mipmap.videer_level_3_true,
            R.mipmap.videer_level_4_true,
            R.mipmap.videer_level_5_true};
    /**
     * 未达到等级时显示的图标
     */
    private int[] inactiveIconIds = {R.mipmap.videer_level_1_false,
            R.mipmap.videer_level_2_false,
            R.mipmap.videer_level_3_false,
            R.mipmap.videer_level_4_false,
            R.mipmap.videer_level_5_false};
    /**
     * Icon drawn above the dot of the current level.
     */
    private int championIconId = R.mipmap.videer_level_champain;
    /**
     * 设置未激活的文字颜色。
     */
    private int inactiveTextColor = 0xff999999;
    /**
     * 设置激活的文字颜色
     */
    private int activeTextColor = 0xffff6633;
    /**
     * 上下文，主要用于设置TextSize
     */
    private Context context;

    /***
     * 设置标签大小
     */
    private int textSize = 14;

    /**
     * Gap in pixels between a label and whatever sits below it, either the line or the champion
     * icon.
     */
    private int labelOffset = 20;

    /**
     * Gap in pixels between the dots and the icons above and below them.
     */
    private int iconOffset = 10;
    public VideerLevel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    public VideerLevel(Context context) {
        this(context, null);
    }

    public VideerLevel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaints() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineStrokeWidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(lineColor);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(lineStrokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(dotColor);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(DensityUtil.spToPx(context, textSize));

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int radius = lineStrokeWidth/2;
        // The last label's bounds are used to centre every label and to reserve label height above
        // the line.
        Rect rect = measureLabel(levelLabels[4]);
        // 绘制背景
        int[] activeDrawableSize = getDrawableSize(activeIconIds[0]);
        int[] championIdDrawableSize = getDrawableSize(championIconId);
        // The line sits low enough to leave room above it for the label, labelOffset, 20 more
        // pixels, the champion icon and iconOffset.
        final int backLineYPos = getPaddingTop() + radius + rect.height() + (labelOffset) + 20 + championIdDrawableSize[1] + iconOffset;
        canvas.drawLine(radius, backLineYPos, viewWidth - radius, backLineYPos, linePaint);
        // Dots span the width minus the rounded caps and horizontalPadding on each side. Example:
        // width 1000, stroke 10 (radius 5) and padding 40 give 910, so lenSegment is 227 and the
        // dots sit at x 45, 272, 499, 726 and 953.
        final int canvasWidth = viewWidth - (radius * 2) - (horizontalPadding*2);
        // levelCount must be above 1 for this division and must not exceed the five entries of the
        // label and icon arrays, which the loop indexes.
        final int lenSegment = canvasWidth / (levelCount - 1);
        // Level 1 gives 0, so progress ends on the first dot at radius + horizontalPadding; level
        // 2.5 with lenSegment 227 gives 340.5, ending at x 385.5, halfway between dots two and
        // three.
        float targetWidth = lenSegment * (level - 1);
        // 绘制渐变Progress
        LinearGradient linearGradient= new LinearGradient(radius, backLineYPos,radius + targetWidth + horizontalPadding, //渐变结束点
                backLineYPos, gradientColors, null, Shader.TileMode.CLAMP);
        // The gradient spans exactly the progress line, so the full colour range shows at any
        // length.
        progressPaint.setShader(linearGradient);
        canvas.drawLine(radius, backLineYPos, radius + targetWidth + horizontalPadding, backLineYPos, progressPaint);

        // 遍历绘制线条上的点
        for (int i = 0; i < levelCount; i++) {
            // 绘制圆点
            canvas.drawCircle(horizontalPadding + radius + (lenSegment*i), backLineYPos , radius,  (dotPaint));
            Rect rawRect = new Rect(0, 0, activeDrawableSize[0], activeDrawableSize[1]);
            int dotBottom = backLineYPos + radius;
            // Icon box centred on the dot, starting iconOffset below the dot's bottom edge.
            Rect targetRect = new Rect(horizontalPadding + radius - activeDrawableSize[0] / 2 + (lenSegment*i),  dotBottom + iconOffset, horizontalPadding + radius + activeDrawableSize[0] / 2 + (lenSegment*i), dotBottom + iconOffset + activeDrawableSize[1]);
            // Levels up to the current value use the active icon; the text colour set here also
            // applies to the label drawn below.
            if (level >= (i+1)){
                textPaint.setColor(activeTextColor);
                Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), activeIconIds[i]);
                canvas.drawBitmap(decodeResource, null, targetRect, bitmapPaint);
            }else {
                textPaint.setColor(inactiveTextColor);
                Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), inactiveIconIds[i]);
                canvas.drawBitmap(decodeResource, null, targetRect, null);
            }
            // True only for the dot whose level equals the whole part of level, for example i = 1
            // (Lv.2) for 2.5.
            if (level < (i+2) && (level >= (i+1))){
                int dotTop = backLineYPos - radius;
                Rect liveRect = new Rect(horizontalPadding + radius - championIdDrawableSize[0] / 2 + (lenSegment*i), dotTop - iconOffset - getDrawableSize(championIconId)[1], horizontalPadding + radius + championIdDrawableSize[0] / 2 + (lenSegment*i), dotTop - iconOffset);
                Bitmap championIcon = BitmapFactory.decodeResource(getResources(), championIconId);
                canvas.drawBitmap(championIcon, null, liveRect, null);
                // Labels are centred on their dot using half the width of the last label's bounds.
                canvas.drawText(levelLabels[i], horizontalPadding + radius - (rect.width()/2) + (lenSegment*i), dotTop - labelOffset - iconOffset - championIdDrawableSize[1], textPaint);
            }else {
                canvas.drawText(levelLabels[i], horizontalPadding + radius - (rect.width()/2) + (lenSegment*i), backLineYPos - radius - labelOffset, textPaint);
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 高度固定为70dp
        viewWidth = getMeasuredWidth();
        // The height is 70dp whatever the parent's spec, and the measured width is cached for
        // onDraw.
        viewHeight = DensityUtil.dpToPx(context, 70.0f);
        setMeasuredDimension(viewWidth, viewHeight);

    }

    /**
     * Measures with the same sp text size as textPaint, so the bounds match the drawn labels.
     */
    private Rect measureLabel(String label) {
        Paint paint = new Paint();
        Rect rect = new Rect();
        paint.setTextSize(DensityUtil.spToPx(context, textSize));

        paint.getTextBounds(label, 0, label.length(), rect);
        return rect;
    }

    /**
     * 获取Drawable的Size
     */
    public int[] getDrawableSize(int drawable){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(this.getResources(), drawable, options);
        int width = options.outWidth;
        int height = options.outHeight;
        return new int[]{width,height};
    }
    /**
     * Fractional values put the end of the progress line between dots; a redraw is triggered.
     */
    public void setLevel(float level) {
        this.level = level;
        invalidate();
    }
}
