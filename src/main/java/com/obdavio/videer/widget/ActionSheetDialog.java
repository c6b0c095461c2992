/*
 * builder() has to be called first: it inflates the sheet, creates the Dialog, wires the cancel
 * row and pins the window to the bottom at full width. Every other method uses the fields it sets,
 * so calling one before builder() throws a NullPointerException. Each choice is numbered in the
 * order addSheetItem adds it, starting at 0, and the chain ends with show().
 */
package com.obdavio.videer.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavio.videer.R;

/**
 * Sheet of choices that rises from the bottom of the screen, with a cancel row below them. A tap on
 * a choice closes the sheet and tells that choice's listener its place in the list.
 */
public class ActionSheetDialog {
    private final Context context;
    /**
     * Created in builder(); it is null until then.
     */
    private Dialog dialog;
    private View titleView;
    private LinearLayout itemsLayout;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        // Inflated with no parent, then set as the dialog's content, so the dialog owns the root's
        // layout.
        LinearLayout root = (LinearLayout) View.inflate(context, R.layout.widget_action_sheet, null);
        titleView = root.findViewById(R.id.actionSheet_title);
        itemsLayout = root.findViewById(R.id.actionSheet_items);
        dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setContentView(root);
        root.findViewById(R.id.actionSheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        // The bottom gravity, together with a width matching the screen and a height wrapping the
        // content, makes the sheet span the full width at the bottom edge.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog isTitleShow(boolean show) {
        titleView.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // The index is the item count before this item is added, so items added in order get 0, 1,
        // 2 and so on. Any child already in the inflated items layout would shift these numbers.
        final int which = itemsLayout.getChildCount();
        TextView item = (TextView) View.inflate(context, R.layout.widget_action_sheet_item, null);
        item.setText(text);
        item.setTextColor(color.color);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes before the listener runs, so the listener can open another
                // dialog without this one on top.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        itemsLayout.addView(item);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public enum SheetItemColor {
        /**
         * The colour string is parsed once, when the enum is first loaded.
         */
        Blue(Color.parseColor("#037BFF"));

        /**
         * addSheetItem reads this field directly to colour the item's text.
         */
        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }
}
