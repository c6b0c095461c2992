/*
 * A row of single-character EditText boxes for entering a code. Typing moves focus to the next
 * box, a delete in an empty box moves back and clears the previous box, and once every box holds a
 * character their texts, joined in order, go to the OnCompleteListener. The constructor reads
 * styled attributes before initEditTexts builds the boxes, because box count, size, margins and
 * drawables come from them. onMeasure derives boxSpacing from the measured width, and onLayout
 * places the boxes with it. The view itself is the TextWatcher and key listener of every box and
 * tracks the active box in focusIndex.
 */
package com.obdavio.videer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obdavio.videer.R;

import java.util.ArrayList;
import java.util.List;

public class CodeInputView extends LinearLayout implements TextWatcher, View.OnKeyListener {

    private static final String TAG = "VerificationCodeInput";
    private static final String INPUT_TEXT = "text";
    private static final String INPUT_PASSWORD = "password";
    private static final String INPUT_NUMBER = "number";
    private static final String INPUT_PHONE = "phone";

    /**
     * Defaults that the constructor overwrites from attributes; boxSpacing is still 0 when the
     * boxes are built and is only set in onMeasure.
     */
    private int codeLength = 4, boxWidth = 80, boxHeight = 80, boxSpacing = 0, boxMargin = 0;
    /**
     * Replaced by the attribute string, which is null when unset; then no branch in initEditTexts
     * matches and the boxes keep the phone input class.
     */
    private String inputType = INPUT_NUMBER;
    /**
     * A null drawable makes setBoxBackground and refreshBackgrounds leave a box's background
     * unchanged.
     */
    private Drawable focusDrawable = null, normalDrawable = null;
    private OnCompleteListener completeListener;
    private boolean focused = false;

    /**
     * Holds the boxes in the same order as the child views, so editTexts.get(i) and getChildAt(i)
     * are the same box.
     */
    private List<EditText> editTexts = new ArrayList<>();
    /**
     * Index of the box treated as active; it starts at 0 to match the focus background given to
     * the first box.
     */
    private int focusIndex = 0;

    public interface OnCompleteListener {
        public abstract void onComplete(String content);
    }

