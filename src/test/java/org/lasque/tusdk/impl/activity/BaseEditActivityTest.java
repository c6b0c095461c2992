/*
 * Checks that an edit screen built on BaseEditActivity shows without a filter wrap, and that wheel
 * selection and value changes then leave the item value at 0. Edit supplies the views the base
 * class asks for: a container and a Wheel, each created on first use, plus null cancel and save
 * buttons. Wheel is a bare View whose select and setValue do nothing. The fragment is added with
 * commitNow, and the looper is then idled so the delayed selection runs.
 */
package org.lasque.tusdk.impl.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdk.impl.view.widget.FilterWheel;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseEditActivityTest
{
    public static class Wheel extends View implements FilterWheel
    {
        public Wheel(Context context)
        {
            super(context);
        }

        @Override
        public void select(int itemIndex, int animationMs)
        {
        }

        @Override
        public void setValue(float value)
        {
        }
    }

    public static class Edit extends BaseEditActivity
    {
        private RelativeLayout container;
        private Wheel wheel;

        @Override
        public RelativeLayout getContainerLayout()
        {
            // Created on the first call and kept after that, so every call returns the same
            // container; getActivity must be non-null when it is first called.
            if (container == null) container = new RelativeLayout(getActivity());
            return container;
        }

        @Override
        public View getCancelButton()
        {
            // Null buttons: the screen must show with neither a cancel nor a save button.
            return null;
        }

        @Override
        public View getSaveButton()
        {
            return null;
        }

        @Override
        public Wheel getWheelView()
        {
            // The same wheel is returned on every call, so the test and the base class work on one
            // object.
            if (wheel == null) wheel = new Wheel(getActivity());
            return wheel;
        }
    }

    @Test
    public void withoutAFilterWrapTheScreenShowsAndTheWheelDoesNothing()
    {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Edit edit = new Edit();
        // commitNow attaches the fragment synchronously, so the screen has been created when it
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(edit, "edit").commitNow();
        // the current filter is selected 1 ms after the screen shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));

        // With no filter wrap, selecting item 0 and setting 0.5 must leave getItemValue at 0.
        edit.onWheelItemSelected(edit.getWheelView(), 0);
        edit.onWheelValueChanged(edit.getWheelView(), 0, 0.5f);
        assertEquals(0f, edit.getItemValue(edit.getWheelView(), 0), 0f);
    }
}
