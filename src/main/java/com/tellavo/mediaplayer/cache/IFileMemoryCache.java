/*
 * Contract for an in-memory cache keyed by arbitrary objects; FileMemoryCache implements it over a
 * lock-guarded HashMap, where getKeys yields a copy rather than a live view.
 */
package com.tellavo.mediaplayer.cache;

import java.util.Set;

public interface IFileMemoryCache<V> {
  /**
   * 获取缓存
   */
  public V get(Object hashKey);

  /**
   * 保存缓存
   */
  public void put(Object hashKey, V data) ;

  /**
   * 清除所有缓存
   */
  public  void clear();

  /**
   * 移除某一个缓存
   */
  public void remove(Object hashKey);

  /**
   * 获取所有缓存的文件数
   */
  int size();

  /**
   * 是否包含该key
   */
  public boolean containsKey(Object hashKey);

  public Set<Object> getKeys();
}
