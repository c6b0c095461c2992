/*
 * Shows a header row with the first item's text and, on each click, opens or closes a PopupWindow
 * below itself that lists all items in a RecyclerView. A non-null dropDownWindow marks the list as
 * open. Each opening inflates fresh content and reads the current items and the width saved by the
 * last measure pass, so the popup matches this view's width.
 */
package com.obdavio.videer.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdavio.videer.R;
import com.obdavio.videer.model.SpinnerModel;

import java.util.ArrayList;
import java.util.List;

public class LoginSpinnerView extends LinearLayout {

	private Context context;
	private PopupWindow dropDownWindow;
	private List<SpinnerModel> items = new ArrayList<>();
	private TextView headerArea;
	private int dropDownWidth;

	public LoginSpinnerView(Context context) {
		this(context, null);
	}

	public LoginSpinnerView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoginSpinnerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.widget_login_spinner_header, this, true);
		headerArea = findViewById(R.id.spinner_header_area);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (dropDownWindow == null) {
					showDropDown();
				} else {
					hideDropDown();
				}
			}
		});
	}

	/**
	 * Keeps the caller's list itself, not a copy, and shows its first item's text; an empty list
	 * makes get(0) throw. The list is read again at each opening, so changes appear the next time
	 * the list opens.
	 */
	public void setItemsData(List<SpinnerModel> items) {
		this.items = items;
		headerArea.setText(items.get(0).getContent());
	}

	private void showDropDown() {
		View contentView = LayoutInflater.from(context).inflate(R.layout.widget_login_spinner_down, this, false);
		RecyclerView recyclerView = contentView.findViewById(R.id.spinner_down_recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		SpinnerAdapter adapter = new SpinnerAdapter();
		recyclerView.setAdapter(adapter);
		adapter.replaceData(items);
		//创建PopupWindow，宽度和该控件一致
		dropDownWindow = new PopupWindow(contentView, dropDownWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		dropDownWindow.setBackgroundDrawable(getResources().getDrawable(R.color.app_transparent));
		dropDownWindow.setOutsideTouchable(true);
		//显示在该控件下面
		dropDownWindow.showAsDropDown(this);
	}

	private void hideDropDown() {
		dropDownWindow.dismiss();
		// Cleared so the next click builds and shows a new popup.
		dropDownWindow = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Saved on every measure pass, and stays 0 until the first one.
		dropDownWidth = getMeasuredWidth();
	}

	/**
	 * Binds each SpinnerModel's content text into one adapter_spinner row; rows have no click
	 * handling here.
	 */
	private class SpinnerAdapter extends BaseQuickAdapter<SpinnerModel, BaseViewHolder> {

		public SpinnerAdapter() {
			super(R.layout.adapter_spinner);
		}

		@Override
		protected void convert(BaseViewHolder helper, SpinnerModel item) {
			helper.setText(R.id.spinner_item_content, item.getContent());
		}
	}
}
