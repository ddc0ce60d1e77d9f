/*
 * Stores one serializable object per file through Java object serialization and reads it back;
 * failures are logged, and reads then return null.
 */
package com.tellavo.mediaplayer.cache;

import com.tellavo.mediaplayer.data.IData;
import com.tellavo.mediaplayer.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FileDiskCache<V extends Serializable> implements IDiskCache<V>, IData {

    @Override
    public void save(V data, File cacheFile) {
        try {
            // The stream below opens in append mode, so the old file is deleted first; otherwise
            // the new object would follow the old one and get would still read the old one.
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
            try (FileOutputStream fileOutputStream = new FileOutputStream(cacheFile, true);
                 ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream)) {
                objectOutputStream.writeObject(data);
                objectOutputStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("序列化失败" + cacheFile.getPath());
            Logger.error(e);
        }
    }

    @Override
    public V get(File cacheFile) {
        try {
            // A missing file and any read failure both give null.
            if (!cacheFile.exists()) {
                return null;
            }
            try (FileInputStream fileInputStream = new FileInputStream(cacheFile);
                 ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {
                // Unchecked under erasure: a file holding another type passes here and fails only
                // where the caller uses the result.
                return (V) objectInputStream.readObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e);
            System.out.println("反序列化失败" + cacheFile.getPath());
        }
        return null;
    }

    @Override
    public void clear() {

    }

    @Override
    public void remove(File cacheFile) {
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
    }
}
