package com.lanmelix;

import com.lanmelix.core.io.fuj.FujException;

final class StorageException extends FujException {
    protected StorageException() {
        // Built with a null message, so it carries no text of its own.
        super((String) null);
    }
}
