/*
 * Runs a scheduled job that checks whether enough time has passed since the last run and the last
 * success, then calls the subclass's doWork and records the outcome. onRunJob builds a SharedPrefs
 * environment, hands it to the DeviceInfoReporter singleton, and reads per-tag timestamps. It
 * compares the elapsed times with a threshold built from the job's interval and flex. When the job
 * is due, runAndRecord stamps the start time, may rename the thread, calls doWork and saves a
 * TelemetryJobInfo with the success flag, config value and duration. It then maps the integer code
 * from JobOutcome to a Result.
 */
package com.lanmelix;

import com.lanmelix.com.evernote.android.job.Job;
import com.lanmelix.com.evernote.android.job.util.support.PersistableBundleCompat;
import com.lanmelix.core.Exceptions.ExceptionManager;
import com.lanmelix.core.log.Logger;
import com.lanmelix.core.storage.ISharedPreferences;
import com.lanmelix.core.util.SerializeException;
import com.lanmelix.core.util.TelemetryJobInfo;
import com.lanmelix.core.util.TelemetryUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses supply doWork, which returns a JobOutcome code. SUCCESS and FAILURE map to the
 * matching Result, and any other code maps to RESCHEDULE.
 */
abstract class BaseTelemetryJob extends Job {
    /**
     * Holds the integer codes doWork may return: SUCCESS is 1 and FAILURE is 2, and codes also
     * lists 3.
     */
    static final class JobOutcome {
        /**
         * state and counter are rewritten with values mod 128 in many methods, and their parity
         * picks which branch runs.
         */
        private static int state;
        private static int counter;

        public static final int SUCCESS;
        public static final int FAILURE;

        private static final int[] codes;

        private static char[] charTable;

        static {
            state = 1;
            initKeys();
            decodeCodeName(new int[]{}, "", true).intern();
            SUCCESS = 1;

            decodeCodeName(new int[]{}, "", false).intern();
            FAILURE = 2;

            decodeCodeName(new int[]{}, null, true).intern();

            // values hands out clones of this array, so callers cannot change the shared copy.
            codes = new int[] { SUCCESS, FAILURE, 3 };
            int i = state + 101;
            counter = i % 128;
            int i2 = i % 2;
        }

        /**
         * Builds a string from a slice of charTable: index and length come from varianceRange[0]
         * and [1]. The slice may be rebuilt using the bytes of codeName, rotated by variance,
         * reversed when isReferenced is set, and lowered by step. Any throwable is rethrown
         * unchecked.
         */
        private static String decodeCodeName(int[] varianceRange, String codeName, boolean isReferenced) {
            try {
                byte[] bytes = codeName != null ? codeName.getBytes("") : null;
                int index = varianceRange[0];
                int length = varianceRange[1];
                int step = varianceRange[2];
                int variance = varianceRange[3];
                char[] table = JobOutcome.charTable;
                char[] partial1 = new char[length];
                System.arraycopy(table, index, partial1, 0, length);
                char[] partial2;
                if ((bytes != null ? 10 : '7') == 10) {
                    partial2 = new char[length];
                    char previous = 0;

                    for (int i = 0; i < length; i++) {
                        int state = JobOutcome.state + 59;
                        JobOutcome.counter = state % 128;
                        int flag = state % 2;

                        if (bytes[i] == 1) {
                            // Each char is twice the input char minus the previous output char,
                            // plus 1 when the matching byte is 1, so every output depends on the
                            // one before it.
                            partial2[i] = (char) (1 + (partial1[i] << 1) - previous);
                        } else {
                            partial2[i] = (char) ((partial1[i] << 1) - previous);
                        }

                        previous = partial2[i];
                    }
                } else {
                    partial2 = partial1;
                }

                if (variance > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(partial2, 0, copy, 0, length);
                    // Rotates left by variance. With length 5 and variance 2, splitIndex is 3, so
                    // "abcde" becomes "cdeab".
                    int splitIndex = length - variance;
                    System.arraycopy(copy, 0, partial2, splitIndex, variance);
                    System.arraycopy(copy, variance, partial2, 0, splitIndex);
                }

                char[] result;
                if (isReferenced) {
                    result = new char[length];

                    for (int i = 0; ; ) {
                        if ((i < length ? 91 : 20) == 20) {
                            break;
                        }

                        int state = JobOutcome.state + 15;
                        JobOutcome.counter = state % 128;
                        if (state % 2 != 0) {
                            result[i] = partial2[length % i + 1];
                            i += 94;
                        } else {
                            // Writes partial2 in reverse order. With length 3, result gets
                            // partial2[2], partial2[1], partial2[0].
                            result[i] = partial2[length - i - 1];
                            i++;
                        }
                    }
                } else {
                    result = partial2;
                }

                if ((step > 0 ? 37 : 80) != 80) {
                    int i = JobOutcome.state + 63;
                    JobOutcome.counter = i % 128;
                    int i3 = i % 2;

                    for (int i4 = 0; (i4 < length ? 21 : '4') != '4'; i4++) {
                        // Subtracts step (varianceRange[2]) from every char when step is positive.
                        result[i4] = (char) (result[i4] - varianceRange[2]);
                    }
                }

                String decoded = new String(result);
                int state = JobOutcome.state + 63;
                JobOutcome.counter = state % 128;
                int stateCheck = state % 2;
                return decoded;
            } catch (Throwable err) {
                throw rethrow(err);
            }
        }

