/*
 * A Handler that passes each message to the base Handler and adds nothing of its own.
 */
package com.soldedex.SoldedexFXLibrary;

import android.os.Handler;
import android.os.Message;

/**
 * do nothing - default message handler
 */
final class DefaultMessageHandler extends Handler
{
	@Override
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);
	}
}
