/*
 * Base for repositories over element type T: holds a shared class-wide logger plus the persistence
 * store and context that subclasses use, fixed at construction.
 */
package com.lanmelix;

import com.lanmelix.core.log.ILogger;
import com.lanmelix.core.log.Logger;
import com.lanmelix.core.storage.IPersistence;
import com.lanmelix.core.util.IContext;

abstract class BaseRepository<T>
{
    protected static final ILogger logger = new Logger();

    protected final IPersistence<T> persistence;
    protected final IContext context;

    BaseRepository(IPersistence<T> persistence, IContext context)
    {
        this.persistence = persistence;
        this.context = context;
    }
}
