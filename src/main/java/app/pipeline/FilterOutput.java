/*
 * Keeps one lazily created filter batch and feeds its options one at a time to applyOption, which
 * subclasses override. renderBatch reapplies every option, while setBatch applies only changed
 * ones.
 */
package app.pipeline;

import java.util.List;

import app.gl.FilterGroup;
import app.gl.GlUtils;

/**
 * 滤镜输出链
 */
public abstract class FilterOutput extends OutputSource implements GlUtils.FilterTarget {
    private FilterGroup batch;

    /**
     * 渲染批次
     */
    public void renderBatch()  {
        applyOptions(getBatch().getOptions());
    }

    /**
     * 获取当前批次
     */
    public FilterGroup getBatch() {
        if (batch == null)  {
            batch = prepareBatch(null);
        }
        return batch;
    }

    /**
     * 处理单个滤镜参数，由子类实现
     */
    protected void applyOption(FilterGroup.FilterOption2 filterOption2)  {

    }

    /**
     * 设置新批次数据
     *
     * @param batch
     */
    public void setBatch(FilterGroup batch) {
        if (batch == null) return;
        if (!batch.isPrepared()) {
            batch = prepareBatch(batch);
        } else if (!getBatch().equals(batch)) {
            // A prepared batch that differs from the current one (getBatch may first create a
            // default one) is ignored, with no options applied.
            return;
        }
        // 设置对应的批处理器
        this.batch = batch;
        applyOptions(this.batch.getChangedOptions());
    }

    @Override
    public void post(Runnable runnable) {
        if (runnable == null)  {
            return;
        }
        // Queued only; it runs when the inherited queue is drained by drainQueue.
        enqueue(runnable);
    }

    /**
     * 准备批次数据
     *
     * @param batch
     * @return
     */
    protected FilterGroup prepareBatch(FilterGroup batch) {
        // Subclasses may replace this to configure batches before first use.
        return batch == null ? new FilterGroup() : batch;
    }

    private void applyOptions(List<FilterGroup.FilterOption2> options) {
        if (options == null) {
            return;
        }
        for (FilterGroup.FilterOption2 option : options) {
            applyOption(option);
        }
    }
}
