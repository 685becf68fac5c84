/*
 * Runnable that requests a new layout pass of its HorizontalListView when run; the byte
 * constructor only delegates to the private one.
 */
package com.soldedex.Soldedex.view;

final class LayoutRequestRunnable implements Runnable
{
  final HorizontalListView listView;
  
  private LayoutRequestRunnable(HorizontalListView paramHorizontalListView)
  {
    this.listView = paramHorizontalListView;
  }

  LayoutRequestRunnable(HorizontalListView paramOverscrollEdgeEffect, byte paramByte)
  {
    this(paramOverscrollEdgeEffect);
  }
  
  public final void run()
  {
    this.listView.requestLayout();
  }
}
