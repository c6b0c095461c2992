/*
 * Drives MultiTouchGestureListener.onTouch with hand-built pointer streams and records what its
 * callbacks report: the last changed and ended GestureState and a count of onRepeat calls. The
 * first case checks the two-finger distance, rotation and scale. The second checks that, with
 * repeating on, onRepeat runs on the main looper while two fingers are down and stops on a pointer
 * up or a cancel. JUnit makes a new instance for each case, so these fields always start empty.
 */
package org.lasque.tusdk.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MultiTouchGestureListenerTest
{
    /**
     * Null until onGestureChanged reports.
     */
    private MultiTouchGestureListener.GestureState changed;
    /**
     * Set by onGestureEnd.
     */
    private MultiTouchGestureListener.GestureState ended;
    /**
     * Incremented by onRepeat.
     */
    private int repeats;

    /**
     * Builds an event from x, y pairs, one pointer per pair, with ids 0, 1 and so on; the pointer
     * count is half the array length.
     */
    private static MotionEvent event(int action, float... xy)
    {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++)
        {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event time 0, meta and button state 0, precision 1 on both axes, and device,
        // edge flags, source and flags all 0.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private MultiTouchGestureListener listener()
    {
        // The begin and update callbacks are empty because the cases check only changed, ended and
        // repeats.
        return new MultiTouchGestureListener()
        {
            @Override
            public void onGestureBegin(MultiTouchGestureListener gesture, View view, MotionEvent event)
            {
            }

            @Override
            public void onGestureUpdate(MultiTouchGestureListener gesture, View view, MotionEvent event, GestureState state)
            {
            }

            @Override
            public void onGestureChanged(MultiTouchGestureListener gesture, View view, MotionEvent event, GestureState state)
            {
                changed = state;
            }

            @Override
            public void onGestureEnd(MultiTouchGestureListener gesture, View view, MotionEvent event, GestureState state)
            {
                ended = state;
            }

            @Override
            public void onRepeat(MultiTouchGestureListener gesture, GestureState state)
            {
                repeats++;
            }
        };
    }

    @Test
    public void twoFingersReportThePinchAndTheRotation()
    {
        MultiTouchGestureListener listener = listener();
        View view = new View(RuntimeEnvironment.getApplication());
        // A pointer-down action with 1 in its pointer-index bits, marking the second finger as the
        // one going down.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

        listener.onTouch(view, event(MotionEvent.ACTION_DOWN, 100, 100));
        // Fingers at (100, 100) and (0, 100) are 100 apart, and this starting angle reads as
        // rotation 0.
        listener.onTouch(view, event(secondDown, 100, 100, 0, 100));
        assertEquals(100f, listener.getDistance(), 1e-3);
        assertEquals(0f, listener.getRotation(), 1e-3);

        // the second finger moves to straight above the first, twice as far away
        listener.onTouch(view, event(MotionEvent.ACTION_MOVE, 100, 100, 100, -100));
        assertNotNull(changed);
        // The distance goes from 100 to 200, and the vector from the first finger turns from
        // (−100, 0) to (0, −200), a quarter turn, reported as 90.
        assertEquals(100f, changed.scale, 1e-3);
        assertEquals(90f, changed.rotation, 1e-3);

        // An up event with one pointer ends the gesture; the end state keeps the 90 and
        // getDistance drops to 0.
        listener.onTouch(view, event(MotionEvent.ACTION_UP, 100, 100));
        assertEquals(90f, ended.rotation, 1e-3);
        assertEquals(0f, listener.getDistance(), 1e-3);
    }

    @Test
    public void withRepeatingOnTheRepeatRunsWhileTwoFingersAreDownAndACancelEndsTheGesture()
    {
        MultiTouchGestureListener listener = listener();
        listener.setRepeating(true);
        View view = new View(RuntimeEnvironment.getApplication());
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

        listener.onTouch(view, event(MotionEvent.ACTION_DOWN, 100, 100));
        listener.onTouch(view, event(secondDown, 100, 100, 0, 100));
        // The second finger is lifted and put back before any time passes; exactly one repeat must
        // then run, since a leftover timer would raise the count.
        listener.onTouch(view, event(secondUp, 100, 100, 0, 100));
        listener.onTouch(view, event(secondDown, 100, 100, 0, 100));
        // one repeat each 50 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // 500 ms at one repeat every 50 ms gives 10.
        assertEquals(10, repeats);

        // The second finger going up stops the repeats, so another 500 ms adds none.
        listener.onTouch(view, event(secondUp, 100, 100, 0, 100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(10, repeats);

        // a parent view takes the stream while both fingers are down
        listener.onTouch(view, event(secondDown, 100, 100, 0, 100));
        // A cancel with both pointers down must stop the repeats and still reach onGestureEnd.
        listener.onTouch(view, event(MotionEvent.ACTION_CANCEL, 100, 100, 0, 100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(10, repeats);
        assertNotNull(ended);
    }
}
