/*
 * Static pass-throughs to android.util.Log at debug, error, info and warn level, each returning
 * the int that Log returns; warnThrowable logs a throwable rather than a message.
 */
package com.quariro.myplan.utils;

import android.util.Log;

public final class LogUtils
{
	public static int debug(final String tag, final String msg)
	{
		return Log.d(tag, msg);
	}

	public static int error(final String tag, final String msg)
	{
		return Log.e(tag, msg);
	}

	public static int info(final String tag, final String msg)
	{
		return Log.i(tag, msg);
	}

	public static int warnThrowable(final String tag, final Throwable tr)
	{
		return Log.w(tag, tr);
	}

	public static int warn(final String tag, final String msg)
	{
		return Log.w(tag, msg);
	}
}
