/*
 * Collects the adjustable parameters a filter declares, each with a key and a range, and tracks
 * which ones changed since they were last read. setValue and reset mark an option as changed;
 * getChangedOptions returns those options and clears the marks, so a consumer polling it applies
 * each change once. Two groups are equal when their option keys match in order, whatever their
 * values. The nested interfaces describe filters that take effect lists, stickers, or face points.
 */
package app.gl;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import points.PointGroup;

/**
 * 滤镜参数批次：滤镜声明的可调参数，记录改动过的参数
 */
public class FilterGroup
{
    /**
     * Kept in insertion order, which equals depends on.
     */
    private final List<FilterOption2> options = new ArrayList<FilterOption2>();
    private int selectedIndex;

    /**
     * 可接收特效滤镜列表的滤镜
     */
    public interface EffectFilter
    {
        void setEffects(List effects);
    }

    /**
     * 贴纸滤镜
     */
    public interface StickerFilter
    {
        void setStickers(List stickers);

        void setStickerRect(RectF rect, float ratio);

        void setActive(boolean active);
    }

    /**
     * 接收人脸点位的滤镜
     */
    public interface FilterTarget
    {
        void updatePoints(PointGroup[] groups, float deviceAngle);
    }

    /**
     * 单个参数：值在 [min, max] 内，setValue 取百分比
     */
    public static class FilterOption2
    {
        private final String key;
        private final float defaultValue;
        private final float min;
        private final float max;
        private float value;
        private boolean changed;

        /**
         * The starting value is also the default that reset returns to.
         */
        private FilterOption2(String key, float value, float min, float max)
        {
            this.key = key;
            this.defaultValue = value;
            this.value = value;
            this.min = min;
            this.max = max;
        }

        public boolean has(String key)
        {
            return this.key.equals(key);
        }

        public float getValue()
        {
            return value;
        }

        /** 百分比 0..1 映射到参数范围 */
        public void setValue(float percentage)
        {
            // For example, with min 0 and max 2, a percentage of 0.25 gives 0.5; the input is not
            // clamped, so 1.5 gives 3.
            value = min + (max - min) * percentage;
            changed = true;
        }

        public void reset()
        {
            value = defaultValue;
            // Marking the option as changed makes the consumer apply the default again.
            changed = true;
        }
    }

    public void addOption(String key, float value)
    {
        // With the default range of 0..1, the percentage passed to setValue equals the resulting
        // value.
        addOption(key, value, 0f, 1f);
    }

    public void addOption(String key, float value, float min, float max)
    {
        // Keys are not checked for duplicates; a repeated key adds a second option.
        options.add(new FilterOption2(key, value, min, max));
    }

    public List<FilterOption2> getOptions()
    {
        return options;
    }

    /** 改动过的参数，取出后清除改动标记 */
    public List<FilterOption2> getChangedOptions()
    {
        // Returns a new list holding the group's own option objects; a second call with no changes
        // in between returns an empty list.
        List<FilterOption2> changed = new ArrayList<FilterOption2>();
        for (FilterOption2 option : options)
        {
            if (!option.changed) continue;
            option.changed = false;
            changed.add(option);
        }
        return changed;
    }

    public boolean isPrepared()
    {
        // A group counts as prepared once any option has been added.
        return !options.isEmpty();
    }

    public int size()
    {
        return options.size();
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    /** 参数键相同（顺序一致）即为同一滤镜的批次 */
    @Override
    public boolean equals(Object o)
    {
        // Values and ranges are ignored: groups with keys [a, b] are equal whatever their values,
        // while [b, a] is not equal to [a, b].
        if (!(o instanceof FilterGroup)) return false;
        List<FilterOption2> other = ((FilterGroup) o).options;
        if (other.size() != options.size()) return false;
        for (int i = 0; i < options.size(); i++)
        {
            if (!options.get(i).key.equals(other.get(i).key)) return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        // Equal groups always have the same number of options, so using the size keeps hashCode
        // consistent with equals.
        return options.size();
    }
}
