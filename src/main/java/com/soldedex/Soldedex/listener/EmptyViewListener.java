/*
 * Three callbacks: a width and a height for the empty-state layout, and the try-again click.
 */
package com.soldedex.Soldedex.listener;

/**
 * Sizes the empty-state row of an EmptyViewAdapter and handles its try-again button.
 */
public interface EmptyViewListener {
	int getEmptyViewLayoutWidth();

	int getEmptyViewLayoutHeight();

	void onTryAgainButtonClicked();
}
