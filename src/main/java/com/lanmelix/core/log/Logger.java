package com.lanmelix.core.log;

import android.util.Log;

import com.lanmelix.core.Exceptions.CaughtExceptionManager;
import com.lanmelix.core.util.Utility;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class is used for logging messages. The class can have its own
 * logs, which can be conditionally enabled or disabled. This class also extracts 
 * the location details from where the messages are logged and prefixes the same
 * before issuing the log details. This class can also take custom tags for logging.  
 */
public class Logger implements ILogger {
	
	/**
	 * These mirror the android.util.Log priorities, VERBOSE 2 up to ASSERT 7. The level checks
	 * below depend on that numeric order.
	 */
	public static final int VERBOSE = Log.VERBOSE;
	public static final int DEBUG = Log.DEBUG;
	public static final int INFO = Log.INFO;
	public static final int WARN = Log.WARN;
	public static final int ERROR = Log.ERROR;
	public static final int ASSERT = Log.ASSERT;

	private static String mGlobalDefaultTag = "Core Utils";
	protected static boolean mIsEnabled = true;
	/**
	 * This is the minimum priority shown, shared by all instances. A call is dropped when this
	 * value is greater than the call's own level.
	 */
	protected static int mCurrentLevel = VERBOSE;
	private static Method mErrorMethod;
	private static Method mInfoMethod;
	private static final String mErrorMethodName = "e";
	private static final String mInfoMethodName = "i";
	
	private String mTag = null;
		
	// Looks up android.util.Log's e and i methods by reflection
	static {
		// If this lookup fails, both methods stay null. error() and user() then hit an exception
		// and report it through Log.e instead.
		String logClass = "android.util" + "." + "Log";
		try {
		    Class<?> logger = Class.forName(logClass);
		    for (Method method : logger.getMethods()) {
				if (mErrorMethodName.equals(method.getName())) {
					mErrorMethod = method;
				} else if (mInfoMethodName.equals(method.getName())) {
					mInfoMethod = method;
				}
			}
		} catch (Throwable e) {
			CaughtExceptionManager.handleException(e);
			Log.wtf("Logger", "Cannot load Logs :" + e.getMessage());
		}
	}
	
	/**
	 * Default constructor using default tag {@link #setGlobalDefaultTag(String)}
	 */
	public Logger() {}
	
	/**
	 * Constructor with given tag
	 * The tag will be used for logging purposes
	 * @param tag a {@link String} to used as tag while logging
	 */
	public Logger(String tag) {
		mTag = tag;
	}
	
	/**
	 * Enables/disables logging
	 * @param enable true to enable logging
	 */
	static void enable(boolean enable) {
		mIsEnabled = enable;
	}
	
	/**
	 * Check if logs are enabled
	 * @return boolean {true} if logging is enabled
	 */
	static boolean enabled() {
		return mIsEnabled;
	}
	
	/**
	 * Extracts the method name and the class from where the logger request was
	 * generated
	 * @return {@link String} - the caller details with method name and class name
	 */
	private static String getCallerDetails() {
		try {
			final StackTraceElement[] trace = Thread.currentThread().getStackTrace();
			final StackTraceElement caller = trace[5];
			final String method = caller.getMethodName();
			final String className = caller.getClassName();
			return className.substring(className.lastIndexOf('.') + 1) + '.' + method;
		} catch (Exception e) {
			CaughtExceptionManager.handleException(e);
			Log.e("", e.getMessage());
			return "";
		}
	}
	
	/**
	 * Extracts the thread and class from where the log request was generated
	 * @return {@link String} - the calling class with thread details
	 */
	@SuppressWarnings("boxing")
	private String getCallingClass() {
		String threadName = Thread.currentThread().getName();
		try {
			StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
			StackTraceElement caller;
			// Index 4 relies on the current call depth, with this method called directly from one
			// public logging method. Adding a wrapper level in between reports the wrong class.
			if (stackTrace.length >= 5) {
				caller = stackTrace[4];
				return String.format(Locale.ENGLISH, "%s:%s",
						threadName, caller.getClassName());
			} else {
				// should not happen
				String trace = Utility.getCurrentStacktrace(Thread.currentThread());
				
				Exception e = new Exception(trace);
				CaughtExceptionManager.handleException(e);
				
				Log.e(getTag(), "Logger.getCallingClass() - got short stacktrace", e);
				// The placeholder keeps logging going with at least the thread name.
				return String.format(Locale.ENGLISH, "%s:UnknownClass", threadName);
			}
		} catch (Exception e) {
			CaughtExceptionManager.handleException(e);
			Log.e(getTag(), "Exception in Logger", e);
			return String.format(Locale.ENGLISH, "%s:UnknownClass", threadName);
		}
	}
	
	/**
	 * Computes the current time and generates a string out of it
	 * @return {@link String} the date string in format {@code dd-MM-yyyy HH:mm:ss.SSS}
	 */
	private static String getCurrentTime() {
		try {
			Date calendar = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS", Locale.US);
			sdf.setTimeZone(TimeZone.getTimeZone("IST"));
			return sdf.format(calendar);
		} catch (Exception e) {
			CaughtExceptionManager.handleException(e);
			Log.e("", e.getMessage());
			return "Exception in getCurrentTime() check using debugger/logcat";
		}
	}
	
	/**
	 * Returns the logger level in numeric form to a string
	 * @return {@link String} - the logger level as a string
	 */
	private String getLevel(int level) {
		switch (level) {
		case 2:
			return "VERBOSE";
		case 3:
			return "DEBUG";
		case 4:
			return "INFO";
		case 5:
			return "WARN";
		case 6:
			return "ERROR";
		case 7:
			return "ASSERT";
		default:
			return "";
		}
	}
	
