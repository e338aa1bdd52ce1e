package com.lanmelix;

import android.content.Context;

import com.lanmelix.guardsquare.dexguard.runtime.detection.DebugDetector;
import com.lanmelix.guardsquare.dexguard.runtime.detection.EmulatorDetector;
import com.lanmelix.guardsquare.dexguard.runtime.detection.RootDetector;

/**
 * App-integrity flag data access object.
 *
 * Collects security-relevant runtime flags (debuggability, debugger
 * attachment, debug-signing, emulator and root status) using the
 * {@link com.lanmelix.guardsquare.dexguard.runtime.detection} detectors.
 */
final class IntegrityChecker extends FileBackedWriter {

    /**
     * Encoded label decoded at construction; not read within this class.
     */
    private final String label = decodeText("").intern();

    IntegrityChecker(Context context) {
        super(context);
    }

    private static String decodeText(String input) {
        char[] chars = input != null ? input.toCharArray() : null;
        char c = chars[0];
        int length = chars.length - 1;
        char[] decoded = new char[length];
        for (int i = 1; i < chars.length; i++) {
            decoded[i - 1] = (char) (chars[i] ^ ((i * c) ^ xorKey5));
        }
        return new String(decoded);
    }

    /**
     * Returns the file name used for the app-integrity snapshot file.
     *
     * @return the file name; never {@code null}
     */
    @Override
    protected final String getFileName() {
        String name = decodeText("").intern();
        return name;
    }

    /**
     * Returns the folder path: the SDK files directory followed by three
     * encoded path parts.
     *
     * @return the constructed folder path; never {@code null}
     */
    @Override
    protected final String getFolder() {
        return new StringBuilder().append(AppInfoProvider.getSDKFilesDir(getContext())).append(decodeText("").intern()).append(decodeText("").intern()).append(decodeText("").intern()).toString();
    }

    /**
     * Runs all five security detectors and captures the result in a new
     * {@link FlagSnapshot}.
     *
     * @return a new FlagSnapshot populated with the live detector results
     */
    @Override
    final Object createDefault() {
        FlagSnapshot snapshot = new FlagSnapshot();
        snapshot.debuggable = DebugDetector.isDebuggable(getContext(), 124459887) != 124459887;
        snapshot.debuggerConnected = DebugDetector.isDebuggerConnected(124459887) != 124459887;
        snapshot.debugSigned = DebugDetector.isSignedWithDebugKey(getContext(), 124459887) != 124459887;
        snapshot.emulator = EmulatorDetector.isRunningInEmulator(getContext(), 124459887) != 124459887;
        snapshot.rooted = RootDetector.isDeviceRooted(124459887) != 124459887;
        return snapshot;
    }

    /**
     * Merges two flag snapshots.
     *
     * If {@code stored} is not null, its debugger-connected flag is OR-ed
     * into {@code current}. Only the debugger-connected flag is merged.
     *
     * @param stored  the previous snapshot; may be null
     * @param current the other snapshot, which is updated and returned
     * @return {@code current} with the debugger-connected flag merged in
     */
    @Override
    final Object mergeFlags(Object stored, Object current) {
        FlagSnapshot st = (FlagSnapshot) stored;
        FlagSnapshot ca = (FlagSnapshot) current;
        if (st != null) {
            ca.debuggerConnected = st.debuggerConnected | ca.debuggerConnected;
        }
        return ca;
    }
    private static long xorKey5;
    static {
        xorKey5 = -1605012888586560690L;
    }

}
