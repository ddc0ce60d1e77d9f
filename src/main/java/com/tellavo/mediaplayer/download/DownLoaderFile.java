/*
 * Runs video downloads on a shared pool of five threads, one Command runnable per DownloadInfo,
 * with the commands cached by vid in a static map. The public methods change a task's integer
 * status and then submit, resubmit or dequeue its Command. A running Command re-reads that status
 * between segments and between read chunks, so stop and delete take effect at its next check. Each
 * Command fetches the segment list and writes segment N to dir/N.mp4, resuming partial files with
 * an HTTP Range header. It reports through the optional Handler (what 1000 progress/refresh, 2000
 * finished, 3000 error) and saves a finished info to the disk cache as dir/info.
 */
package com.tellavo.mediaplayer.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tellavo.mediaplayer.bean.DownloadInfo;
import com.tellavo.mediaplayer.bean.MediaAddressListBean;
import com.tellavo.mediaplayer.bean.OnlineQueryParam;
import com.tellavo.mediaplayer.bean.PlayerMediaBean;
import com.tellavo.mediaplayer.cache.FileMemoryCache;
import com.tellavo.mediaplayer.cache.IDiskCache;
import com.tellavo.mediaplayer.cache.IFileMemoryCache;
import com.tellavo.mediaplayer.cache.manager.DownloadCacheManager;
import com.tellavo.mediaplayer.data.DataHelper;
import com.tellavo.mediaplayer.data.IData;
import com.tellavo.mediaplayer.db.DBHelper;
import com.tellavo.mediaplayer.utils.LocalMediaFileUtil;
import com.tellavo.mediaplayer.utils.Logger;
import com.tellavo.mediaplayer.utils.TimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <p/>
 * 作用: 下载器核心类
 * 下载文件的路径设计为：
 * 下载目录/videoId/ 下面存放着1.mp4、2.mp4等切片,切片的顺序就是MediaAddressListBean列表的顺序
 * 下载目录/videoId/info 为缓存的downinfo的信息
 */

public class DownLoaderFile implements IData, IDownLoaderInterface {
    /**
     * Set by getInstance; ReleaseDownLoader only nulls it, so the next getInstance builds a new
     * instance, which replaces the executor and clears the static task list and command cache
     * through init().
     */
    private static DownLoaderFile downLoader = null;
    private final Context context;
    private final DBHelper dbHelper;
    /**
     * Read once in the constructor; Command.run appends a trailing separator on first use and
     * writes the result back here from a worker thread.
     */
    private String baseDir = "";

    private final DataHelper dataHelper;
    /**
     * DownloadInfo的磁盘缓存对象：保存下载完成的DownloadInfo信息
     */
    private static IDiskCache<DownloadInfo> DOWNLOAD_DISK_CACHE;
    /**
     * 下载的信息,这里是静态的,所有下载共用同一个列表
     */
    private final static List<DownloadInfo> DOWNLOAD_INFOS = new ArrayList<DownloadInfo>();

    /**
     * Public and static; startDownload, both addDownload overloads and resumeDownload recreate it
     * if it is null before submitting.
     */
    public static ThreadPoolExecutor EXECUTOR_SERVICE = null;

    /**
     * 静态内存缓存列表:线程
     */
    private static final IFileMemoryCache<Command> commandCache = new FileMemoryCache<Command>();  //这个cache里面存放的是任务对象,即command

    /**
     * 释放下载器
     *
     * @param context
     */
    public static void ReleaseDownLoader(Context context) {
        // Only the reference is dropped; the static list, command cache and executor stay as they
        // are until the next construction. The context argument is not used.
        downLoader = null;
    }

    /**
     * 单例模式
     */
    public static DownLoaderFile getInstance(Context context) {
        // Only the context of the call that constructs the instance is kept; contexts passed on
        // later calls are ignored.
        if (downLoader == null) {
            synchronized (DownLoaderFile.class) {
                if (downLoader == null) {
                    downLoader = new DownLoaderFile(context);
                }
            }
        }
        return downLoader;
    }

