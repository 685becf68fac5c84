/*
 * Runnable that dismisses the share dialog; dismissWithDelay posts it to run one second later.
 */
package com.soldedex.Soldedex.fragment;

final class ShareDismissRunnable implements Runnable {
	final ShareDialogFragment fragment;

	ShareDismissRunnable (ShareDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.dismiss();
	}
}
