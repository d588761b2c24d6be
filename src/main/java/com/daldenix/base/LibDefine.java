/*
 * Library-wide debug and log-to-file switches, plus a log path defaulting to the external storage
 * root.
 */
package com.daldenix.base;

import android.os.Environment;

public class LibDefine {

	public static final boolean mIsDebug = true;

	public static String mPathLog = Environment.getExternalStorageDirectory()
			.getAbsolutePath();

	public static final boolean mIsLogToFile = false;
}