    private DownLoaderFile(Context context) {
        dataHelper = DataHelper.getInstance(context);
        this.context = context;
        dbHelper = DBHelper.getInstance(context);
        baseDir = dataHelper.getDownloadDir(context);
        // The executor is static and replaced on each construction (the old one is shut down once
        // its queue drains); five fixed threads with an unbounded queue mean at most five
        // downloads run at once and the rest wait.
        if (EXECUTOR_SERVICE != null) {
            EXECUTOR_SERVICE.shutdown();
        }
        EXECUTOR_SERVICE = new ThreadPoolExecutor(5, 5, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        DOWNLOAD_DISK_CACHE = DownloadCacheManager.getDownloadInfoDiskCache();
        // Clears the static list and cache, so tasks from an earlier instance are forgotten here
        // even though their Commands may still be queued on the executor that was shut down.
        init();
    }

    /**
     * 下载开始
     */
    public void startDownload() {
        if (EXECUTOR_SERVICE == null) {
            EXECUTOR_SERVICE = new ThreadPoolExecutor(5, 5, 60L, TimeUnit.HOURS, new LinkedBlockingQueue<Runnable>());
        }
        // With an empty list, init only clears the command cache again and the loop below has
        // nothing to start.
        if (DOWNLOAD_INFOS.size() == 0) {
            init();
        }
        for (int i = 0; i < DOWNLOAD_INFOS.size(); i++) {
            DownloadInfo downloadInfo = DOWNLOAD_INFOS.get(i);
            // Skips finished (16), downloading (4), already submitted (2) and deleted (64) tasks;
            // stopped (8), errored (32) and any other status are started again.
            if (downloadInfo.getStatus() == 16
                    || downloadInfo.getStatus() == 4
                    || downloadInfo.getStatus() == 2
                    || downloadInfo.getStatus() == 64) {
                continue;
            } else {
                // An idle cached Command is resubmitted as is. If it is still running, nothing is
                // queued; the task is set back to downloading (4) and the running loop carries on.
                if (commandCache.containsKey(downloadInfo.getVid())) {
                    if (!commandCache.get(downloadInfo.getVid()).isRuning) {
                        //任务不在运行,重新提交到线程池
                        downloadInfo.setStatus(2);
                        EXECUTOR_SERVICE.execute(commandCache.get(downloadInfo.getVid()));
                    } else {
                        downloadInfo.setStatus(4);
                        System.out.println("\u5f53\u524d\u4efb\u52a1\u4f9d\u7136\u5728\u8fd0\u884c\u4e2d\uff0c\u610f\u601d\u5c31\u662f\u867d\u7136\u6539\u53d8\u4e86downinfo\u7684statue\uff0c\u4f46\u662frun\u65b9\u6cd5\u8fd8\u6ca1\u6765\u5f97\u53ca\u9000\u51fa");
                    }
                } else {
                    downloadInfo.setStatus(2);
                    Command command = new Command(DOWNLOAD_INFOS.get(i));
                    commandCache.put(downloadInfo.getVid(), command);
                    EXECUTOR_SERVICE.execute(command);   //把新建的下载任务交给线程池执行
                }
            }
        }

    }
    /**
     * Read by worker threads while they download; while it is null, no progress, completion or
     * error messages are sent.
     */
    private Handler uiHandler;

    public void setHandler(Handler handler) {
        Logger.debug("set handler!");
        uiHandler = handler;
    }

    /**
     * 下载信息初始化
     */
    private void init() {
        // Cache first, then list, so no Command stays cached for a vid that is no longer listed.
        commandCache.clear(); //首先清理缓存
        DOWNLOAD_INFOS.clear();  //将info的缓存区直接清空。
    }

    /**
     * 获取下载信息集合
     */
    @Override
    public List<DownloadInfo> getDownloadInfos() {
        // Returns the live static list, not a copy, so callers see status changes made by the
        // worker threads.
        return DOWNLOAD_INFOS;
    }


    @Override
    public boolean addDownload(DownloadInfo downloadInfo) {
        if (EXECUTOR_SERVICE == null) {
            EXECUTOR_SERVICE = new ThreadPoolExecutor(5, 5, 60L, TimeUnit.HOURS, new LinkedBlockingQueue<Runnable>());
        }
        boolean isAdd = true;
        // A task is a duplicate when an existing entry has an equal vid; in that case nothing is
        // added or queued and false is returned.
        for (int i = 0; i < DOWNLOAD_INFOS.size(); i++) {
            if (DOWNLOAD_INFOS.get(i).getVid().equals(downloadInfo.getVid())) {
                isAdd = false;
                break;
            }
        }
        if (isAdd) {  //不存在就添加并排队下载
            DOWNLOAD_INFOS.add(downloadInfo);
            Command command = new Command(downloadInfo);
            commandCache.put(downloadInfo.getVid(), command);
            EXECUTOR_SERVICE.execute(command);
        }
        return isAdd;
    }

    @Override
    public boolean addDownload(List<DownloadInfo> list) {
        if (EXECUTOR_SERVICE == null) {
            EXECUTOR_SERVICE = new ThreadPoolExecutor(5, 5, 60L, TimeUnit.HOURS, new LinkedBlockingQueue<Runnable>());
        }
        // Unlike the single-item overload, no vid check is made: an entry whose vid is already
        // listed is added a second time and its new Command replaces the one cached for that vid.
        DOWNLOAD_INFOS.addAll(list);
        for (DownloadInfo downloadInfo : list) {
            Command command = new Command(downloadInfo);
            commandCache.put(downloadInfo.getVid(), command);
            EXECUTOR_SERVICE.execute(command);
        }
        return true;
    }

    @Override
    public boolean removeDownload(DownloadInfo downloadInfo) {
        // Only the first entry with a matching vid is removed. Its Command stays in the executor
        // queue if queued, but status 64 makes run() return at once; a running Command sees 64 at
        // its next check, stops and deletes the task folder.
        for (int i = 0; i < DOWNLOAD_INFOS.size(); i++) {
            if (DOWNLOAD_INFOS.get(i).getVid().equals(downloadInfo.getVid())) {
                if (commandCache.containsKey(downloadInfo.getVid())) {
                    commandCache.remove(downloadInfo.getVid());
                }
                DOWNLOAD_INFOS.get(i).setStatus(64);
                DOWNLOAD_INFOS.remove(i);
                break;
            }
        }
        handlerNotify();
        // The result is always false, whether or not a matching task was found.
        return false;
    }

    @Override
    public boolean stopDownload(DownloadInfo downloadInfo) {
        for (int i = 0; i < DOWNLOAD_INFOS.size(); i++) {
            if (DOWNLOAD_INFOS.get(i).getVid().equals(downloadInfo.getVid())) {
                // Status 8 makes a running Command stop at its next chunk check. A queued Command
                // is taken out of the pool queue; if a thread has already taken it, remove returns
                // false and the status check stops it instead.
                DOWNLOAD_INFOS.get(i).setStatus(8);
                Command c = commandCache.get(DOWNLOAD_INFOS.get(i).getVid());
                if (c != null) {   //从线程池队列中移除还未执行的任务
                    Boolean b = EXECUTOR_SERVICE.remove(c);
                    System.out.println("remove\u4efb\u52a1\u4e86" + b);
                }
                break;
            }
        }
        handlerNotify();
        return true;
    }

    /**
     * 暂停所有未下载完成的任务
     */
    @Override
    public void stopAll() {
        for (int i = 0; i < DOWNLOAD_INFOS.size(); i++) {
            // Only finished tasks are left alone; deleted ones are no longer in the list.
            if (DOWNLOAD_INFOS.get(i).getStatus() == 16) {
                continue;
            } else {
                DOWNLOAD_INFOS.get(i).setStatus(8);
                Command c = commandCache.get(DOWNLOAD_INFOS.get(i).getVid());
                if (c != null) {   //从线程池队列中移除还未执行的任务
                    Boolean b = EXECUTOR_SERVICE.remove(c);
                    System.out.println("remove\u4efb\u52a1\u4e86" + b);

                }
            }
        }
        handlerNotify();
    }

    @Override
    public void pauseDownload(DownloadInfo downloadInfo) {
        // Pause is the same as stop; the segment files stay on disk, and a later resume skips
        // complete segments and resumes partial ones.
        stopDownload(downloadInfo);
    }

    @Override
    public void resumeDownload(DownloadInfo downloadInfo) {
        if (EXECUTOR_SERVICE == null) {
            EXECUTOR_SERVICE = new ThreadPoolExecutor(5, 5, 60L, TimeUnit.HOURS, new LinkedBlockingQueue<Runnable>());
        }
        // Unlike startDownload, no status is skipped and every entry with the vid is handled. A
        // finished task is resubmitted with status 2, finds all its segment files complete, passes
        // through status 4 to 16 again and is saved once more.
        for (int i = 0; i < DOWNLOAD_INFOS.size(); i++) {
            if (DOWNLOAD_INFOS.get(i).getVid().equals(downloadInfo.getVid())) {
                if (commandCache.containsKey(downloadInfo.getVid())) {
                    if (!commandCache.get(downloadInfo.getVid()).isRuning) {
                        //任务不在运行,重新提交到线程池
                        DOWNLOAD_INFOS.get(i).setStatus(2);
                        EXECUTOR_SERVICE.execute(commandCache.get(downloadInfo.getVid()));
                    } else {
                        DOWNLOAD_INFOS.get(i).setStatus(4);
                        System.out.println("\u5f53\u524d\u4efb\u52a1\u4f9d\u7136\u5728\u8fd0\u884c\u4e2d\uff0c\u610f\u601d\u5c31\u662f\u867d\u7136\u6539\u53d8\u4e86downinfo\u7684statue\uff0c\u4f46\u662frun\u65b9\u6cd5\u8fd8\u6ca1\u6765\u5f97\u53ca\u9000\u51fa");
                    }
                } else {
                    DOWNLOAD_INFOS.get(i).setStatus(2);
                    Command command = new Command(DOWNLOAD_INFOS.get(i));
                    commandCache.put(downloadInfo.getVid(), command);
                    EXECUTOR_SERVICE.execute(command);
                }
            }
        }
        handlerNotify();
    }

    /**
     * A bare refresh message: what 1000 with no obj, unlike the progress messages that carry a
     * DownloadInfo.
     */
    private void handlerNotify() {
        if (uiHandler != null) {
            Message m = uiHandler.obtainMessage();
            m.what = 1000;
            uiHandler.sendMessage(m);
        }
    }

    /**
     * Returns the cache set in the constructor; it is null until the first instance is built.
     */
    public IDiskCache<DownloadInfo> getDownloaDiskCache() {
        return DOWNLOAD_DISK_CACHE;
    }

    /**
     * One download task; the same Command object is reused each time its vid is resubmitted, so
     * its isRuning flag carries over between runs.
     */
    private class Command implements Runnable {
        private final DownloadInfo info;
        /**
         * Volatile because the outer class reads it from caller threads. It is set inside the
         * synchronized block in run() and cleared in run()'s finally.
         */
        private volatile boolean isRuning = false;

        public Command(DownloadInfo info) {
            // Marks the info when the Command is built, before it is queued.
            info.setOurDown(true);
            this.info = info;
        }

        @Override
        public void run() {
            // A Command taken from the queue after stop, delete, error or completion exits here
            // without touching isRuning.
            if (isReturn(info.getStatus())) {
                return;
            }
            System.out.println("\u961f\u5217\u5927\u5c0f" + EXECUTOR_SERVICE.getQueue().size());
            // The check and the set are done under one lock, so if the same Command is submitted
            // twice only one thread downloads and the other returns.
            synchronized (this) {
            if (isRuning) {  //当前任务正常运行着
                System.out.println("\u7ebf\u7a0b\u5728\u8fd0\u884c\u4e2d");
                return;
            }
            isRuning = true;
            }
            HttpURLConnection conn = null;
            InputStream in = null;
            FileOutputStream out = null;
            PlayerMediaBean videoAddrBeans = null;
            boolean doErro = false;
            try { //try 1
                if (!baseDir.endsWith(File.separator)) {
                    baseDir = baseDir + File.separator;
                }
                String dir = (baseDir + info.getVid() + File.separator).trim();
                dir = dir.replace("\\s+", "_");  //封装成下载的文件夹名字
                if (!new File(dir).exists()) {
                    LocalMediaFileUtil.creatFolder(dir); //判断不存在文件夹创建文件夹
                }
                // Network lookup of the segment addresses; if it throws, or returns null and the
                // next line throws, the outer catch sets status 32 and sends 3000.
                videoAddrBeans = dataHelper.getVideoAddrBeans(context, new OnlineQueryParam(info.getVid(), info.getPlatform()),
                        info.getQingxidu()); //获取这些数据
                info.setDir(dir);  //下载的文件路径设置
                info.setFileSize(videoAddrBeans.getFs());  //一共的文件分片的大小
                String url = "";
                // Checked again because the lookup can be slow; a stop made during it takes effect
                // before the status is set to 4.
                if (isReturn(info.getStatus())) {
                    return;
                }
                info.setStatus(4);
                info.setTd(videoAddrBeans.getTd());  //这个是设置时长的,已经获取了
                List<MediaAddressListBean> vlist = videoAddrBeans.getVideoAddrListBeans();  //这个是切片的数据
                // Status 32 stops the segment loop at its first check, so the task ends in the
                // error branch below and sends 3000.
                if (vlist.size() == 0) {
                    info.setStatus(32);
                }
                String times = "";   //首先把分片的几秒时长这些带上
                for (int i = 0; i < vlist.size(); i++) {
                    // Joins each segment's seconds with commas; segments of 10, 12 and 8 seconds
                    // give "10,12,8".
                    times += vlist.get(i).getSecond() + (i == vlist.size() - 1 ? "" : ",");
                }
                info.setTimes(times);
                Bundle b = null;
                if (uiHandler != null) {
                    // The obj here is the vid String, not the DownloadInfo that later 1000
                    // messages carry, and the data bundle holds the folder under "dir".
                    Message m = uiHandler.obtainMessage(1000);
                    m.obj = info.getVid();  //这地方对ID进行了赋值
                    b = m.getData();
                    b.putString("dir", dir);
                    m.setData(b);
                    uiHandler.sendMessage(m);
                }
                // Starts from the stored total and grows only by bytes read in this run; bytes
                // already in complete or partial segment files are not added, so the total depends
                // on the value saved by earlier runs.
                int currentLoader = info.getCurrenLoad(); //获取当前的进度
                // 1-based segment index, advanced with each nextUrl, so file names and vlist.get(i
                // - 1) follow the list order.
                int i = 0;
                long fileLoader = 0;
                while (videoAddrBeans.hasNext()) {
                    if (isReturn(info.getStatus())) { //当这个任务是 删除,停止或者错误的时候,就结束轮训
                        break;
                    }
                    url = videoAddrBeans.nextUrl();//  这个地方是获取下一个链接
                    fileLoader = 0;
                    i++;
                    // With dir "/d/abc/" the third URL is written to "/d/abc/3.mp4".
                    String fileName = (dir.endsWith(File.separator) ? dir : dir + File.separator) + i + ".mp4";
                    File f = new File(fileName);  //创建一个文件的路径
                    boolean fileExists = f.exists(); //判断当前的这个文件是否存在
                    if (fileExists) {
                        fileLoader = f.length();  //获取当前这个分割的文件的下载情况
                        long fileSize = vlist.get(i - 1).getFileSize();
                        // A file at least as long as the size listed for its segment is taken as
                        // complete and no request is made; for a 5,000,000-byte segment, a file
                        // holding 3,000,000 bytes is resumed instead.
                        if (fileLoader >= fileSize) {  //说明当前的这个文件已经下载完成了,跳过,下载下一个文件链接
                            continue;
                        }
                        //否则当前的这一个文件没有下载完成,需要在接着下载的位置再次下载
                    }
                    conn = null;
                    in = null;
                    out = null;
                    try { //try2
                        conn = (HttpURLConnection) new URL(url).openConnection();
                        conn.setConnectTimeout(20000);
                        conn.setReadTimeout(20000);
                        conn.setRequestMethod("GET");
                        conn.setRequestProperty("Connection", "Keep-Alive");

                        // The Range starts at the current file length, so 3,000,000 bytes on disk
                        // gives "bytes=3000000-".
                        if (fileExists && fileLoader > 0) {
                            //再次下载,要加上这个头，Range
                            conn.setRequestProperty("Range", "bytes=" + fileLoader + "-");
                        }

                        // Append mode keeps the bytes already on disk, so the body is added after
                        // them; a new file is created if none exists.
                        out = new FileOutputStream(fileName, true);  //加一个true在后面，表示接着下载,就算这个文件还没有下载完成
                        in = conn.getInputStream();

                        byte[] data = new byte[1024];
                        int bytesRead;
                        // t starts at 0, so the first chunk always sends progress; after that an
                        // update goes out at most once a second.
                        long t = 0;
                        while ((bytesRead = in.read(data)) != -1) {
                            out.write(data, 0, bytesRead);
                            currentLoader += bytesRead;
                            if (System.currentTimeMillis() - t > 1000) {
                                t = System.currentTimeMillis();
                                info.setCurrenLoad(currentLoader);
                                if (uiHandler != null) {
                                    Message m = uiHandler.obtainMessage();
                                    m.what = 1000;
                                    m.obj = info;
                                    uiHandler.sendMessage(m);
                                }
                            }
                            // Checked after every 1024-byte chunk; breaking leaves the partial
                            // file in place for a later resume.
                            if (isReturn(info.getStatus())) { //判断当前是否暂停了,如果暂停了,终止当前的这个分片下载
                                break;
                            }
                        }
                        // Stores the final count even when the last throttled update was skipped.
                        info.setCurrenLoad(currentLoader);
                        if (isReturn(info.getStatus())) { //这个是用来判断当前是否暂停了,
                            break;  //这里进行判断，当这个状态关闭了，就直接停止当前的任务
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error(e);
                        Logger.debug("DownloadInfo.ERROR");
                        // Any exception in one segment ends the whole task with status 32; the
                        // later segments are not attempted and the partial file is kept.
                        doErro = true;
                        info.setStatus(32);
                        break;
                    } finally {
                        try {
                            // Both branches close the stream, output file and connection; only the
                            // error branch checks out for null, since without an error out was
                            // already opened.
                            if (!doErro) {
                                if (in != null) {
                                    in.close();
                                }
                                out.close();
                                if (conn != null) {
                                    conn.disconnect();
                                }
                            } else {
                                if (in != null) {
                                    in.close();
                                }
                                if (out != null) {
                                    out.close();
                                }
                                if (conn != null) {
                                    conn.disconnect();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Status 64 is set only by removeDownload, so the folder and its segment files are
                // deleted only for a removed task.
                if (info.getStatus() == 64) {  //说明任务已经删除了,这时候,这个文件夹下面的缓存文件也要全部删除
                    LocalMediaFileUtil.deleteDirectory(dir);  //进行删除
                }
                // A status still at 4 means the loop ended without a stop, delete or error, so
                // every segment was written or skipped as complete.
                if (info.getStatus() == 4) {
                    info.setStatus(16);  //这一个info已经下载完了,dir下面有着1.mp4 2.mp4等文件,所以文件夹的大小为全部的大小
                    //所以这里不用再改变一开始get过来的info信息了
                    info.setCreatTimeStr(TimeUtil.getCurrentTime());  //这里设置了下载完成的时间信息
                    // dir always ends with a separator, so the record is written as dir/info
                    // beside the segment files.
                    File f = new File(info.getDir() + "info");
                    DOWNLOAD_DISK_CACHE.save(info, f);  //保存下载信息

                    if (uiHandler != null) {
                        Message m = uiHandler.obtainMessage();
                        m.what = 2000;
                        m.obj = info;
                        uiHandler.sendMessage(m);
                    }
                } else if (info.getStatus() == 32) {
                    info.setStatus(32);
                    if (uiHandler != null) {
                        Message m = uiHandler.obtainMessage();
                        m.what = 3000;
                        m.obj = info;
                        uiHandler.sendMessage(m);
                    }
                } else {
                    // Reached for a stopped (8) or deleted (64) task; sends only a refresh with
                    // the info.
                    if (uiHandler != null) {
                        Message m = uiHandler.obtainMessage();
                        m.what = 1000;
                        m.obj = info;
                        uiHandler.sendMessage(m);
                    }
                }
            } catch (Exception e) {
                // Catches failures outside the per-segment try, such as the address lookup, folder
                // creation or the disk save, and reports them as error 3000.
                info.setStatus(32);
                if (uiHandler != null) {
                    Message m = uiHandler.obtainMessage();
                    m.what = 3000;
                    m.obj = info;
                    uiHandler.sendMessage(m);
                }
                System.out.println("\u4e0b\u8f7d\u4e2d\u51fa\u73b0\u4e86\u5f02\u5e38:");
            } finally {
                // Cleared so that a later start or resume resubmits this same Command instead of
                // treating it as still running.
                isRuning = false;
            }
        }

        public boolean isRuning() {
            return isRuning;
        }
    }

    // 8:停止 16:下载完成 32:出错 64:删除,这些状态下任务不再继续
    private boolean isReturn(int s) {
        // Statuses 2 and 4 are the only ones that let a run start or continue; every other value
        // listed here ends it.
        return s == 8
                || s == 32
                || s == 64
                || s == 16;
    }

}