    public CodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Get our styled attributes
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CodeInputView);

        codeLength = ta.getInt(R.styleable.CodeInputView_box, 4);
        // Used as each box's top and bottom margin and as the vertical offset in onLayout.
        boxMargin = (int) ta.getDimension(R.styleable.CodeInputView_child_v_padding, 0);
        focusDrawable = ta.getDrawable(R.styleable.CodeInputView_box_bg_focus);
        normalDrawable = ta.getDrawable(R.styleable.CodeInputView_box_bg_normal);
        inputType = ta.getString(R.styleable.CodeInputView_inputType);
        boxWidth = (int) ta.getDimension(R.styleable.CodeInputView_child_width, boxWidth);
        boxHeight = (int) ta.getDimension(R.styleable.CodeInputView_child_height, boxHeight);

        ta.recycle();

        initEditTexts();
    }

    private void initEditTexts() {
        for (int i = 0; i < codeLength; i++) {
            EditText editText = new EditText(getContext());
            LayoutParams lp = new LayoutParams(boxWidth, boxHeight);
            lp.bottomMargin = lp.topMargin = boxMargin;
            lp.leftMargin = lp.rightMargin = boxSpacing;
            lp.gravity = Gravity.CENTER;
            editText.setOnKeyListener(this);
            if (i == 0) {
                setBoxBackground(editText, true);
            } else {
                setBoxBackground(editText, false);
            }
            editText.setTextColor(Color.WHITE);
            editText.setTextSize(18);
            editText.setLayoutParams(lp);
            editText.setGravity(Gravity.CENTER);
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
            // The length filter keeps each box to one character, which onTextChanged and
            // checkCompletion rely on.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});

            if (INPUT_NUMBER.equals(inputType)) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (INPUT_PASSWORD.equals(inputType)) {
                // Password masks characters but keeps the phone input class set above.
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else if (INPUT_TEXT.equals(inputType)) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
            } else if (INPUT_PHONE.equals(inputType)) {
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
            }

            editText.setId(i);
            editText.setEms(1);
            editText.addTextChangedListener(this);

            // Adding at index i keeps child order equal to list order.
            addView(editText, i);
            editTexts.add(editText);
        }
    }

    private void focusLastFilled() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            EditText et = (EditText) getChildAt(i);
            if (et.getText().length() == 1) {
                et.requestFocus();
                setBoxBackground(editTexts.get(i), true);
                et.setSelection(1);
                break;
            }
        }
    }

    private void focusFirstEmpty() {
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            EditText et = (EditText) getChildAt(i);
            if (et.getText().length() < 1) {
                et.requestFocus();
                break;
            }
        }
    }

    /**
     * Depending on state, set the proper background
     *
     * @param editText the EditText view
     * @param addFocus whether to put the focus background. If false,
     *                 it puts normal background
     */
    private void setBoxBackground(EditText editText, boolean addFocus) {

        if (normalDrawable != null && !addFocus) {
            editText.setBackground(normalDrawable);
        } else if (focusDrawable != null && addFocus) {
            editText.setBackground(focusDrawable);
        }
    }

    private void refreshBackgrounds() {
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            EditText et = (EditText) getChildAt(i);
            if (normalDrawable != null && !focused) {
                et.setBackground(normalDrawable);
            } else if (focusDrawable != null && focused) {
                et.setBackground(focusDrawable);
            }
        }
    }

    /**
     * Check if edittexts are all filled, then build the string to send out. Then invoke the oncompletelistener
     */
    private void checkCompletion() {
        boolean isAllFilled = true;
        StringBuilder sb = new StringBuilder();

        // Stops at the first empty box, so with boxes 1, 2, empty, 4 the listener is not called;
        // with 1, 2, 3, 4 it receives "1234".
        for (int i = 0; i < codeLength; i++) {
            EditText et = (EditText) getChildAt(i);
            String text = et.getText().toString();
            if (text.length() == 0) {
                isAllFilled = false;
                break;
            } else {
                sb.append(text);
            }
        }

        if (isAllFilled && completeListener != null) {
            completeListener.onComplete(sb.toString());
        }

    }

    @Override
    public void setEnabled(boolean enabled) {
        int count = getChildCount();

        // Only the boxes change; super.setEnabled is not called, so the layout's own flag is left
        // as it was.
        for (int i = 0; i < count; i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        completeListener = listener;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int count = getChildCount();
        int widthSize = getMeasuredWidth();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }

        if (count > 0) {

            View child = getChildAt(0);
            int h = child.getMeasuredHeight();
            int w = child.getMeasuredWidth();

            // The free width is split into codeLength - 1 gaps: a 400px width with four 80px boxes
            // gives (400 - 320) / 3 = 26px, rounded down.
            boxSpacing = (widthSize - codeLength * w) / (codeLength - 1);

            h = h + boxMargin * 2;

            // The wanted width is codeLength * (boxSpacing + w) + boxSpacing, e.g. 4 * 106 + 26 =
            // 450, which resolveSize then limits by the width spec.
            int width = boxSpacing + w;

            width *= codeLength;
            width += boxSpacing;

            setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            child.setVisibility(View.VISIBLE);

            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();

            // Box i starts at i * (boxSpacing + width); in the example above the last box spans
            // 318 to 398 of 400px.
            int startW = (boxSpacing + width) * i;

            child.layout(startW, boxMargin, startW + width, height + boxMargin);
        }
    }

    //--------------------------------------------
    // TextWatcher interface methods
    //--------------------------------------------
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // All boxes share this watcher, so it cannot tell which box changed; a character inserted
        // at the start of a box advances focusIndex by one unless the last box is active.
        if (start == 0 && count >= 1) {
            if (focusIndex != editTexts.size() - 1) {
                focusIndex++;
                editTexts.get(focusIndex).requestFocus();
                // The new box gets the focus background and the box it left gets the normal one.
                setBoxBackground(editTexts.get(focusIndex), true);
                setBoxBackground(editTexts.get(focusIndex - 1), false);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() != 0) {
            // focusFirstEmpty then moves focus to the first empty box, which can differ from
            // focusIndex.
            focusFirstEmpty();
            checkCompletion();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        EditText editText = (EditText) v;
        // Only a delete in an empty box steps back, and only on ACTION_DOWN, so one press moves
        // one box; at the first box nothing happens.
        if (keyCode == KeyEvent.KEYCODE_DEL && editText.getText().length() == 0) {
            int action = event.getAction();
            if (focusIndex == 0 || action != KeyEvent.ACTION_DOWN) {
                return false;
            }
            focusIndex--;
            editTexts.get(focusIndex).requestFocus();
            setBoxBackground(editTexts.get(focusIndex), true);
            setBoxBackground(editTexts.get(focusIndex + 1), false);
            // Clearing the previous box makes afterTextChanged see empty text, so it neither moves
            // focus nor checks completion.
            editTexts.get(focusIndex).setText("");
        }
        // Returning false lets the box handle the key normally.
        return false;
    }
}
