/*
 * Exercises the file-backed cache and the in-memory cache. The file cache must round-trip a
 * serialized list, let a later save replace an earlier one, delete its file, and give null for a
 * missing or unreadable file. The memory cache must support put, get, remove, clear and walking
 * the keys.
 */
package com.tellavo.mediaplayer.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void diskCacheRoundTripsReplacesAndRemoves() throws Exception {
        FileDiskCache<ArrayList<String>> cache = new FileDiskCache<>();
        File file = new File(tmp.getRoot(), "info");
        // The file does not exist yet, so get must return null rather than throw.
        assertNull(cache.get(file));

        ArrayList<String> first = new ArrayList<>();
        first.add("a");
        cache.save(first, file);
        ArrayList<String> second = new ArrayList<>();
        second.add("b");
        // Saving to the same file again overwrites it. Only ["b"] may come back, not ["a"] or a
        // merge of both.
        cache.save(second, file);
        assertEquals(second, cache.get(file));

        cache.remove(file);
        assertFalse(file.exists());
    }

    @Test
    public void diskCacheGivesNullForACorruptFile() throws Exception {
        File file = tmp.newFile("broken");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // These bytes are not a Java serialization stream. The cache has to swallow the read
            // failure and return null.
            out.write("not serialized".getBytes());
        }
        assertNull(new FileDiskCache<ArrayList<String>>().get(file));
    }

    @Test
    public void memoryCacheKeepsRemovesAndClears() {
        FileMemoryCache<String> cache = new FileMemoryCache<>();
        cache.put("k", "v");
        cache.put("k2", "v2");
        assertEquals("v", cache.get("k"));
        cache.remove("k");
        assertFalse(cache.containsKey("k"));
        assertNull(cache.get("k"));
        assertTrue(cache.getKeys().contains("k2"));
        cache.clear();
        assertEquals(0, cache.size());
    }

    @Test
    public void memoryCacheKeysCanBeWalkedWhileEntriesAreRemoved() {
        FileMemoryCache<String> cache = new FileMemoryCache<>();
        cache.put("k", "v");
        cache.put("k2", "v2");
        // Removing entries inside the loop over getKeys must not break the walk. The test only
        // passes if every key is visited and the size ends at 0.
        for (Object key : cache.getKeys()) {
            cache.remove(key);
        }
        assertEquals(0, cache.size());
    }
}
