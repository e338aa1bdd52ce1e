package com.lanmelix.core.io;

import java.io.Serializable;

/**
 * An item kept in an IRestrictedFolder: its timestamp is its key, and invalid items are dropped.
 */
public interface IRestrictedFolderItem extends Serializable {

    long getItemTimestamp();

    boolean isValid();
}
