/*
 * Shows a swipeable sequence of full-screen guide images and opens MainActivity from a start
 * button on the final image. onCreate binds the pager, records "is_first" as false in shared
 * preferences through SPUtils, then installs GuidePagerAdapter. The adapter reads guideImages for
 * both the page count and the index of the last page. It inflates a fresh page view for every
 * position and removes it again in destroyItem. Tapping start launches MainActivity and finishes
 * this activity.
 */
package com.obdavio.videer.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import app.listener.OnSingleClickListener;
import app.util.AppInitializer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SPUtils;
import com.obdavio.videer.R;
import com.obdavio.videer.mvp.MVPBaseActivity;
import com.obdavio.videer.ui.main.MainActivity;

/**
 * @Description: 引导页
 * <p>
 */
public class GuideActivity extends MVPBaseActivity<GuideContract.GuideView, GuidePresenter> implements GuideContract.GuideView {

    @BindView(R.id.guide_viewpager)
    ViewPager viewPager;
    /**
     * Page count and the last-page check both come from this array's length, so adding or removing
     * an image moves the start button to the new final page.
     */
    private int[] guideImages = {R.mipmap.guide1, R.mipmap.guide2, R.mipmap.guide3, R.mipmap.guide4};


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
        // Written as soon as the guide opens, before any page is seen, so the flag is false even
        // if the user leaves without tapping start.
        SPUtils.getInstance().put("is_first", false);
        viewPager.setAdapter(new GuidePagerAdapter());
    }

    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return guideImages.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent; ViewPager supplies its own layout params when the view is
            // added below.
            View convertView = LayoutInflater.from(GuideActivity.this).inflate(R.layout.adapter_guide, null);
            ImageView guide_img = convertView.findViewById(R.id.guide_img);
            Button guide_start = convertView.findViewById(R.id.guide_start);
            guide_img.setImageDrawable(AppInitializer.getDrawable(guideImages[position]));
            // Only the final page (index 3 with four images) is made visible here; other pages
            // keep whatever visibility the layout declares.
            if (position == guideImages.length - 1) {
                guide_start.setVisibility(View.VISIBLE);
            }
            guide_start.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    // Finishing removes the guide from the back stack, so Back in MainActivity
                    // does not return here.
                    finish();
                }
            });
            // The page view itself is the key object, which is why isViewFromObject compares by
            // identity and destroyItem casts the key back to a View to remove it.
            container.addView(convertView);
            return convertView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
