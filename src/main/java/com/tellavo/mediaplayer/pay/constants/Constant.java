package com.tellavo.mediaplayer.pay.constants;

public class Constant {
    /**
     * 匿名昵称文件，由 MyApplication.initSDK 设为 <外部文件目录>/nick.txt
     */
    public static String PAY_NICK_FILE_LOCAL_PATH;
}