	/**
	 * Returns the tag to be associated with the given log request
	 * @return the current tag
	 */
	private String getTag() {
		// The global tag is read on every call, so a later setGlobalDefaultTag also changes
		// existing loggers that have no tag of their own.
		return mTag == null ? mGlobalDefaultTag : mTag;
	}
	
	/**
	 * Sets a global default tag for logging to be used in the absence of {@link #setTag(String)}
	 * @param tag {@link String} the tag to be used globally
	 */
	public static void setGlobalDefaultTag(String tag) {
		mGlobalDefaultTag = tag;
	}
	
	/**
	 * Sets a default level for rendering logs
	 * @param level {@link int} – the default logging level
	 */
	public static void setLevel(int level) {
		// Values outside 2 to 7 are ignored and the previous level stays. For example, setLevel(9)
		// after setLevel(WARN) keeps WARN.
		if (VERBOSE <= level && level <= ASSERT) {
			mCurrentLevel = level;
		}
	}

	@Override
	public int currentLevel() {
		return mCurrentLevel;
	}
	
	@Override
	public void d(String format, Object... values) {
		// For example, with level INFO (4) this returns, while i, w and e still log.
		if (!mIsEnabled || mCurrentLevel > DEBUG) {
			return;
		}
		// Locale.US keeps number formatting independent of the device locale, so 1.5 never becomes
		// 1,5.
		Log.d(getTag(), getCallingClass() + " - "
				+ String.format(Locale.US, format, values));
	}

	@Override
	public void e(final String format, Object... values) {
		if (!mIsEnabled || mCurrentLevel > ERROR) {
			return;
		}
		Log.e(getTag(), getCallingClass() + " - "
				+ String.format(Locale.US, format, values));
	}
	
	@Override
	public void e(Throwable e) {
		if (!mIsEnabled || mCurrentLevel > ERROR) {
			return;
		}
		Log.e(getTag(), getCallingClass() + " - ", e);
	}

	@Override
	public void e(final Throwable e, final String format, Object... values) {
		if (!mIsEnabled || mCurrentLevel > ERROR) {
			return;
		}
		Log.e(getTag(), getCallingClass() + " - "
				+ String.format(Locale.US, format, values), e);
	}
	
	/**
	 * Logs an error message through the reflectively loaded Log method.
	 * @param format is the string format to be logged
	 * @param values corresponds to the format parameters
	 */
	@Override
	public void error(final String format, Object... values) {
		// This is gated only at ASSERT, the highest level setLevel accepts. Any level set through
		// setLevel therefore passes while logging is enabled. s, user and x behave the same way.
		if (!mIsEnabled || mCurrentLevel > ASSERT) {
			return;
		}
		String showMessage = getCallingClass() + " - "
				+ String.format(Locale.US, format, values);
		try {
			// The method is static, so the receiver is null, and the trailing null fills the
			// throwable argument. Any failure, including a null method after a failed lookup, is
			// logged through Log.e.
			mErrorMethod.invoke(null, getTag(), showMessage, null);
		} catch (Throwable e) {
			CaughtExceptionManager.handleException(e);
			Log.e(getTag(), e.getMessage());
		}
	}
	
	/**
	 * Returns the current line numbers from where the
	 * logger request was issued
	 * @return {@link String} a formatted string containing the file name, line number information
	 */
	@Override
	public String getLogLine() {
		try {
			// The fixed index makes the reported line depend on the call depth of the caller. A
			// stack that is too short ends in the catch and returns an empty string.
			StackTraceElement stackTraceElement = Thread.currentThread()
					.getStackTrace()[4];
			return "(" + stackTraceElement.getFileName() + ":"
					+ stackTraceElement.getLineNumber() + ")";
		} catch (Exception e) {
			CaughtExceptionManager.handleException(e);
			Log.e(getTag(), e.getMessage());
			return "";
		}
	}

	@Override
	public void i(String format, Object... values) {
		if (!mIsEnabled || mCurrentLevel > INFO) {
			return;
		}
		Log.i(getTag(), getCallingClass() + " - "
				+ String.format(Locale.US, format, values));
	}

	@Override
	public void s(final String format, Object... values) {
		if (!mIsEnabled || mCurrentLevel > ASSERT) {
			return;
		}
		Log.wtf(getTag(), getCallingClass() + " - "
				+ String.format(Locale.US, format, values));
	}
	
	@Override
	public void setTag(String tag) {
		mTag = tag;
	}
	
	@Override
	public void user(String format, Object... values) {
		if (!mIsEnabled || mCurrentLevel > ASSERT) {
			return;
		}
		String showMessage = getCallingClass() + " - "
				+ String.format(Locale.US, format, values);
		try {
			// Same argument shape as error(): tag, message and a null throwable, passed to the
			// reflectively loaded i method.
			mInfoMethod.invoke(null, getTag(), showMessage, null);
		} catch (Throwable e) {
			CaughtExceptionManager.handleException(e);
			Log.e(getTag(), e.getMessage());
		}
	}

	@Override
	public void v(String format, Object... values) {
		if (!mIsEnabled || mCurrentLevel > VERBOSE) {
			return;
		}
		Log.v(getTag(), getCallingClass() + " - "
				+ String.format(Locale.US, format, values));
	}

	@Override
	public void w(String format, Object... values) {
		if (!mIsEnabled || mCurrentLevel > WARN) {
			return;
		}
		Log.w(getTag(), getCallingClass() + " - "
				+ String.format(Locale.US, format, values));
	}

	@Override
	public void x(final String format, Object... values) {
		if (!mIsEnabled || mCurrentLevel > ASSERT) {
			return;
		}
		Log.e(getTag(), getCallingClass() + " - "
				+ String.format(Locale.US, format, values));
	}
}
