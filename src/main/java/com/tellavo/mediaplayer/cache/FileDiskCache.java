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
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(new FileOutputStream(cacheFile, true));
            objectOutputStream.writeObject(data);
            objectOutputStream.flush();
            objectOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("序列化失败" + cacheFile.getPath());
            Logger.error(e);
        }
    }

    @Override
    public V get(File cacheFile) {
        try {
            if (!cacheFile.exists()) {
                return null;
            }
            ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(cacheFile));
            V v = (V) objectInputStream.readObject();
            objectInputStream.close();
            return v;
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
