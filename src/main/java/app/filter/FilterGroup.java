/*
 * Bundles several filters behind one FilterOutput. Calls on the input side (framebuffer, size,
 * rotation, monochrome flag, start, detach, readiness, new frames) go to every entry of the
 * filters list. Calls on the output side (targets, capture, pre-render) go to primaryFilter.
 * Size-change notifications go only to addedFilters. setFilters must run before any method that
 * walks filters, and addTarget before any that uses primaryFilter, because both fields start null.
 */
package app.filter;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.geometry.Size;
import app.gl.GlFramebuffer;
import app.gl.GlUtils.FilterTarget;
import app.pipeline.FilterOutput;

import org.lasque.tusdk.core.utils.image.ImageOrientation;

/**
 * 过滤器组
 *
 */
public class FilterGroup extends FilterOutput
{
	/**
	 * Left out of the newFrameReady fan-out; only setTerminalFilter assigns it.
	 */
	private FilterOutput terminalFilter;
	private FilterOutput primaryFilter;
	/**
	 * Replaced as a whole by setFilters and walked by most forwarding methods; kept separate from
	 * addedFilters.
	 */
	private List<FilterOutput> filters;
	protected boolean started;
	/**
	 * Kept free of duplicates by addFilter; getFilter and getAddedFilterCount read it in insertion
	 * order.
	 */
	protected List<FilterOutput> addedFilters = new ArrayList<FilterOutput>();

	@Override
	public List<FilterTarget> getTargets() {
		return primaryFilter.getTargets();
	}

	@Override
	public void removeAllTargets() {
		primaryFilter.removeAllTargets();
	}

	@Override
	public boolean isPassThrough() {
		boolean passThrough = true;
		for (FilterOutput filter : filters) {
			// Once one filter is not pass-through the result stays false; an empty list yields
			// true.
			if (!passThrough || !filter.isPassThrough()) {
				passThrough = false;
			}
		}
		return passThrough;
	}

	@Override
	public void onBeforeRender() {
		getPrimaryFilter().onBeforeRender();
	}

	public FilterOutput getTerminalFilter() {
		return terminalFilter;
	}

	@Override
	protected void onRelease() {
	}

	@Override
	public Bitmap captureBitmap() {
		return getPrimaryFilter().captureBitmap();
	}

	public FilterOutput getFilter(int index) {
		return addedFilters.get(index);
	}

	@Override
	public void newFrameReady(long time, int textureIndex) {
		for (FilterOutput filter : filters) {
			// With filters [A, B, C] and C as the terminal filter, only A and B receive the frame.
			if (filter != getTerminalFilter()) {
				filter.newFrameReady(time, textureIndex);
			}
		}
	}

	@Override
	public void addTargetAt(FilterTarget inputTarget, int texIndex) {
		primaryFilter.addTargetAt(inputTarget, texIndex);
	}

	@Override
	public void setInputFramebuffer(GlFramebuffer texture, int textureIndex) {
		for (FilterOutput filter : filters) {
			filter.setInputFramebuffer(texture, textureIndex);
		}
	}

	public void addTarget(FilterOutput filter) {
        // Replaces primaryFilter instead of adding to a list, so the last call decides where
        // output-side calls go.
        this.primaryFilter = filter;
    }

	@Override
	public void setInputSize(Size size, int textureIndex) {
		for (FilterOutput filter : filters){
			filter.setInputSize(size, textureIndex);
		}
	}

	@Override
	public void setInputRotation(ImageOrientation orientation, int textureIndex) {
		for (FilterOutput filter : filters){
			filter.setInputRotation(orientation, textureIndex);
		}
	}

	public void setFilters(FilterOutput... filters) {
		if (filters == null){
			return;
		}
		// The varargs are copied into a new list; a null array leaves the previous list in place.
		this.filters = new ArrayList<FilterOutput>(Arrays.asList(filters));
	}

	@Override
	public void setTarget(FilterTarget target) {
		primaryFilter.setTarget(target);
	}

	@Override
	public int nextAvailableTextureIndex() {
		return 0;
	}

	@Override
	public void removeTarget(FilterTarget target) {
		primaryFilter.removeTarget(target);
	}

	public void setTerminalFilter(FilterOutput filter) {
		this.terminalFilter = filter;
	}

	@Override
	public Size createOutputFrame() {
		return new Size();
	}

	public void addFilter(FilterOutput filter) {
		if (filter == null)	return;
		// contains compares with equals, so adding an equal filter a second time has no effect.
		if (!addedFilters.contains(filter))
			addedFilters.add(filter);
	}

	@Override
	public void start() {
		// The started flag lets the filters start only on the first call; later calls do nothing.
		if (!started){
			started = true;
			for (FilterOutput f : filters){
				f.start();
			}
		}
	}

	@Override
	public void onDetached() {
		for (FilterOutput f : filters){
			f.onDetached();
		}
	}

	@Override
	public boolean isReady() {
		for (FilterOutput f : filters){
			// Stops at the first filter that is not ready; an empty list counts as ready.
			if (!f.isReady()) return false;
		}
		return true;
	}

	@Override
	public boolean wantsMonochromeInput() {
		return false;
	}

	@Override
	public void onOutputSizeChanged(Size outputSize) {
		for (FilterOutput f : addedFilters){
			f.onOutputSizeChanged(outputSize);
		}
	}

	@Override
	public void onInputSizeChanged(Size inputSize) {
		for (FilterOutput f : addedFilters){
			f.onInputSizeChanged(inputSize);
		}
	}

	public FilterOutput getPrimaryFilter() {
		return primaryFilter;
	}

	public List<FilterOutput> getFilterList() {
		return filters;
	}

	public int getAddedFilterCount() {
		return addedFilters.size();
	}

	@Override
	public void setCurrentlyReceivingMonochromeInput(boolean receiving) {
        for (FilterOutput f : filters){
            f.setCurrentlyReceivingMonochromeInput(receiving);
        }
	}
}