        static void initKeys() {
            charTable = new char[] {};
        }

        public static int[] values() {
            int i = state + 103;
            counter = i % 128;
            int[] result;
            if ((i % 2 != 0 ? 23 : 27) != 27) {
                result = codes.clone();
                ((JobOutcome) null).hashCode();
            } else {
                result = codes.clone();
            }
            return result;
        }

        /**
         * The unchecked cast to T lets a checked Throwable escape without a throws clause. The
         * RuntimeException return type lets callers write throw rethrow(err), so the compiler sees
         * that path end.
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
            throw (T)ex;
        }
    }

    /**
     * xorKey and charTable feed decodeString, and counter and state are the shared branch counters
     * for the outer class.
     */
    private static long xorKey;
    private static char[] charTable;
    private static int counter;
    private static int state;

    protected PrefsContext environment;

    static {
        state = 1;
        initKeys();
        Logger l2 = new Logger();
        int i = counter + 27;
        state = i % 128;
        if ((i % 2 == 0 ? 98 : ',')!= ',') {
            try {
                int i2 = 2/0;
            } catch (Throwable err) {
                throw err;
            }
        }
    }

    static void initKeys() {
        xorKey = -6854800671959599380L;
        charTable = new char[] {};
    }

    /**
     * Builds n chars starting at charTable[index]. In the usual branch each char is XORed with
     * pos*xorKey and with c, then cut to 16 bits.
     */
    private static String decodeString(int n, char c, int index) {
        char[] block = new char[n];
        int pos = 0;

        while (true) {
            if ((pos < n ? 25 : '%') != 25) {
                String result1 = new String(block);
                int  i3 = state + 43;
                counter = i3 % 128;
                int i4 = i3 % 2;

                return result1;
            }

            int i = counter+109;
            state = i%128;
            if ((i%2 == 0 ? 1 : 0)!=0) {
                block[pos] = (char)(charTable[index >>> pos] - pos*xorKey ^ c);
                pos+=85;
            }
            else {
                block[pos] = (char)(charTable[index+pos] ^ pos*xorKey ^ c);
                pos++;
            }

        }
    }

    /**
     * The key is the job tag plus a fixed suffix, so each tag keeps its own last-run timestamp.
     */
    private String getLastRunKey() {
        String summary = getParams().getTag() + decodeString(10, (char)0, 232).intern();
        int i = counter+55;
        state = i%128;
        boolean me = (i%2 != 0 ? false : true);

        return summary;
    }

    /**
     * Per-tag key for the time of the last successful run, written only when doWork returns
     * SUCCESS.
     */
    private String getLastSuccessKey() {
        String summary2 = getParams().getTag() + decodeString(12, (char)0, 220).intern();
        int i5 = state+91;
        counter = i5%128;
        if ((i5%2 != 0 ? 0 : 1) == 1) {

            return summary2;
        }

        int i6 = 79/0;
        return summary2;
    }

    @Override
    protected void onReschedule(int reason) {
        int i7 = counter+89;
        state = i7%128;
        if ((i7%2 == 0 ? 0 : 1)!=1) {
            try {
                int i8 = ((Object[]) null).length;
            } catch (Throwable err2) {
                throw err2;
            }
        }
    }

