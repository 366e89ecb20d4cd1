package com.selvalio.sso.sessionshare;

import com.whalin.MemCached.MemCachedClient;

/**
 * This interface can be implemented by the user in order to handle error
 * conditions within the client differently during runtime.
 */
public interface ErrorHandler {

    /**
     * Handles an error that occured during the construction of the memcached client or the initialization
     * of the socket pool.
     *
     * @param e
     */
    public void handleErrorOnInit(MemCachedClient client, Throwable e);

    /**
     * Handles an error that occured while trying to get a key from a cache.
     *
     * @param e
     */
    public void handleErrorOnGet(MemCachedClient client, Throwable e, String key);

    /**
     * Handles an error that occured while trying to get a set of keys from a cache.
     *
     * @param e
     */
    public void handleErrorOnGet(MemCachedClient client, Throwable e, String[] keys);

    /**
     * Handles an error that occured while trying to set a key into the cache.
     *
     * @param e
     */
    public void handleErrorOnSet(MemCachedClient client, Throwable e, String key);

    /**
     * Handles an error that occured while trying to delete a key from a cache.
     *
     * @param e
     */
    public void handleErrorOnDelete(MemCachedClient client, Throwable e, String cacheKey);

    /**
     * Handles an error that occured while trying to flush all servers.
     *
     * @param e
     */
    public void handleErrorOnFlush(MemCachedClient client, Throwable e);

    /**
     * Handles an error that occured while trying to read the stats.
     *
     * @param e
     */
    public void handleErrorOnStats(MemCachedClient client, Throwable e);
}
