/*
 * A single instance is created when the class loads. init stores the context and installs that
 * instance as the process-wide default handler, remembering whatever handler was there before.
 * Crashes reach uncaughtException only after init has run, because only init installs the handler.
 */
package com.bradaro.guardremote;

import android.content.Context;
import android.util.Log;

/**
 * Default handler for uncaught exceptions: logs the throwable, then hands it on to the handler that
 * was installed before, so the system still ends the process as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
	private final String TAG = "bradaro_" + this.getClass().getSimpleName();

	private static CrashHandler m_instance = new CrashHandler();

	private Thread.UncaughtExceptionHandler m_defaultHandler;
	private Context m_context;

	private CrashHandler()
	{
	}

	public static CrashHandler getInstance()
	{
		return m_instance;
	}

	public void init(Context context)
	{
		m_context = context;
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping when this instance is already installed stops a second init from saving itself
		// as the earlier handler, which would make uncaughtException call itself without end.
		if (handler != this)
		{
			m_defaultHandler = handler;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		Log.e(TAG, "uncaught exception in " + thread.getName() + " (" + m_context.getPackageName() + ")", ex);
		// With no earlier handler, logging is the only thing that happens here.
		if (m_defaultHandler != null)
		{
			m_defaultHandler.uncaughtException(thread, ex);
		}
	}
}
