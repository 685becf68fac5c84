/*
 * Handler that passes every message to Handler's default handleMessage, which takes no action.
 */
package com.soldedex.Soldedex.service;

import android.os.Handler;
import android.os.Message;

public final class EncodingMessageHandler extends Handler
{
	public final void handleMessage(Message message)
	{
		super.handleMessage(message);
	}
}
