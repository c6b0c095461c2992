package org.lasque.tusdk.impl.view.widget;

/**
 * Stand-in for the video SDK's parameter wheel: a list of items, each with a value 0..1.
 */
public interface FilterWheel
{
    interface WheelListener
    {
        void onWheelItemSelected(FilterWheel wheel, int itemIndex);

        void onWheelValueChanged(FilterWheel wheel, int itemIndex, float valuePercentage);

        float getItemValue(FilterWheel wheel, int itemIndex);
    }

    void select(int itemIndex, int animationMs);

    void setValue(float value);
}
