/*
 * Drains an input stream line by line on a thread of its own, adding each line to a list from the
 * caller or handing it to a listener, depending on the constructor used. Call start() before
 * join(), since the thread is only created in start(). Reading stops at end of stream or at the
 * first IOException, and the reader is then closed.
 */
package com.lanmelix.core.io;

import com.lanmelix.core.log.ILogger;
import com.lanmelix.core.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * reads an input stream line by line on its own thread and
 * collects the lines into a list or passes them to an IOnLineListener
 */
public class StreamGobbler implements IStreamGobbler {
	private static final ILogger logger = new Logger();
	
    private BufferedReader mReader = null;

    /**
     * Appended to from the gobbler's thread, so the caller should read it only after join()
     * returns.
     */
    private List<String> mWriter = null;

    private IOnLineListener mListener = null;

    private Thread mThread = null;

    public StreamGobbler(InputStream pStream, IOnLineListener pListener)
	    throws NullPointerException {
	mReader = new BufferedReader(new InputStreamReader(pStream));
	mListener = pListener;
    }

    public StreamGobbler(InputStream pStream, List<String> pWriter)
	    throws NullPointerException {
	mReader = new BufferedReader(new InputStreamReader(pStream));
	mWriter = pWriter;
    }

    @Override
    public void join() throws InterruptedException {
	mThread.join();
    }

    @Override
    public void run() {

	try {
	    String line;
	    // Both targets are checked for each line; each constructor sets only one of them and the
	    // other stays null.
	    while ((line = mReader.readLine()) != null) {
		if (mWriter != null) {
		    mWriter.add(line);
		}
		if (mListener != null) {
		    mListener.onLine(line);
		}
	    }
	} catch (IOException ioe) {

	}
	// Closing the reader also closes the wrapped stream, whether reading ended normally or with an
	// error.
	try {
	    mReader.close();
	} catch (IOException e) {

	}
    }

    @Override
    public void start() {
	mThread = new Thread(this);
	mThread.start();
    }
}
