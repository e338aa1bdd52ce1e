/*
 * Each level method takes a format pattern with its values, and the Throwable forms attach an
 * exception as well.
 */
package com.lanmelix.core.log;

/**
 * Logging by level; the messages are String.format patterns with their values.
 */
public interface ILogger {

    /**
     * Returns the active log level as an integer.
     */
    int currentLevel();

    void d(String format, Object... values);

    void e(String format, Object... values);

    void e(Throwable e);

    void e(Throwable e, String format, Object... values);

    void error(String format, Object... values);

    String getLogLine();

    void i(String format, Object... values);

    void s(String format, Object... values);

    /**
     * Sets the tag under which later messages are logged.
     */
    void setTag(String tag);

    void user(String format, Object... values);

    void v(String format, Object... values);

    void w(String format, Object... values);

    void x(String format, Object... values);
}
