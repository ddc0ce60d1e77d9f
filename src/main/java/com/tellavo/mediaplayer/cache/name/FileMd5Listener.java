/*
 * Turns a given name into a derived file name; Md5FileName implements it.
 */
package com.tellavo.mediaplayer.cache.name;

/**
 * 功能：修改成Md5名字
 */
public interface FileMd5Listener {
  public String getName(String name);
}
