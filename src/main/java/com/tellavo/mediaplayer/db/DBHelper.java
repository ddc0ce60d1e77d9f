/*
 * SQLite store behind the local media library and the play history. A process-wide singleton opens
 * mediaplayer.db with three tables: file_group holds per-group totals, local_file holds one row
 * per file per group and is unique on (groupName, vid), and history holds one row per vid. A scan
 * writes groups with insertLocalFileGroupingBean and files with insertListLocalInfo, and screens
 * read them back by type or by group name. To delete a file, updateDeleteFileoGroupingBean must
 * run before deleteLocalInfo, because it reads the very local_file rows that deleteLocalInfo
 * removes.
 */
package com.tellavo.mediaplayer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tellavo.mediaplayer.bean.DownloadInfo;
import com.tellavo.mediaplayer.bean.HistoryBean;
import com.tellavo.mediaplayer.bean.LocalFileGroupingBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地媒体库的数据库：文件分组（file_group）、分组里的本地文件（local_file，同一文件在“全部”和
 * 它所属的分组里各有一行，以 groupName 区分）、播放历史（history，每个 vid 一行）。
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "mediaplayer.db";
    /**
     * Version handed to SQLiteOpenHelper. onCreate builds the tables only for a fresh database,
     * and onUpgrade is called only when this number is raised above the stored one.
     */
    private static final int DB_VERSION = 1;

    private static final String TABLE_GROUP = "file_group";
    private static final String TABLE_LOCAL = "local_file";
    private static final String TABLE_HISTORY = "history";

    /**
     * Shared instance; getInstance replaces it only when it is handed a different application
     * Context.
     */
    private static DBHelper dbHelper;
    /**
     * Application Context this instance was built with; getInstance compares it by identity, not
     * by equality.
     */
    private final Context context;

    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and build two helpers
     * over the same database file.
     */
    public static synchronized DBHelper getInstance(Context context) {
        // 进程内应用 Context 不变；换了应用（如 Robolectric 的下一次测试）才新建
        Context app = context.getApplicationContext();
        if (dbHelper == null || dbHelper.context != app) {
            dbHelper = new DBHelper(app);
        }
        return dbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name is UNIQUE, so inserting a group whose name already exists replaces that row instead
        // of adding a second one.
        db.execSQL("CREATE TABLE " + TABLE_GROUP + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE,"
                + " fileSize INTEGER, count INTEGER, type INTEGER)");
        // UNIQUE (groupName, vid) lets one file appear once in each group it belongs to, for
        // example once in the all-files group and once in its album group. If a later scan writes
        // the same pair again, it replaces the earlier row.
        db.execSQL("CREATE TABLE " + TABLE_LOCAL + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, groupName TEXT,"
                + " vid TEXT, name TEXT, dir TEXT, fileSize INTEGER, td TEXT, times TEXT, creatTimeStr TEXT,"
                + " name_cid TEXT, fileIndex INTEGER, cid_scal_small TEXT, cid_scal_big TEXT, cid_thumbnail TEXT,"
                + " cid_bigThumbnail TEXT, vid_scal_small TEXT, vid_scal_big TEXT, vid_thumbnail TEXT,"
                + " vid_bigThumbnail TEXT, fileType INTEGER, allTime TEXT, createTime INTEGER,"
                + " UNIQUE (groupName, vid))");
        // vid is UNIQUE, so a video has at most one history row; time is the column that
        // queryHistoryBeans sorts on.
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, vid TEXT UNIQUE,"
                + " cid TEXT, name TEXT, name_cid TEXT, filePath TEXT, fileSize INTEGER, fileType INTEGER,"
                + " time INTEGER, allTime TEXT, progress INTEGER, type TEXT, platform TEXT, cid_scal_small TEXT,"
                + " cid_scal_big TEXT, cid_thumbnail TEXT, cid_bigThumbnail TEXT, vid_thumbnail TEXT,"
                + " vid_bigThumbnail TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /* ---------------- 分组 ---------------- */

    public List<LocalFileGroupingBean> queryLocalVideoGroupingBeans() {
        return queryGroupingBeans(0);
    }

    public List<LocalFileGroupingBean> queryLocalVoiceGroupingBeans() {
        return queryGroupingBeans(1);
    }

    /**
     * Returns the groups of one type in _id order. A REPLACE deletes the old row and inserts a new
     * one with a higher AUTOINCREMENT _id, so a rewritten group moves to the end of the list.
     */
    private List<LocalFileGroupingBean> queryGroupingBeans(int type) {
        List<LocalFileGroupingBean> list = new ArrayList<>();
        // Columns are requested in a fixed order, so the positional getters read name, fileSize,
        // count and type at indexes 0 to 3. Try-with-resources closes the cursor even if building
        // a bean throws.
        try (Cursor c = getReadableDatabase().query(TABLE_GROUP, new String[]{"name", "fileSize", "count", "type"},
                "type = ?", new String[]{String.valueOf(type)}, null, null, "_id")) {
            while (c.moveToNext()) {
                list.add(new LocalFileGroupingBean(c.getString(0), c.getLong(1), c.getInt(2), c.getInt(3)));
            }
        }
        return list;
    }

    public void insertLocalFileGroupingBean(LocalFileGroupingBean bean) {
        ContentValues values = new ContentValues();
        values.put("name", bean.getName());
        values.put("fileSize", bean.getFileSize());
        values.put("count", bean.getCount());
        values.put("type", bean.getType());
        // Replaces on a name conflict, so rescanning a group overwrites its old totals instead of
        // failing.
        getWritableDatabase().insertWithOnConflict(TABLE_GROUP, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean deleteVideoLocalFileGroupingBean() {
        // Deletes every type-0 group and returns true whatever number of rows went.
        getWritableDatabase().delete(TABLE_GROUP, "type = ?", new String[]{"0"});
        return true;
    }

    public boolean deleteVoiceLocalFileGroupingBean() {
        // Deletes every type-1 group and returns true whatever number of rows went.
        getWritableDatabase().delete(TABLE_GROUP, "type = ?", new String[]{"1"});
        return true;
    }

    /**
     * 删除文件前调用：该文件所在的每个分组，个数减一，大小减去文件大小。
     */
    public void updateDeleteFileoGroupingBean(String vid) {
        // Reads every local_file row for this vid, one per group the file is in, and adjusts each
        // of those groups using the size stored on that row. For example, a 300-byte file listed
        // in two groups with counts 5 and 2 leaves counts 4 and 1, and each group's fileSize drops
        // by 300. Called after deleteLocalInfo, the query would find no rows and nothing would be
        // subtracted.
        SQLiteDatabase db = getWritableDatabase();
        try (Cursor c = db.query(TABLE_LOCAL, new String[]{"groupName", "fileSize"}, "vid = ?",
                new String[]{vid}, null, null, null)) {
            while (c.moveToNext()) {
                // The subtraction runs in SQL against the current column values, so the group row
                // never has to be read first.
                db.execSQL("UPDATE " + TABLE_GROUP + " SET count = count - 1, fileSize = fileSize - ? WHERE name = ?",
                        new Object[]{c.getLong(1), c.getString(0)});
            }
        }
    }

    /* ---------------- 本地文件 ---------------- */

    /**
     * 每个文件存在它的 groupName 分组下。
     */
    public void insertListLocalInfo(List<DownloadInfo> list) {
        // Wraps all inserts in one transaction. If any insert throws, endTransaction runs without
        // setTransactionSuccessful and rolls back every row from this call; it also avoids a
        // separate commit for each row.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (DownloadInfo info : list) {
                ContentValues values = new ContentValues();
                // groupName is half of the unique key and is the column
                // queryLocalVideoInfosBeGroupName filters on, so the row can only be read back
                // under this name.
                values.put("groupName", info.getGroupName());
                values.put("vid", info.getVid());
                values.put("name", info.getName());
                values.put("dir", info.getDir());
                values.put("fileSize", info.getFileSize());
                values.put("td", info.getTd());
                values.put("times", info.getTimes());
                values.put("creatTimeStr", info.getCreatTimeStr());
                values.put("name_cid", info.getName_cid());
                values.put("fileIndex", info.getIndex());
                values.put("cid_scal_small", info.getCid_scal_small());
                values.put("cid_scal_big", info.getCid_scal_big());
                values.put("cid_thumbnail", info.getCid_thumbnail());
                values.put("cid_bigThumbnail", info.getCid_bigThumbnail());
                values.put("vid_scal_small", info.getVid_scal_small());
                values.put("vid_scal_big", info.getVid_scal_big());
                values.put("vid_thumbnail", info.getVid_thumbnail());
                values.put("vid_bigThumbnail", info.getVid_bigThumbnail());
                values.put("fileType", info.getFileType());
                values.put("allTime", info.getAllTime());
                values.put("createTime", info.getCreateTime());
                // A row with the same groupName and vid is replaced, so a rescan updates files
                // instead of duplicating them.
                db.insertWithOnConflict(TABLE_LOCAL, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 一个分组的文件，最新的在前；视频和音频分组都用它。
     */
    public List<DownloadInfo> queryLocalVideoInfosBeGroupName(String groupName) {
        List<DownloadInfo> list = new ArrayList<>();
        // Selects every column and puts the newest createTime first. Each column is found by name
        // through str or getColumnIndexOrThrow, which throw if the column is absent.
        try (Cursor c = getReadableDatabase().query(TABLE_LOCAL, null, "groupName = ?", new String[]{groupName},
                null, null, "createTime DESC")) {
            while (c.moveToNext()) {
                // The constructor takes values in its own positional order. createTime and
                // groupName are not constructor arguments, so they are set afterwards, and
                // groupName comes from the query parameter rather than from the row.
                DownloadInfo info = new DownloadInfo(str(c, "vid"), str(c, "name"), str(c, "dir"),
                        c.getLong(c.getColumnIndexOrThrow("fileSize")), str(c, "td"), str(c, "times"),
                        str(c, "creatTimeStr"), str(c, "name_cid"), c.getInt(c.getColumnIndexOrThrow("fileIndex")),
                        str(c, "cid_scal_small"), str(c, "cid_scal_big"), str(c, "cid_thumbnail"),
                        str(c, "cid_bigThumbnail"), str(c, "vid_scal_small"), str(c, "vid_scal_big"),
                        str(c, "vid_thumbnail"), str(c, "vid_bigThumbnail"),
                        c.getInt(c.getColumnIndexOrThrow("fileType")), str(c, "allTime"));
                info.setCreateTime(c.getLong(c.getColumnIndexOrThrow("createTime")));
                info.setGroupName(groupName);
                list.add(info);
            }
        }
        return list;
    }

    /**
     * 删除该文件在所有分组里的行。
     */
    public void deleteLocalInfo(DownloadInfo info) {
        // Matches on vid alone, so the file leaves every group at once; the group totals are not
        // changed here.
        getWritableDatabase().delete(TABLE_LOCAL, "vid = ?", new String[]{info.getVid()});
    }

    public boolean deleteLocalAllVideo() {
        // Selects by fileType, not by group name, so matching rows are removed from every group.
        getWritableDatabase().delete(TABLE_LOCAL, "fileType = ?", new String[]{"0"});
        return true;
    }

    public boolean deleteLocalAllVoice() {
        // Selects by fileType, not by group name, so every row whose type is not 0 is removed from
        // all groups.
        getWritableDatabase().delete(TABLE_LOCAL, "fileType <> ?", new String[]{"0"});
        return true;
    }

    /**
     * 文件改名后，更新本地文件行和播放历史里的文件名和路径。
     */
    public void updateLocalFileName(String vid, String name, String path) {
        // Both tables are keyed by vid, so one rename updates the file in all its groups and in
        // its history row.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues local = new ContentValues();
        local.put("name", name);
        local.put("dir", path);
        db.update(TABLE_LOCAL, local, "vid = ?", new String[]{vid});
        ContentValues history = new ContentValues();
        history.put("name", name);
        history.put("filePath", path);
        db.update(TABLE_HISTORY, history, "vid = ?", new String[]{vid});
    }

    /* ---------------- 播放历史 ---------------- */

    /**
     * 按 vid 插入或替换一条播放历史。
     */
    public void insertOrUpdateHistoryBean(HistoryBean bean) {
        ContentValues values = new ContentValues();
        values.put("vid", bean.getVid());
        values.put("cid", bean.getCid());
        values.put("name", bean.getName());
        values.put("name_cid", bean.getName_cid());
        values.put("filePath", bean.getFilePath());
        values.put("fileSize", bean.getFileSize());
        values.put("fileType", bean.getFileType());
        values.put("time", bean.getTime());
        values.put("allTime", bean.getAllTime());
        values.put("progress", bean.getProgress());
        values.put("type", bean.getType());
        values.put("platform", bean.getPlatform());
        values.put("cid_scal_small", bean.getCid_scal_small());
        values.put("cid_scal_big", bean.getCid_scal_big());
        values.put("cid_thumbnail", bean.getCid_thumbnail());
        values.put("cid_bigThumbnail", bean.getCid_bigThumbnail());
        values.put("vid_thumbnail", bean.getVid_thumbnail());
        values.put("vid_bigThumbnail", bean.getVid_bigThumbnail());
        // Replaces on a vid conflict, so a new write overwrites the earlier progress and time and
        // gets a new _id.
        getWritableDatabase().insertWithOnConflict(TABLE_HISTORY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 全部播放历史，最近播放的在前。
     */
    public List<HistoryBean> queryHistoryBeans() {
        List<HistoryBean> list = new ArrayList<>();
        // No filter; rows are sorted by time in descending order, so the largest stored time comes
        // first.
        try (Cursor c = getReadableDatabase().query(TABLE_HISTORY, null, null, null, null, null, "time DESC")) {
            while (c.moveToNext()) {
                HistoryBean bean = new HistoryBean();
                bean.setVid(str(c, "vid"));
                bean.setCid(str(c, "cid"));
                bean.setName(str(c, "name"));
                bean.setName_cid(str(c, "name_cid"));
                bean.setFilePath(str(c, "filePath"));
                bean.setFileSize(c.getLong(c.getColumnIndexOrThrow("fileSize")));
                bean.setFileType(c.getInt(c.getColumnIndexOrThrow("fileType")));
                bean.setTime(c.getLong(c.getColumnIndexOrThrow("time")));
                bean.setAllTime(str(c, "allTime"));
                bean.setProgress(c.getLong(c.getColumnIndexOrThrow("progress")));
                bean.setType(str(c, "type"));
                bean.setPlatform(str(c, "platform"));
                bean.setCid_scal_small(str(c, "cid_scal_small"));
                bean.setCid_scal_big(str(c, "cid_scal_big"));
                bean.setCid_thumbnail(str(c, "cid_thumbnail"));
                bean.setCid_bigThumbnail(str(c, "cid_bigThumbnail"));
                bean.setVid_thumbnail(str(c, "vid_thumbnail"));
                bean.setVid_bigThumbnail(str(c, "vid_bigThumbnail"));
                list.add(bean);
            }
        }
        return list;
    }

    public void deleteHistoryBean(HistoryBean bean) {
        // Only the bean's vid is used to find the row; its other fields play no part.
        getWritableDatabase().delete(TABLE_HISTORY, "vid = ?", new String[]{bean.getVid()});
    }

    private static String str(Cursor c, String column) {
        // Reads a text column by name; getColumnIndexOrThrow throws IllegalArgumentException if
        // the cursor has no such column.
        return c.getString(c.getColumnIndexOrThrow(column));
    }
}
