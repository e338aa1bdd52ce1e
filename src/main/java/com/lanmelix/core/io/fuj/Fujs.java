package com.lanmelix.core.io.fuj;

import java.io.StringWriter;

/**
 * Fuj writer for String
 */
public class Fujs extends Fujw {
	
	/** initialize the object with an internal StringWriter */
	public Fujs() {
		super(new StringWriter());
	}
	
	/**
	 * Returns the text written to the internal StringWriter.
	 * @return the written text when the mode is 'd', else null
	 */
	@Override
	public String toString() {
		// Any other mode yields null, so callers must check for null before using the text.
		return mode == 'd' ? writer.toString() : null;
	}
}
