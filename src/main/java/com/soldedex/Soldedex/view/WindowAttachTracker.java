/*
 * Detects whether a StaggeredGridView stayed attached to its window. Call recordAttachCount first;
 * hasUnchangedAttachment is then true only while the grid has window focus and its attach count
 * still matches the recorded one.
 */
package com.soldedex.Soldedex.view;

class WindowAttachTracker {
	private int attachCount;
	final StaggeredGridView gridView;

	private WindowAttachTracker(StaggeredGridView gridView) {
		this.gridView = gridView;
	}

	WindowAttachTracker(StaggeredGridView gridView, byte windowAttachTracker) {
		this(gridView);
	}

	public final void recordAttachCount() {
		this.attachCount = gridView.getWindowAttachCount();
	}

	public final boolean hasUnchangedAttachment() {
		return gridView.hasWindowFocus() && (gridView.getWindowAttachCount() == attachCount);
	}
}
