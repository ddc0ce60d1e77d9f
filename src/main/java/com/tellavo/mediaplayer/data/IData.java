package com.tellavo.mediaplayer.data;

import android.os.Environment;

/**
 * Constants shared by the classes that implement it.
 */
public interface IData {
    /** Where downloads go unless the "DownLoadDir" setting names another folder. */
    String DEFAULT_DOWNLOADE_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/mediaplayer/";
}
