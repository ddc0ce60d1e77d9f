package com.tellavo.mediaplayer.utils;

import android.support.v4.content.FileProvider;

/**
 * ShareUtils 分享文件用的 FileProvider（授权 com.chaokuai.bofangqi.fileprovider）。与 PackageUtil 的
 * &lt;包名&gt;.fileprovider 分开声明：同一个类不能在清单里声明两次，一个 provider 写两个授权时
 * FileProvider 又按整串授权找不到自己的路径配置。
 */
public class ShareFileProvider extends FileProvider {
}
