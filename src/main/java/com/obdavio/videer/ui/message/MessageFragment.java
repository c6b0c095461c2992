/*
 * Hosts a two-page message screen: a tab strip paired with a ViewPager whose pages are a
 * notification list and a praise list, plus a banner asking the user to turn on system
 * notifications. onCreateView binds the views, fills the page list and sets the pager adapter
 * before handing the pager to the tab layout, which builds its tabs from that pager. The banner's
 * visibility is recomputed on every resume and right after the close button, from the system
 * notification setting and a stored dismissal flag. When the fragment is shown again after being
 * hidden, it posts a "messageRefresh" QueryParams event on the default EventBus.
 */
package com.obdavio.videer.ui.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.SPUtils;
import com.obdavio.videer.R;
import com.obdavio.videer.base.BaseFragment;
import com.obdavio.videer.widget.QueryParams;
import com.flyco.tablayout.SlidingTabLayout;
import com.wxc.library.TitleBar;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MessageFragment extends BaseFragment {
    @BindView(R.id.message_title)
    SlidingTabLayout tableLayout;
    @BindView(R.id.message_viewPager)
    ViewPager mViewPager;
    @BindView(R.id.message_titleBar)
    TitleBar messageTitleBar;
    @BindView(R.id.message_open)
    LinearLayout openNotification;
    Unbinder unbinder;
    /**
     * Tab labels for the tab layout; their order must match the order pages are added to
     * fragments: index 0 is the notification page, index 1 the praise page.
     */
    private String[] titles = {"通知", "赞"};
    /**
     * Backing list for the pager adapter; getItem and getCount read it directly, so pages must be
     * added before the adapter is queried.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_message, container, false);
        // Binding must run before any annotated field is used below; the returned Unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        fragments.add(new NotificationFragment());
        fragments.add(new PraiseFragment());
        // The child fragment manager is used because the pages live inside this fragment.
        mViewPager.setAdapter(new MessagePagerAdapter(getChildFragmentManager()));
        // setViewPager needs the adapter already set, since it makes one tab per page; the two
        // titles must line up with the two pages.
        tableLayout.setViewPager(mViewPager, titles);
        // All three callbacks are empty, so page changes have no extra effect here.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    /**
     * FragmentPagerAdapter keeps page fragments in the child manager and asks getItem only when a
     * position's fragment is not there yet.
     */
    private class MessagePagerAdapter extends FragmentPagerAdapter {

        public MessagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    // Shows the "enable notifications" banner unless notifications are on or the user dismissed it
    private void updateNotificationBanner() {
        // Decision: notifications enabled hides the banner; disabled with the flag true hides it;
        // disabled with the flag false, the default when never stored, shows it.
        boolean enabled = NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
        if (!enabled) {
            // Same preference key that the close button writes in onViewClicked.
            boolean close_notify_dialog = SPUtils.getInstance().getBoolean("close_notify_dialog", false);
            if (close_notify_dialog) {
                openNotification.setVisibility(View.GONE);
            } else
                openNotification.setVisibility(View.VISIBLE);
        } else
            openNotification.setVisibility(View.GONE);
    }

    /**
     * One handler for four clickable views, dispatched on the clicked view's id.
     */
    @OnClick({R.id.message_open, R.id.message_notificationLy, R.id.message_praiseLy, R.id.message_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.message_open:
                // Opens the system app-details settings screen for this package, where
                // notifications can be enabled; the banner is re-checked by onResume when the user
                // comes back.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                startActivity(intent);
                break;
            case R.id.message_close:
                // Stores the dismissal and hides the banner at once.
                SPUtils.getInstance().put("close_notify_dialog", true);
                updateNotificationBanner();
                break;
            // These two layouts act as extra tab switches; index 0 shows the notification page,
            // matching the titles order.
            case R.id.message_notificationLy:
                tableLayout.setCurrentTab(0);
                break;
            // Index 1 selects the praise page.
            case R.id.message_praiseLy:
                tableLayout.setCurrentTab(1);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateNotificationBanner();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Posts only when becoming visible, not when being hidden.
        if (!hidden)
            EventBus.getDefault().post(new QueryParams("messageRefresh"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and click listeners; the fields stay null until the next
        // onCreateView binds them again.
        unbinder.unbind();
    }
}
