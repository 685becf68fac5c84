/*
 * Lays out adapter views side by side and scrolls them by rebuilding the children on each layout
 * pass. mNextX is the wanted scroll position and mCurrentX the one laid out. onLayout shifts the
 * children by their difference, drops those that left and adds those that entered. Flings and
 * centering share one Scroller, copied into mNextX each pass. When settling is set and the
 * scroller stops, onScrollFinished centers the nearest child and selects it. Listeners see
 * set-adapter positions, one less than mAdapter positions when wrapped.
 */
package com.soldedex.Soldedex.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A horizontally scrolling list. By default it pads the list with a spacer at each end (see
 * WrappedListAdapter) and, when scrolling stops or an item is tapped, centers the nearest item and
 * selects it; setAutoSelectsCenterItem(false, 0) makes it a plain list.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	/**
	 * The adapter the views come from: the WrappedListAdapter when centering, else the user's.
	 */
	ListAdapter mAdapter;
	/**
	 * Kept apart from mAdapter so callers see their own adapter and positions; the two differ only
	 * when setAdapter wrapped it.
	 */
	private ListAdapter userAdapter;
	OnItemClickListener mOnItemClicked;
	OnItemLongClickListener mOnItemLongClicked;
	private OnItemSelectedListener mOnItemSelected;
	private OnHorizontalListViewFlingListener flingListener;

	/**
	 * Adapter position of the view just left of the first child, so child i is at mLeftViewIndex
	 * + 1 + i.
	 */
	int mLeftViewIndex = -1;
	/**
	 * Adapter position of the next view to add on the right, one past the last child.
	 */
	private int mRightViewIndex = 0;
	int mNextX = 0;
	private int mCurrentX = 0;
	/**
	 * Largest scroll position; unbounded until fillListRight has placed the last item.
	 */
	private int mMaxX = Integer.MAX_VALUE;
	/**
	 * Left edge of the first child in view coordinates, zero or negative once scrolled.
	 */
	private int mDisplayOffset = 0;
	/**
	 * Selected position in mAdapter, or -1.
	 */
	int mSelectedIndex = -1;
	/**
	 * Half an item's width; the end spacers are half the list's width minus this.
	 */
	int viewWidthHint = 0;
	private boolean autoSelectsCenterItem = true;
	private boolean mDataChanged = false;
	/**
	 * Set when a fling or a released drag should end in onScrollFinished; cleared by onDown and
	 * once that runs.
	 */
	private boolean settling = false;
	/**
	 * Velocity reported with the finished scroll; zero after a plain drag.
	 */
	private int flingVelocity = 0;
	private int touchDownX = 0;

	private final Scroller mScroller;
	private final HorizontalListViewGestureListener gestureListener;
	private final GestureDetector mGesture;
	private final LayoutRequestRunnable layoutRequest;
	private final Queue<View> mRemovedViewQueue = new LinkedList<View>();

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Only flagged here; onLayout resets and rebuilds the children up to mNextX, so the
			// scroll position survives the change.
			mDataChanged = true;
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// Resets at once, unlike onChanged, but keeps mNextX, so the next layout rebuilds at
			// the same scroll position.
			reset();
			invalidate();
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		gestureListener = new HorizontalListViewGestureListener(this, (byte) 0);
		mGesture = new GestureDetector(context, gestureListener);
		layoutRequest = new LayoutRequestRunnable(this, (byte) 0);
	}

	/**
	 * Read only by setAdapter, so call it before setAdapter; changing it later does not rewrap the
	 * adapter already set.
	 */
	public void setAutoSelectsCenterItem(boolean autoSelects, int viewWidthHint) {
		this.autoSelectsCenterItem = autoSelects;
		this.viewWidthHint = viewWidthHint;
	}

	public void setHorizontalListViewFlingListener(OnHorizontalListViewFlingListener listener) {
		this.flingListener = listener;
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelected = listener;
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClicked = listener;
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		mOnItemLongClicked = listener;
	}

	/**
	 * The adapter that was set, not the spacer wrapper.
	 */
	@Override
	public ListAdapter getAdapter() {
		return userAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The observer moves from the old effective adapter to the new one; with null nothing is
		// observed and onLayout returns early.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		userAdapter = adapter;
		mAdapter = adapter == null ? null : autoSelectsCenterItem ? new WrappedListAdapter(this, adapter) : adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		reset();
		mSelectedIndex = -1;
		mNextX = 0;
		mScroller.forceFinished(true);
		requestLayout();
	}

	@Override
	public Object getSelectedItem() {
		return mAdapter == null || mSelectedIndex < 0 || mSelectedIndex >= mAdapter.getCount() ? null : mAdapter.getItem(mSelectedIndex);
	}

	@Override
	public View getSelectedView() {
		// Child index is the selection minus the first child's position: with mLeftViewIndex 3 and
		// selection 6, it is child 2.
		int index = mSelectedIndex - mLeftViewIndex - 1;
		return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
	}

	/**
	 * Selects the given position of the set adapter without scrolling or notifying.
	 */
	@Override
	public void setSelection(int position) {
		// The +1 skips the leading spacer; mDataChanged makes the next layout rebuild the
		// children.
		mSelectedIndex = mAdapter != userAdapter ? position + 1 : position;
		mDataChanged = true;
		requestLayout();
	}

	/**
	 * Drops the child views so the next layout rebuilds them from the adapter at the current
	 * scroll position.
	 */
	private void reset() {
		mLeftViewIndex = -1;
		mRightViewIndex = 0;
		mDisplayOffset = 0;
		mCurrentX = 0;
		mMaxX = Integer.MAX_VALUE;
		removeAllViewsInLayout();
		mRemovedViewQueue.clear();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Without a fixed height (as in a list row) the list takes the height of its first item.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && userAdapter != null && userAdapter.getCount() > 0) {
			View child = userAdapter.getView(0, null, this);
			LayoutParams params = child.getLayoutParams();
			// Width is unconstrained; height is exact only when the item's layout params give a
			// positive pixel height.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), params != null && params.height > 0
					? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged) {
			// rebuilt from the start up to the wanted scroll position
			reset();
			mDataChanged = false;
		}

		// Copies the running fling or centering scroll into mNextX for this pass.
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		// Clamping also stops the scroller, so a fling that hits an edge ends there.
		if (mNextX <= 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		if (mNextX >= mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
		}

		// Positive dx moves children right: going from mCurrentX 100 to mNextX 60 gives 40, and
		// each helper below judges edges as they will be after this shift.
		int dx = mCurrentX - mNextX;
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		mCurrentX = mNextX;

		if (!mScroller.isFinished()) {
			// While the scroller runs, layoutRequest is posted for a following pass; the settle
			// runs only once a pass finds the scroller finished.
			post(layoutRequest);
		} else if (settling) {
			// Cleared before the call because onScrollFinished may start a centering scroll, and
			// the end of that scroll must not settle again.
			settling = false;
			onScrollFinished();
		}
	}

	private void addAndMeasureChild(View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, viewPos, params, true);
		// AT_MOST with the list's own size keeps a child no wider or taller than the list.
		child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), 0, params.width),
				getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST), 0, params.height));
	}

	private View obtainView(int position) {
		// Reuses a view from the removed queue as convertView when there is one; poll gives null
		// when the queue is empty.
		View child = mAdapter.getView(position, mRemovedViewQueue.poll(), this);
		// the wrapper hands out one spacer view for both ends
		if (child.getParent() != null) {
			View spacer = new View(getContext());
			spacer.setLayoutParams(new LayoutParams(child.getWidth(), child.getHeight()));
			child = spacer;
		}
		return child;
	}

	private void fillList(int dx) {
		int edge = 0;
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight();
		}
		fillListRight(edge, dx);

		edge = 0;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft();
		}
		fillListLeft(edge, dx);
	}

	private void fillListRight(int rightEdge, int dx) {
		// Adds views on the right until the last child's right edge, after the shift, reaches the
		// view width or the adapter runs out.
		while (rightEdge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
			View child = obtainView(mRightViewIndex);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();
			if (mRightViewIndex == mAdapter.getCount() - 1) {
				// Converts the right end of the content to a scroll limit: with mCurrentX 100, a
				// last right edge of 700 and width 480, mMaxX is 320.
				mMaxX = Math.max(0, mCurrentX + rightEdge - getWidth());
			}
			mRightViewIndex++;
		}
	}

	private void fillListLeft(int leftEdge, int dx) {
		// Fills a gap that the shift opens on the left, walking positions down from mLeftViewIndex
		// to 0.
		while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
			View child = obtainView(mLeftViewIndex);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			mLeftViewIndex--;
			mDisplayOffset -= child.getMeasuredWidth();
		}
	}

	private void recycle(View child, int position) {
		// spacers (view type IGNORE) are never handed back to the adapter
		if (mAdapter.getItemViewType(position) != ITEM_VIEW_TYPE_IGNORE) {
			mRemovedViewQueue.offer(child);
		}
		removeViewInLayout(child);
	}

	private void removeNonVisibleItems(int dx) {
		View child = getChildAt(0);
		while (child != null && child.getRight() + dx <= 0) {
			mDisplayOffset += child.getMeasuredWidth();
			// Each index is updated before recycle, so the position passed is the removed child's
			// own; the right-hand loop below does the same.
			mLeftViewIndex++;
			recycle(child, mLeftViewIndex);
			child = getChildAt(0);
		}

		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			mRightViewIndex--;
			recycle(child, mRightViewIndex);
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(int dx) {
		if (getChildCount() > 0) {
			// Children are placed edge to edge from the shifted offset, with the top at the
			// padding; left padding is not applied.
			mDisplayOffset += dx;
			int left = mDisplayOffset;
			int top = getPaddingTop();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(left, top, left + childWidth, top + child.getMeasuredHeight());
				left += childWidth;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Each touch starts with the fling flag cleared and records the scroll position, so
			// the ACTION_UP check compares against this gesture only.
			gestureListener.flinged = false;
			touchDownX = mNextX;
		}
		// Children receive the event before the gesture detector, and the event counts as handled
		// if either one takes it.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		// a drag released without a fling settles right away; a tap is left to the gesture listener
		if (ev.getAction() == MotionEvent.ACTION_UP && !gestureListener.flinged && mNextX != touchDownX) {
			flingVelocity = 0;
			// settled by the next layout, once the children are in place
			settling = true;
			requestLayout();
		}
		return handled;
	}

	boolean onDown(MotionEvent e) {
		mScroller.forceFinished(true);
		settling = false;
		return true;
	}

	boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Synchronized on this, like onLayout, so the scroller is not restarted in the middle of a
		// layout pass.
		synchronized (this) {
			// The velocity is negated because a leftward swipe (negative velocityX) must increase
			// the scroll position; the fling is bounded to 0..mMaxX.
			mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
		}
		settling = true;
		flingVelocity = (int) velocityX;
		requestLayout();
		return true;
	}

	boolean isEventWithinView(MotionEvent e, View child) {
		Rect viewRect = new Rect();
		int[] childPosition = new int[2];
		child.getLocationOnScreen(childPosition);
		viewRect.set(childPosition[0], childPosition[1], childPosition[0] + child.getWidth(), childPosition[1] + child.getHeight());
		return viewRect.contains((int) e.getRawX(), (int) e.getRawY());
	}

	/**
	 * Selects the item at this adapter position: when centering, scrolls it to the middle; tells
	 * the listener its position in the set adapter. Spacers are ignored.
	 */
	void fireOnItemSelected(int position, View view) {
		// Out-of-range and disabled positions return before any scroll or selection change.
		if (mAdapter == null || position < 0 || position >= mAdapter.getCount() || !mAdapter.isEnabled(position)) {
			return;
		}
		if (autoSelectsCenterItem) {
			// Distance from the item's center to the list's center: an item spanning 200 to 320 in
			// a 480-wide list gives 260 - 240 = 20.
			int offset = (view.getLeft() + view.getRight()) / 2 - getWidth() / 2;
			if (offset != 0) {
				mScroller.startScroll(mNextX, 0, offset, 0);
			}
		}
		// The listener fires only on a change, so settling again on the same item is silent.
		boolean changed = position != mSelectedIndex;
		mSelectedIndex = position;
		requestLayout();
		if (changed && mOnItemSelected != null) {
			// Converts back to the set adapter: mAdapter position 3 is user position 2 when
			// wrapped.
			int userPosition = mAdapter != userAdapter ? position - 1 : position;
			mOnItemSelected.onItemSelected(this, view, userPosition, userAdapter.getItemId(userPosition));
		}
	}

	/**
	 * Reports where scrolling came to rest (after centering, when on) to the fling listener.
	 */
	private void onScrollFinished() {
		int finalX = mCurrentX;
		if (autoSelectsCenterItem) {
			int center = getWidth() / 2;
			View nearest = null;
			int nearestPosition = -1;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int position = mLeftViewIndex + 1 + i;
				// The strict < keeps the leftmost of two equally near children, and disabled
				// positions are never picked.
				if (mAdapter.isEnabled(position) && (nearest == null
						|| Math.abs((child.getLeft() + child.getRight()) / 2 - center) < Math.abs((nearest.getLeft() + nearest.getRight()) / 2 - center))) {
					nearest = child;
					nearestPosition = position;
				}
			}
			if (nearest != null) {
				finalX += (nearest.getLeft() + nearest.getRight()) / 2 - center;
				fireOnItemSelected(nearestPosition, nearest);
			}
		}
		if (flingListener != null) {
			// The reported position is clamped to 0..mMaxX, since the centering offset may point
			// past an end.
			flingListener.onHorizontalListViewFlingFinished(Math.max(0, Math.min(finalX, mMaxX)), flingVelocity);
		}
	}
}
