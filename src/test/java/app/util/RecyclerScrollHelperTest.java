/*
 * Checks RecyclerScrollHelper.scrollToPositionDeferred on a real RecyclerView under Robolectric. A
 * list of 50 rows, 100 pixels each, in a 300 by 300 view is asked three times to bring row 30 to
 * the top. CountingList tracks attached scroll listeners, so the test can require that none is
 * left once the scrolls have settled.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecyclerScrollHelperTest
{
    /** a list that counts the scroll listeners it holds */
    private static class CountingList extends RecyclerView
    {
        /**
         * Additions minus removals; every call counts, so removing a listener that was never added
         * also lowers it.
         */
        int listeners;

        CountingList(Context context)
        {
            super(context);
        }

        @Override
        public void addOnScrollListener(OnScrollListener listener)
        {
            super.addOnScrollListener(listener);
            listeners++;
        }

        @Override
        public void removeOnScrollListener(OnScrollListener listener)
        {
            super.removeOnScrollListener(listener);
            listeners--;
        }
    }

    @Test
    public void aRowFarBelowEndsAtTheTopAndNoScrollListenerStays()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountingList list = new CountingList(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        list.setLayoutManager(layoutManager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>()
        {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
            {
                View row = new View(parent.getContext());
                // 100-pixel rows in a 300-pixel list show three rows at a time. The last row that
                // can be first visible is therefore 47, so row 30 can reach the top.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row)
                {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
            {
            }

            @Override
            public int getItemCount()
            {
                return 50;
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(300, 300));
        // Runs the first layout before any scroll is requested.
        shadowOf(Looper.getMainLooper()).idle();

        for (int i = 0; i < 3; i++)
        {
            RecyclerScrollHelper.scrollToPositionDeferred(list, 30);
            // Five seconds of looper time per call lets any deferred step and scroll finish before
            // the next call.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }

        assertEquals(30, layoutManager.findFirstVisibleItemPosition());
        // Zero means every listener the helper added across all three calls was removed again.
        assertEquals(0, list.listeners);
    }
}
