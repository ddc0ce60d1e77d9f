/*
 * Thread-safe in-memory key-value cache: a single lock guards a plain HashMap, and every operation
 * holds it for its whole body, so each call sees a consistent map.
 */
package com.tellavo.mediaplayer.cache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Memory Cache
 */
public class FileMemoryCache<V> implements IFileMemoryCache<V> {

    /**
     * Shared by all methods; HashMap itself is not synchronized, so every access must happen while
     * this lock is held.
     */
    private ReentrantLock lock = new ReentrantLock();

    private final HashMap<Object, V> cacheMap = new HashMap<Object, V>();

    @Override
    public V get(Object key) {
        try {
            lock.lock();
            // Returns null both for an absent key and for a key stored with a null value.
            return cacheMap.containsKey(key) ? cacheMap.get(key) : null;
        } finally {
            lock.unlock();
        }

    }

    @Override
    public void put(Object key, V value) {
        try {
            lock.lock();
            cacheMap.put(key, value);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void clear() {
        try {
            lock.lock();
            cacheMap.clear();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void remove(Object key) {
        try {
            lock.lock();
            if (cacheMap.containsKey(key)) {
                cacheMap.remove(key);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int size() {
        try {
            lock.lock();
            return cacheMap.size();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean containsKey(Object key) {
        try {
            lock.lock();
            return cacheMap.containsKey(key);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Set<Object> getKeys() {
        try {
            lock.lock();
            // Copies the keys under the lock so callers can iterate the snapshot later without
            // holding it or meeting a ConcurrentModificationException from concurrent writes.
            return new HashSet<Object>(cacheMap.keySet());
        } finally {
            lock.unlock();
        }
    }


}
