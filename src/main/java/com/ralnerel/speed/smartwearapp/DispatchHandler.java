/*
 * Handler whose dispatchMessage calls handleMessage directly, bypassing any message or handler
 * callback, and handleMessage has an empty body.
 */
package com.ralnerel.speed.smartwearapp;

import android.os.Handler;
import android.os.Message;

class DispatchHandler extends Handler
{
    final LooperThreadRunnable owner;

    DispatchHandler(LooperThreadRunnable looperThreadRunnable)
    {
        owner = looperThreadRunnable;
    }
    @Override
    public void handleMessage(Message message)
    {
    }

    @Override
    public void dispatchMessage(Message message)
    {
        handleMessage(message);
    }
}
