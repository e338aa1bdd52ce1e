package com.lanmelix.core.io.fuj;

import java.io.Writer;

/**
 * Base of the JSON writers: the writer the text goes to, and the writer's mode ('d' once the text
 * is done).
 */
public class Fujw {

    protected char mode;

    protected Writer writer;

    public Fujw(Writer writer) {
        // 'i' until the text is done.
        this.mode = 'i';
        this.writer = writer;
    }
}
