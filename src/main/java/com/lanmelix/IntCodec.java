package com.lanmelix;

final class IntCodec extends CharsetHolder {
	
	/**
	 * Writes a two-field entry holding the given value in field 1 and returns the buffer's result.
	 */
	static int encodeInt(BitStream buffer, int integer) {
		buffer.startFields(2);
		buffer.putField(1, integer);
		buffer.finishFields();
		return buffer.currentOffset();
	}
	
}
