/*
 * Runs each command through sh -c, but only while the start flag is set, and collects its printed
 * lines in order. start and stop only toggle the flag that run checks.
 */
package com.lanmelix.core.util;

import com.lanmelix.core.io.StreamGobbler;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs shell commands between start() and stop(), and returns the lines each one prints.
 */
public class ShellUtility {

    private boolean mStarted;

    public void start() {
        mStarted = true;
    }

    public List<String> run(String command) throws Exception {
        if (!mStarted) {
            throw new IllegalStateException("shell not started");
        }
        // Merging stderr into stdout lets the one gobbler drain both streams. The gobbler is
        // joined after waitFor, so every line is in the list before it is returned.
        Process process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
        List<String> lines = new ArrayList<>();
        StreamGobbler gobbler = new StreamGobbler(process.getInputStream(), lines);
        gobbler.start();
        process.waitFor();
        gobbler.join();
        return lines;
    }

    public void stop() {
        mStarted = false;
    }
}
