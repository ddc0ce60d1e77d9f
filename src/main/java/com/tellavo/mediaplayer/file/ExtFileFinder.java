/*
 * Scans directory trees on a thread pool, turning each file that LocalMediaDataUtil accepts into a
 * DownloadInfo filed in an all list plus one of the album, wx, qq or other lists, each with a byte
 * total. startFind resets state and runs doFind off the caller's thread; doFind queues a
 * DirectoryRunner per root, which queues subdirectories as new tasks and handles its files inline
 * with FileRunner. Each task refreshes lastUpdateTime, and TimeoutChecker ends the search once it
 * stays unrefreshed for timeout milliseconds, releasing the semaphore doFind waits on so results
 * reach the listener.
 */
package com.tellavo.mediaplayer.file;

import com.tellavo.mediaplayer.bean.DownloadInfo;
import com.tellavo.mediaplayer.pay.Linq;
import com.tellavo.mediaplayer.utils.LocalMediaDataUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class ExtFileFinder {

    /**
     * The four-argument startFind stores the caller's list itself here, not a copy.
     */
    private List<String> rootDirs = new ArrayList<>();

    private long  allLocalSize;
    private long  albumLocalSize;//相册当下本地文件大小的总大小
    private long  wxLocalSize;//微信当下本地文件大小的总大小
    private long  qqLocalSize;//qq当下本地文件大小的总大小
    private long  elseLocalSize;//其他当下本地文件大小的总大小

    /**
     * Checked by each task before each file or directory; set by cancel, destroy or the timeout,
     * and cleared only when doFind finishes.
     */
    private AtomicBoolean stopSearch = new AtomicBoolean(false);

    /**
     * Weak so the finder does not keep the listener alive; doFind calls get on it, so
     * setFileFindListener must run before a search completes.
     */
    private WeakReference<FileFindListener> fileFindListenerWeakReference;
    private List<DownloadInfo> allLocalList = new ArrayList<DownloadInfo>();//全部当下本地文件
    private List<DownloadInfo> albumLocalList = new ArrayList<DownloadInfo>();//相册当下本地文件
    private List<DownloadInfo> wxLocalList = new ArrayList<DownloadInfo>();//微信当下本地文件
    private List<DownloadInfo> qqLocalList = new ArrayList<DownloadInfo>();//qq当下本地文件
    private List<DownloadInfo> elseLocalList = new ArrayList<DownloadInfo>();//其他当下本地文件
    /**
     * albumPhth, qqPhth and wxPhth each hold one or more path fragments joined by this separator.
     */
    final String separator = ",";
    private String albumPhth;
    private String qqPhth;
    private String wxPhth;
    private ExecutorService fileExecutor;
    private AtomicLong lastUpdateTime;
    /**
     * Milliseconds without activity after which TimeoutChecker ends the search.
     */
    private long timeout ;
    /**
     * Created with no permits for each search; doFind blocks on it until TimeoutChecker releases
     * it.
     */
    private Semaphore isComplete;
    /**
     * Volatile, since it is read and written on the caller's thread, the search thread and the
     * callback thread.
     */
    private volatile boolean  isFind;//是否在查找
    public ExtFileFinder(){
        // Default category paths; the single-directory startFind keeps them, while the
        // four-argument overload replaces them. The qq and wx defaults list the same folder under
        // both capitalizations.
        albumPhth = EnvironmentFile.getSDPath() + "/DCIM" ;
        qqPhth = EnvironmentFile.getSDPath() + "/Tencent/MobileQQ" + separator + EnvironmentFile.getSDPath() + "/tencent/MobileQQ";
        wxPhth = EnvironmentFile.getSDPath() + "/Tencent/MicroMsg" + separator + EnvironmentFile.getSDPath() + "/tencent/MicroMsg"+ separator + EnvironmentFile.getSDPath()+ "/Android/data/com.tencent.mm/MicroMsg";
        fileExecutor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        lastUpdateTime = new AtomicLong(0);
        timeout = 2000;
        isFind = false;
    }

    public void startFind(String albumPhth,String qqPhth,String wxPhth, List<String> rootDirs) {
        // A call during a running search returns silently, so its arguments are ignored.
        if(isFind){
            return;
        }
        isFind = true;
        this.albumPhth = albumPhth;
        this.qqPhth = qqPhth;
        this.wxPhth = wxPhth;
        this.rootDirs = rootDirs;
        clearList();
        clearLocalSize();
        // doFind blocks until the search ends, so it runs off the caller's thread.
        ExtThreadUtil.runOnMulti(() -> {
            doFind();
        });
    }

    /**
     * 给单一个目录查找数据
     */
    public void startFind(String rootDir) {
        if(isFind){
            return;
        }
        isFind = true;
        rootDirs = new ArrayList<>();
        rootDirs.add(rootDir);
        clearList();
        clearLocalSize();
        ExtThreadUtil.runOnMulti(()-> {
            doFind();
        });
    }

    public boolean getIsFind(){
        return isFind;
    }

    /**
     * Stops scanning and drops results. stopSearch is reset once the search ends.
     */
    public void destroy() {
        // Clearing the weak reference makes doFind skip the callback, so nothing is reported for
        // this search.
        stopSearch.set(true);
        clearList();
        clearLocalSize();
        if (fileFindListenerWeakReference != null) {
            fileFindListenerWeakReference.clear();
        }
    }


    private void doFind() {
        // Starting the clock here gives the roots up to timeout milliseconds to show their first
        // activity.
        lastUpdateTime.set(System.currentTimeMillis());
        isComplete = new Semaphore(0);
        ExecutorService timeoutExecutor = Executors.newSingleThreadExecutor();
        timeoutExecutor.execute(new TimeoutChecker());
        // shutdown lets the queued checker run to its end and then frees that executor's thread.
        timeoutExecutor.shutdown();

        for (String rootDir : rootDirs) {
            if (stopSearch.get()) {
                break;
            }
            File file = new File(rootDir);
            // Roots are skipped when missing or not directories, and unlike subdirectories they
            // are not checked against getExcludeDirs.
            if (!(file.exists() && file.isDirectory())) {
                continue;
            }
            addDirectoryScan(file);
        }
        //如果没有超时，会一直阻塞在这里，直到完成
        try {
            // Only TimeoutChecker releases the permit, so completion is judged by inactivity
            // rather than by counting finished tasks; an interrupt falls through and reports what
            // was found.
            isComplete.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // If the listener was collected or cleared, results are dropped but the flags are still
        // reset so a new search can start.
        FileFindListener listener = fileFindListenerWeakReference.get();
        if (listener != null) {
            ExtThreadUtil.runOnUi(() -> {
                listener.onFindComplete(
                        new FileFinderInfo(allLocalList, allLocalSize),
                        new FileFinderInfo(albumLocalList, albumLocalSize),
                        new FileFinderInfo(wxLocalList ,wxLocalSize),
                        new FileFinderInfo(qqLocalList,qqLocalSize),
                        new FileFinderInfo(elseLocalList, elseLocalSize));
                // Reset inside the posted callback, so a new startFind is refused until it has
                // run.
                isFind = false;
                stopSearch.set(false);
            });
        } else {
            stopSearch.set(false);
            isFind = false;
        }
    }


    private void directoryScan(File dir) {
        //check timeout
        lastUpdateTime.set(System.currentTimeMillis());

        File[] files = dir.listFiles((file) -> file.isFile());
        if (files != null) {
            for (File f : files) {
                if (stopSearch.get()) {
                    return;
                }
                fileExecutor.execute(new FileRunner(f));
            }
        }
        if (stopSearch.get()) {
            return;
        }
        File[] subDirs = dir.listFiles((file) -> file.isDirectory());

        if (subDirs != null) {
            for (File subDir : subDirs) {
                if (stopSearch.get()) {
                    return;
                }
                if (filterDirectory(subDir)) {
                    directoryScan(subDir);
                }
            }
        }
    }

    /**
     * 搜索目录时的处理器
     */
    private void addDirectoryScan(File dir) {
        // Touching the clock before queueing counts a waiting directory as activity even before a
        // pool thread takes it.
        lastUpdateTime.set(System.currentTimeMillis());
        fileExecutor.execute(new DirectoryRunner(dir));
    }
    /**
     * 不参与搜索的目录黑名单
     */
    public List<String> getExcludeDirs() {
        // Built anew on each call; filterDirectory compares exact absolute paths, so only these
        // directories are skipped, and their contents are never entered.
        return Arrays.asList(
                ExtPathUtil.getRecoveredVideoDir(),
                ExtPathUtil.getFileRecoverDir(),
                ExtPathUtil.getRecoveredImageDir()

        );
    }

    public void cancel() {
        // Unlike destroy, keeps the lists and the listener; tasks stop at their next check, and
        // the search then ends on the timeout and delivers what was gathered.
        stopSearch.set(true);
    }

    public boolean filterDirectory(File dir) {
        return !getExcludeDirs().contains(dir.getAbsolutePath());
    }


    public boolean filterFile(ExtLocalFileInfo localFileInfo) {
        return true;
    }

    public ExtFileFinder setFileFindListener(FileFindListener fileFindListener) {
        this.fileFindListenerWeakReference = new WeakReference<>(fileFindListener);
        return this;
    }


    /**
     * Converts one file into result-list entries on whichever thread calls run, here the pool
     * thread of a DirectoryRunner.
     */
    private class FileRunner implements Runnable {
        File f;

        public FileRunner(File f) {
            this.f = f;
        }

        @Override
        public void run() {
            try {
                //check timeout
                lastUpdateTime.set(System.currentTimeMillis());
                String absolutePath = f.getAbsolutePath();
                ExtLocalFileInfo localFileInfo = new ExtLocalFileInfo(absolutePath);
                if (!filterFile(localFileInfo)) {
                    return;
                }
                // A null result keeps the file out of every list.
                DownloadInfo yunSuoLocalData = LocalMediaDataUtil.getLocalData(absolutePath);

                if (yunSuoLocalData == null) {
                    return;
                }
                // The all list gets this copy while a category list gets yunSuoLocalData itself,
                // so one file yields two separate objects; createTime is set afterwards since the
                // constructor takes no such argument.
                DownloadInfo downloadInfo = new DownloadInfo(yunSuoLocalData.getVid(),yunSuoLocalData.getName(), yunSuoLocalData.getDir(),yunSuoLocalData.getFileSize(), yunSuoLocalData.getTd(), yunSuoLocalData.getTimes(),
                        yunSuoLocalData.getCreatTimeStr(), yunSuoLocalData.getName_cid() , yunSuoLocalData.getIndex(),yunSuoLocalData.getCid_scal_small(), yunSuoLocalData.getCid_scal_big(),
                        yunSuoLocalData.getCid_thumbnail(),yunSuoLocalData.getCid_bigThumbnail(),yunSuoLocalData.getVid_scal_small(),yunSuoLocalData.getVid_scal_big(),
                        yunSuoLocalData.getVid_thumbnail(), yunSuoLocalData.getVid_bigThumbnail(), yunSuoLocalData.getFileType(), yunSuoLocalData.getAllTime());

                downloadInfo.setCreateTime(yunSuoLocalData.getCreateTime());

                synchronized (ExtFileFinder.this) { // several pool threads add their files at once
                allLocalList.add(getAllTypeData(downloadInfo));

                // Tried in order album, wx, qq by substring match, first hit wins, so each file
                // lands in the all list and exactly one other. Example: files of 100 and 50 bytes,
                // the first under the album path, give allLocalSize 150, albumLocalSize 100,
                // elseLocalSize 50.
                if (isAlbumFile(absolutePath)) {
                    albumLocalList.add(getAlbumTypeData(yunSuoLocalData));
                }else if (isWxFile(absolutePath)) {
                    wxLocalList.add(getWxTypeData(yunSuoLocalData));
                }else if (isQQFile(absolutePath)) {
                    qqLocalList.add(getQQTypeData(yunSuoLocalData));
                } else {
                    elseLocalList.add(getElseTypeData(yunSuoLocalData));
                }
                }
            } catch (Exception e) {
                // Catching here keeps one failing file from ending the DirectoryRunner loop that
                // called run.
                e.printStackTrace();
            }

        }
    }


    private class TimeoutChecker implements Runnable {
        @Override
        public void run() {
            // Polls every 500 ms. Example: last update at 10000 ms, a check at 11500 sees 1500 and
            // sleeps again; at 12000 it sees 2000, not below timeout, and exits.
            while ((System.currentTimeMillis() - lastUpdateTime.get()) < timeout) {
                try {
                    Thread.sleep(500);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
            //timeout: stop the search and release the waiting doFind
            stopSearch.set(true);
            isComplete.release();
        }
    }


    private class DirectoryRunner implements Runnable {
        private File dir;

        public DirectoryRunner(File dir) {
            this.dir = dir;

        }

        @Override
        public void run() {
            File[] files = dir.listFiles();
            if (files == null) { //no permission
                return;
            }

            Linq<File> fileLinq = Linq.of(files);
            // Subdirectories become separate pool tasks so branches are scanned in parallel, while
            // this task's own files are handled inline.
            List<File> dirs = fileLinq.where((File d) -> d.isDirectory()).toList();
            for (File f : dirs) {
                if (stopSearch.get()) return; //用户取消
                if (filterDirectory(f)) {
                    addDirectoryScan(f);

                }
            }
            List<File> fs = fileLinq.where((File d) -> d.isFile()).toList();
            for (File f : fs) {
                if (stopSearch.get()) return;
                FileRunner fileRunner = new FileRunner(f);
                fileRunner.run();
            }
        }
    }



    /**
     * onFindComplete is posted through ExtThreadUtil.runOnUi with a FileFinderInfo pairing each
     * list with its byte total.
     */
    public interface FileFindListener {

        /**
         * 查询数据完成后调用
         * @param allInfo 全部当下本地文件
         * @param albumInfo 相册当下本地文件
         * @param wxInfo 微信当下本地文件
         * @param QQInfo qq当下本地文件
         * @param elseInfo 其他当下本地文件
         */
        void onFindComplete(FileFinderInfo allInfo,FileFinderInfo albumInfo, FileFinderInfo wxInfo, FileFinderInfo QQInfo , FileFinderInfo elseInfo);

        /**
         * 分次查询的数据后调用
         * @param allList 全部当下本地文件
         * @param albumList 相册 当下本地文件
         * @param wxList 微信当下本地文件
         * @param QQList qq当下本地文件
         * @param elseList 其他类型的集合
         */
        void onFileFind(List<DownloadInfo> allList,List<DownloadInfo> albumList, List<DownloadInfo> wxList, List<DownloadInfo> QQList , List<DownloadInfo> elseList);
    }






    /**
     * Protected hooks called inside FileRunner's synchronized block, so the += on these longs is
     * not raced; each returns the object it counted.
     */
    protected DownloadInfo getAllTypeData(DownloadInfo downloadInfo) {
        allLocalSize += downloadInfo.getFileSize();
        return downloadInfo;
    }

    protected DownloadInfo getAlbumTypeData(DownloadInfo downloadInfo) {
        albumLocalSize += downloadInfo.getFileSize();
        return downloadInfo;
    }

    protected DownloadInfo getWxTypeData(DownloadInfo downloadInfo) {
        wxLocalSize += downloadInfo.getFileSize();
        return downloadInfo;
    }

    protected DownloadInfo getQQTypeData(DownloadInfo downloadInfo) {
        qqLocalSize += downloadInfo.getFileSize();
        return downloadInfo;
    }

    protected DownloadInfo getElseTypeData(DownloadInfo downloadInfo) {
        elseLocalSize += downloadInfo.getFileSize();
        return downloadInfo;
    }


    /**
     * Splits the fragment list and matches any fragment anywhere in the path; e.g. with albumPhth
     * "/x/DCIM", "/x/DCIM/Camera/a.jpg" matches.
     */
    private boolean isAlbumFile(String path) {
        String[] split = albumPhth.split(separator);
        for (String phth : split) {
            if (path.contains(phth)) {
                return true;
            }
        }
        return false;
    }

    private boolean isQQFile(String path) {
        String[] split = qqPhth.split(separator);
        for (String phth : split) {
            if (path.contains(phth)) {
                return true;
            }
        }
        return false;
    }

    private boolean isWxFile(String path) {
        String[] split = wxPhth.split(separator);
        for (String phth : split) {
            if (path.contains(phth)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 清空列表
     */
    private void clearList() {

        allLocalList.clear();
        allLocalList = new ArrayList<DownloadInfo>();//全部当下本地文件
        albumLocalList.clear();
        albumLocalList = new ArrayList<DownloadInfo>();//相册当下本地文件
        qqLocalList.clear();
        qqLocalList = new ArrayList<DownloadInfo>();//qq当下本地文件
        wxLocalList.clear();
        wxLocalList = new ArrayList<DownloadInfo>();//wx当下本地文件
        elseLocalList.clear();
        elseLocalList = new ArrayList<DownloadInfo>();//其他当下本地文件
    }

    private void clearLocalSize() {
        allLocalSize = 0;//全部当下本地文件
        albumLocalSize = 0;//相册当下本地文件
        wxLocalSize = 0;//wx当下本地文件
        qqLocalSize = 0;//qq当下本地文件
        elseLocalSize = 0;//其他当下本地文件
    }


}
