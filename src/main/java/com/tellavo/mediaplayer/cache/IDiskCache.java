package com.tellavo.mediaplayer.cache;

import java.io.File;
import java.io.Serializable;

public interface IDiskCache<V extends Serializable> {

    /**
     * 保存文件
     *
     * @param data      实体类
     * @param cacheFile 需要保存到的路径
     */
    public void save(V data, File cacheFile);

    /**
     * 获取缓存
     */
    public V get(File cacheFile);

    /**
     * 清楚缓存
     */
    public void clear();

    /**
     * 移除某一个缓存
     */
    public void remove(File cacheFile);
}