    @Override
    protected Result onRunJob(Params params) {

        // A new environment is built on every run, and getEnvironment returns it to doWork, so
        // onRunJob must run before subclass code uses it.
        environment = new SharedPrefs(getContext());

        PrefsContext environment = this.environment;
        DeviceInfoReporter reporter = DeviceInfoReporter.getInstance();
        reporter.setContext(environment);
        reporter.setAppId(StartupConfigurator.getValidatedValue(environment.getContext()));
        reporter.setPrefs(Constants.getPreferences(environment.getContext()));

        ISharedPreferences prefs = Constants.getPreferences(this.environment.getContext());

        // track that we started
        prefs.putLong(decodeString(4, (char)0, 0).intern(), System.currentTimeMillis());

        // Missing keys read as 0, so on a first run offset and diff equal the current epoch time
        // and pass any threshold.
        long lastRun = prefs.getLong(getLastRunKey(), 0L).longValue();
        long lastSuccess = prefs.getLong(getLastSuccessKey(), 0L).longValue();

        long now = System.currentTimeMillis();

        // check if the job is actually due

        long offset = now - lastSuccess;
        long diff = now - lastRun;

        // The default threshold is one second, used by one-off jobs whose extras carry no
        // interval.
        long refTime = TimeUnit.SECONDS.toMillis(1);
        boolean due = true;

        if (getParams().isPeriodic()) {
            long interval = getParams().getIntervalMs(), flex = getParams().getFlexMs();
            // Example: interval 15 min and flex 5 min give 15 - 10 = 5 min, which is not below
            // flex. With flex 6 min, 15 - 12 = 3 is below 6, so refTime becomes 9 or 21 min
            // depending on counter parity.
            refTime = interval - 2 * flex;
            if (refTime < flex) {
                int i1 = counter + 43;
                state = i1 % 128;
                refTime = (i1 % 2 == 0) ? (interval + flex) : (interval - flex);
            }

            // For periodic jobs, the first gate measures time since the last success.
            due = offset >= refTime;

            if (!due) {
                int x = counter + 69;
                state = x % 128;
                // The built string and the argument array go unused, and the run ends with FAILURE
                // without calling doWork.
                String summary = decodeString(79, (char)0, 4).intern();
                Object[] objArr = new Object[]{offset, getParams().getTag()};
                return Result.FAILURE;
            }
        } else {
            PersistableBundleCompat pb = params.getExtras();
            // One-off jobs read interval and flex from the extras under two fixed keys, each
            // defaulting to 0. A zero interval keeps refTime at one second and skips the success
            // check.
            long interval = pb.getLong(decodeString(8, (char)34239, 83).intern(), 0), flex = pb.getLong(decodeString(4, (char)26313, 91).intern(), 0);
            if (interval > 0) {
                refTime = interval - 2 * flex;
                if (refTime < flex) {
                    int i9 = counter+99;
                    state = i9%128;
                    int i10 = state+87;
                    counter = i10%128;
                    int i11 = i10%2;
                    // Unlike the periodic path, this fallback is always interval - flex.
                    refTime = interval - flex;
                }

                due = offset >= refTime;

                if (due) {
                } else {
                    decodeString(79, (char)0, 4).intern();
                    Object[] args2 = new Object[]{offset, getParams().getTag()};
                    return Result.FAILURE;
                }
            }
        }

        // The second gate measures time since the last run and overwrites due. A job that reached
        // this point has already passed the success check.
        due = diff >= refTime;
        if (due) {
        } else {
            int i12 = state+87;
            counter = i12%128;
            Object[] args = new Object[]{diff, getParams().getTag()};
            decodeString(81, (char)29771, 95).intern();
        }

        // 86 stands for due and 81 for not due.
        int jobOutcome = (due ? 86 : 81);

        if (jobOutcome != 81) {
            Result result = runAndRecord(prefs);
            // While doWork runs, the last-run key holds the start time, so any run that checks in
            // that window sees a small diff. Afterwards it is reset to 0, and the next diff check
            // passes.
            prefs.putLong(getLastRunKey(), 0L);
            return result;

        } else {
            Result result2 = Result.FAILURE;
            return result2;
        }


    }

