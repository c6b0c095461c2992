// Stand-in for com.wxc.library's TitleBar: a bar with a left view, a centred title and a right
// view, each click going to its listener. Views written inside the TitleBar in a layout form its
// content layout (getContentLayout()), which lies over the bar.
package com.wxc.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TitleBar extends RelativeLayout {

    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private View contentLayout;
    private OnLeftViewClickListener leftListener;
    private OnRightViewClickListener rightListener;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        leftView = addText(ALIGN_PARENT_LEFT, padding);
        titleView = addText(CENTER_IN_PARENT, 0);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        rightView = addText(ALIGN_PARENT_RIGHT, padding);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        int color = a.getColor(R.styleable.TitleBar_tb_textColor, Color.BLACK);
        leftView.setTextColor(color);
        titleView.setTextColor(color);
        rightView.setTextColor(color);
        titleView.setText(a.getString(R.styleable.TitleBar_tb_title));
        leftView.setText(a.getString(R.styleable.TitleBar_tb_leftText));
        rightView.setText(a.getString(R.styleable.TitleBar_tb_rightText));
        a.recycle();
        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftListener != null) {
                    leftListener.onLeftViewClick();
                }
            }
        });
        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null) {
                    rightListener.onRightViewClick();
                }
            }
        });
    }

    private TextView addText(int rule, int padding) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, 0, padding, 0);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(rule);
        addView(view, params);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 3) {
            contentLayout = getChildAt(3);
        }
    }

    /** The views written inside the TitleBar in its layout (null when there are none). */
    public View getContentLayout() {
        return contentLayout;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleBackgroundDrawable(int resId) {
        setBackgroundResource(resId);
    }

    /** Never null: "" when the left view shows no text. */
    public String getLeftText() {
        return leftView.getText().toString();
    }

    /** Never null: "" when the right view shows no text. */
    public String getRightText() {
        return rightView.getText().toString();
    }

    public void setRightText(String text) {
        rightView.setText(text);
    }

    /** Colour of the right view's text, and whether it takes clicks. */
    public void setRightViewStyle(int color, boolean enabled) {
        rightView.setTextColor(color);
        rightView.setEnabled(enabled);
    }

    /** Left view's text and colour; a null text clears it. */
    public void setLeftText(String text, int color) {
        leftView.setText(text);
        leftView.setTextColor(color);
    }

    /** Right view's text, colour, and whether it takes clicks. */
    public void setRightText(String text, int color, boolean enabled) {
        setRightText(text);
        setRightViewStyle(color, enabled);
    }

    public void setOnLeftViewClickListener(OnLeftViewClickListener listener) {
        leftListener = listener;
    }

    public void setOnRightViewClickListener(OnRightViewClickListener listener) {
        rightListener = listener;
    }

    public interface OnLeftViewClickListener {
        void onLeftViewClick();
    }

    public interface OnRightViewClickListener {
        void onRightViewClick();
    }
}
