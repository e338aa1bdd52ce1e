/*
 * Immutable description of one caught exception: its section number, class, method, exception type
 * and thread name, plus a pipe-joined signature computed once from those five values. The copy
 * constructor goes through the main constructor, so the copy's signature is recomputed and equals
 * the source's.
 */
package com.lanmelix.core.Exceptions;

/**
 * This class provides information about caught exception.
 * It holds the section, class description, method description, exception type and thread name,
 * and a signature built from them.
 */
public class ExceptionHeader {
    private final int mSection;
    private final String mClassDescription;
    private final String mMethodDescription;
    private final String mExceptionType;
    private final String mThreadName;

    private final String mSignature;

    public ExceptionHeader(int section, String classDescription, String methodDescription, String exceptionType, String threadName) {
        mSection = section;
        mClassDescription = classDescription;
        mMethodDescription = methodDescription;
        mExceptionType = exceptionType;
        mThreadName = threadName;

        // Computed after every field is assigned, and because all fields are final the signature
        // can never go stale.
        mSignature = createSignature(mSection, mClassDescription, mMethodDescription, mExceptionType, mThreadName);
    }

    public ExceptionHeader(ExceptionHeader clone) {
        this(clone.getSection(), clone.getClassDescription(), clone.getMethodDescription(), clone.getExceptionType(), clone.getThreadName());
    }

    /**
     * Joins the values with '|' in fixed order, with the section as a decimal. For example,
     * section 3, "MainActivity", "onCreate", "NullPointerException" and "main" give
     * "3|MainActivity|onCreate|NullPointerException|main". A null value appears as the text
     * "null".
     */
    public static String createSignature(int section, String classDescription, String methodDescription, String exceptionType, String threadName) {
        return String.format("%s|%s|%s|%s|%s", section, classDescription, methodDescription, exceptionType, threadName);
    }

    public String getClassDescription() {
        return mClassDescription;
    }

    public String getExceptionType() {
        return mExceptionType;
    }

    public String getMethodDescription() {
        return mMethodDescription;
    }

    public int getSection() {
        return mSection;
    }

    public String getSignature() {
        return mSignature;
    }

    public String getThreadName() {
        return mThreadName;
    }

    @Override
    public String toString() {
        return "ExceptionHeader{" +
                "mSection=" + mSection +
                ", mClassDescription='" + mClassDescription + '\'' +
                ", mMethodDescription='" + mMethodDescription + '\'' +
                ", mExceptionType='" + mExceptionType + '\'' +
                ", mThreadName='" + mThreadName + '\'' +
                '}';
    }
}