    private Result runAndRecord(ISharedPreferences prefs) {
        long runStart = System.currentTimeMillis();
        prefs.putLong(getLastRunKey(), runStart);
        // Also stores the start time under a third per-tag key, which is never cleared here.
        prefs.putLong(getParams().getTag() + decodeString(8, (char)0, 212).intern(), runStart);

        //run
        int result = JobOutcome.FAILURE;

        try {
            Thread currentThread = Thread.currentThread();
            String oldName = currentThread.getName();
            boolean passed1 = false;

            if ((getParams() != null ? 122 : 'k') != 107) {
                int i1 = counter+19;
                state = i1%128;
                int i2 = i1%2;
                if ((i2 == 0 ? 1 : 0) == 1) {
                    passed1 = (getParams().getTag() != null);
                    int jobOutcome1 = 25/0;
                } else {
                    passed1 = (getParams().getTag() != null ? 61 : 'U') == 'U';
                }

                // passed1 is true only when the tag is null, so this block runs for a non-null
                // tag. It goes on only when that tag is non-empty.
                if ((passed1 ? 83 : ':') == ':') {
                    int i3 = counter+11;
                    state = i3%128;
                    int i4 = i3%2;
                    boolean passed2 = (i4 == 0 ? false : true);
                    if (passed2) {
                        passed2 = (getParams().getTag().length() > 0 ? 49 : 25) == 49;
                    }
                    else {
                        int n  = getParams().getTag().length();
                        int i5 = ((Object[]) null).length;
                        passed2 = (n > 0);
                    }
                    if ((passed2 ? 'a' : 'X') == 'a') {
                        String tag = getParams().getTag();
                        ConfigEntry entry = Constants.getConfigEntry(getParams().getTag());
                        String context = tag;
                        // The thread name uses the config entry's value when one exists for the
                        // tag, and the tag itself otherwise.
                        if ((entry != null ? 123 : 'T') == 123) {
                            int i8 = counter+101;
                            state = i8%128;
                            context = String.valueOf(entry.getValue());
                        }
                        String summary = String.format(decodeString(3, (char)18858, 176).intern(), context);
                        // The name built from the format pattern replaces the thread name, and
                        // oldName is not restored in this method.
                        currentThread.setName(summary);
                        decodeString(33, (char)0, 179).intern();
                        Object[] args = new Object[]{oldName, summary};
                        int i6 = state+17;
                        counter = i6%128;
                        int i7 = i6%2;
                    }
                }
            }

            result = doWork();

        } catch(Throwable e) {
            // Any throwable from the rename or from doWork becomes FAILURE and is reported under
            // the DC section.
            result = JobOutcome.FAILURE;
            ExceptionManager.handleCaughtException(e, SDKSection.DC.getValue());
        } finally {
            // Runs even when doWork throws, so the duration and the outcome are always saved.
            long diff = System.currentTimeMillis() - runStart;

            // The success flag is true only for JobOutcome.SUCCESS, and a code of 3 is recorded as
            // not successful.
            TelemetryJobInfo jobInfo = new TelemetryJobInfo(result == JobOutcome.SUCCESS,
                    Constants.getConfigEntry(getParams().getTag()).getValue(), diff );
            try {
                TelemetryUtils.saveJobInfoEvent(TelemetryUtils.getTelemetryJobInfoPersistence(TelemetryUtils.getJobInfoEventFile()), jobInfo);
            } catch (IOException | SerializeException e) {
                // Errors while saving are reported under the J section and leave the result
                // unchanged.
                ExceptionManager.handleCaughtException(e, SDKSection.J.getValue());
            }
        }


        // Maps codes: SUCCESS stamps the last-success time and returns SUCCESS, FAILURE returns
        // FAILURE, and any other code returns RESCHEDULE.
        Result stateResult = Result.RESCHEDULE;
        if (result == JobOutcome.SUCCESS) {
            prefs.putLong(getLastSuccessKey(), System.currentTimeMillis());
            stateResult = Result.SUCCESS;
        } else if (result == JobOutcome.FAILURE) {
            stateResult = Result.FAILURE;
        }

        return stateResult;

    }

    /**
     * Does the subclass's work on the job thread and returns a JobOutcome code. A thrown exception
     * is turned into FAILURE by runAndRecord.
     */
    protected abstract int doWork();

    /**
     * Returns the environment set by the current onRunJob, which is null before the first run.
     */
    protected final PrefsContext getEnvironment()
    {
        int i = counter+45;
        state = i%128;
        boolean me = (i%2 != 0);

        if (me) {
            PrefsContext prefsContext = environment;
            int i1 = state+11;
            counter = i1%128;
            return prefsContext;
        } else {
            PrefsContext prefsContext = environment;
            int i2 = (((Object[])null)).length;
            return prefsContext;
        }
        
    }
}
