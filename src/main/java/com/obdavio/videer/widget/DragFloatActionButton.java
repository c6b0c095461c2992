package com.obdavio.videer.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

import app.util.StatusBarUtils;

import com.blankj.utilcode.util.ScreenUtils;

/**
 * Image view that follows the finger and, on release, bounces to the nearer left or right screen
 * edge. Taps that do not drag still reach ImageView's own handling, so click listeners fire.
 */
public class DragFloatActionButton extends ImageView {


    private Context context;
    private int screenWidth;
    private int screenHalfWidth;//半屏的宽
    private int screenHeight;
    private int statusBarHeight;
    private boolean dragging;//是否正在拖拽
    private int lastRawX;//保存上一次点击位置的X坐标
    private int lastRawY;//保存上一次点击位置的Y坐标
    private long upTime, downTime;

    public DragFloatActionButton(Context context) {
        super(context);
        this.context = context;
        initScreenBounds();
    }


    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initScreenBounds();
    }


    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initScreenBounds();
    }

    /**
     * 获取屏幕尺寸
     */
    private void initScreenBounds() {
        // Measured once at construction; later size changes, such as rotation, are not picked up.
        screenWidth = ScreenUtils.getScreenWidth();
        screenHalfWidth = screenWidth / 2;
        screenHeight = ScreenUtils.getScreenHeight();
        statusBarHeight = StatusBarUtils.getStatusBarHeight(context);//获取状态栏高度
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();//获取触摸点的x轴坐标
        int rawY = (int) event.getRawY();
        boolean handled = true;//作为onTouchEvent的返回值
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        float nextX, nextY;
        switch (action) {
            case MotionEvent.ACTION_DOWN: //按下
                handled = true;
                downTime = System.currentTimeMillis();
                dragging = false;
                // Keeps a scrolling parent from taking over the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);//通知父VIEW,子VIEW要开始拖拽
                lastRawX = rawX;
                lastRawY = rawY;
                Log.e("down---->", "getX=" + getX() + "；screenWidthHalf=" + screenHalfWidth);
                break;
            case MotionEvent.ACTION_UP: //抬起
                handled = true;
                upTime = System.currentTimeMillis();
                // On release, the moves decide: after a drag there is no click however quick it
                // was, and a tap held still gives a click however long it was held.
                if (dragging) {
                    setPressed(false);
                }
                // The side is picked from the finger's X, not the view's. xBy moves by the gap to
                // the right edge: with screen 1080, width 150 and x 700, it moves by 230 to 930.
                if (rawX >= screenHalfWidth) { //超过半屏 位置靠右
                    this.animate().setInterpolator(new BounceInterpolator())
                            .setDuration(155)
                            .xBy(screenWidth - getWidth() - getX())
                            .start();
                } else { //位置靠左,归0
                    ObjectAnimator animator = ObjectAnimator.ofFloat(this, "x", getX(), 0);//属性动画控制移动位置到最左边
                    animator.setInterpolator(new BounceInterpolator());//差值器bouce弹性
                    animator.setDuration(155);
                    animator.start();
                }
                break;
            case MotionEvent.ACTION_MOVE://拖动
                int dx = rawX - lastRawX;
                int dy = rawY - lastRawY;
                int distance = (int) Math.sqrt(dx * dx + dy * dy);//2点之间的距离
                Log.e("distance---->", "" + distance);
                // lastRawX/Y stay put on a small move, so jitters add up until they pass 3 px.
                // A small move leaves dragging as it was: before a drag it is passed to super.
                if (distance < 3) {//移动距离太小当作点击
                    break;
                }
                dragging = true;
                nextX = getX() + dx;
                nextY = getY() + dy;
                //不能移除屏幕外面,左右对边界做判断
                nextX = nextX < 0 ? 0 : nextX > screenWidth - getWidth() ? screenWidth - getWidth() : nextX;
                nextY = nextY < 0 ? 0 : nextY;
                // Bottom limit: for example, 1920 − 60 − 150 = 1710 with a 60 px status bar and a
                // 150 px button.
                nextY = nextY > screenHeight - statusBarHeight - getHeight() ? screenHeight - statusBarHeight - getHeight() : nextY;
                setX(nextX);
                setY(nextY);
                lastRawX = rawX;//处理完成后用本次事件替换上次事件
                lastRawY = rawY;
                break;
        }
        // While dragging, ImageView never sees the events, so no press or click happens.
        if(dragging){
            handled=true;
        }else{//不在拖拽状态,则把事件传给父view处理,实现点击事件
            handled = super.onTouchEvent(event);
        }
        return handled;
    }
    public void onDragFinished(){
    }
}
