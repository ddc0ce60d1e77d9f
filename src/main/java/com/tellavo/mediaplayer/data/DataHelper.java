/*
 * Bridges the app to a video-parsing class loaded at runtime from a jar in the app cache
 * directory. A lazily created singleton builds one DexClassLoader; each query method loads the
 * helper class by name, makes a fresh instance, looks up a method by name and parameter types,
 * invokes it, and parses the returned JSON string with Gson. Any exception on that path ends in
 * null, so callers must treat null as no data.
 */
package com.tellavo.mediaplayer.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tellavo.mediaplayer.bean.OnlineQueryParam;
import com.tellavo.mediaplayer.bean.OnlineSlidingBean;
import com.tellavo.mediaplayer.bean.PlayerMediaBean;
import com.tellavo.mediaplayer.bean.TableInfo;
import com.yingyongduoduo.ad.info.VideoDataListBean;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class DataHelper implements IData {

    /**
     * ReleaseDataHelper clears this slot, so the next getInstance builds a new loader.
     */
    private static DataHelper dataHelper;
    private DexClassLoader loader;
    /**
     * Fully qualified name of the class inside the loaded jar; every query method resolves it
     * through loader.
     */
    private static final String OnlineDataHelperName = "com.yiyivideo.onlinevideoparsing.OnlineDataHelper";

    public List<OnlineSlidingBean> getsSlidingBeans(String uid) {
        Gson gson = new Gson();
        try {
            // Loading and instantiating on every call keeps no helper state between calls; if the
            // constructor failed, loader is null and the resulting NullPointerException is caught,
            // giving null.
            Class<?> mCls = loader.loadClass(OnlineDataHelperName);
            Object object = mCls.newInstance();

            Method method = mCls.getMethod("getsSlidingBeans", String.class);
            String response = (String) method.invoke(object, uid);
            // The TypeToken keeps the generic list type at runtime so Gson builds
            // OnlineSlidingBean elements rather than maps.
            return gson.fromJson(response, new TypeToken<List<OnlineSlidingBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private DataHelper(Context context) {
        String jarFilePath;
        try {
            jarFilePath = context.getCacheDir() + File.separator+"videoparse.jar";
            String dexOutputDir = context.getCacheDir() + File.separator;
            ClassLoader parent = context.getClassLoader();
            // The jar, the optimized-dex output and the native library path all point into the
            // cache directory; with the app class loader as parent, shared types such as Context
            // resolve to the app's own classes.
            loader = new DexClassLoader(jarFilePath, dexOutputDir, dexOutputDir, parent );



        } catch (Exception e) {
            System.out.println("初始化jar一场");
            e.printStackTrace();
        }
    }

    public static void ReleaseDataHelper(Context mContext){
        dataHelper=null;
    }

    /**
     * Double-checked creation: only the first call's Context builds the loader; later calls return
     * the same instance whatever Context they pass.
     */
    public static DataHelper getInstance(Context mContext) {
        if (null == dataHelper) {
            synchronized (DataHelper.class) {
                if (null == dataHelper) {
                    dataHelper = new DataHelper(mContext);
                }
            }
        }
        return dataHelper;
    }

    public PlayerMediaBean getVideoAddrBeans(Context context,OnlineQueryParam param,String mUid) {
        Gson gson = new Gson();
        try {
            Class<?> mCls = loader.loadClass(OnlineDataHelperName);
            Object object = mCls.newInstance();
            // getMethod needs the exact parameter types, so this list and the argument order below
            // (platform, context, vid, uid) must match the helper's declaration, or
            // NoSuchMethodException ends in null.
            Method method = mCls.getMethod("getVideoAddrBeans", String.class,Context.class,String.class,String.class);

            String response = (String) method.invoke(object,  param.getPlatform(),context,param.getVid(),mUid);

            // Gson returns null for a null response, so a helper that returns nothing also yields
            // null here.
            return gson.fromJson(response, new TypeToken<PlayerMediaBean>() {
            }.getType());

        }catch(Exception e){
            return  null;
        }
    }

    //开始播放的时候得解析的数据
    public PlayerMediaBean getVideoPlayAddrBeans(Context context,OnlineQueryParam param,String mUid) {
        Gson gson = new Gson();

        try {
            Class<?> mCls = loader.loadClass(OnlineDataHelperName);

            Object object = mCls.newInstance();

            // Same signature and arguments as getVideoAddrBeans; only the helper method name
            // differs.
            Method method = mCls.getMethod("getVideoPlayAddrBeans", String.class,Context.class,String.class,String.class);

            String response = (String) method.invoke(object,  param.getPlatform(),context,param.getVid(),mUid);

            return gson.fromJson(response, new TypeToken<PlayerMediaBean>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    public List<VideoDataListBean> getVideoDataBeans(OnlineQueryParam param) {
        Gson gson = new Gson();
        try {
            Class<?> mCls = loader.loadClass(OnlineDataHelperName);
            Object object = mCls.newInstance();

            Method method = mCls.getMethod("getVideoDataBeans", String.class, String.class, String.class, String.class);
            // The filter bean travels as a JSON string because the helper method takes only String
            // parameters; an argument of another runtime type makes invoke throw, which ends in
            // null.
            String response = (String) method.invoke(object,  param.getPlatform(), param.getAuto_id(), new Gson().toJson(param.getFilterBean()),
                    param.getPage_no());
            return gson.fromJson(response, new TypeToken<List<VideoDataListBean>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    public List<VideoDataListBean> getVideoMessageBeans(OnlineQueryParam param) {
        Gson gson = new Gson();
        try {
            Class<?> mCls = loader.loadClass(OnlineDataHelperName);

            Object object = mCls.newInstance();

            Method method = mCls.getMethod("getVideoMessageBeans", String.class, String.class);
            // Only platform and cid are sent; other fields of param play no part in this query.
            String response = (String) method.invoke(object, param.getPlatform(),param.getCid());

            return gson.fromJson(response, new TypeToken<List<VideoDataListBean>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    public List<VideoDataListBean> getVideoSearchBeans(OnlineQueryParam param) {
        Gson gson = new Gson();
        try {
            Class<?> clazz = loader.loadClass(OnlineDataHelperName);
            Object object = clazz.newInstance();

            Method method = clazz.getMethod("getVideoSearchBeans", String.class, String.class, String.class);
            // getProgramSearchBeans below sends the same three values; the two differ only in
            // which helper method they call.
            String response = (String) method.invoke(object, param.getPlatform(), param.getQuery(), param.getPage_no());

            return gson.fromJson(response, new TypeToken<List<VideoDataListBean>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }

    }

    public List<VideoDataListBean> getProgramSearchBeans(OnlineQueryParam param) {
        Gson gson = new Gson();
        try {
            Class<?> clazz = loader.loadClass(OnlineDataHelperName);
            Object object = clazz.newInstance();

            Method method = clazz.getMethod("getProgramSearchBeans", String.class, String.class, String.class);
            String response = (String) method.invoke(object, param.getPlatform(), param.getQuery(), param.getPage_no());

            return gson.fromJson(response, new TypeToken<List<VideoDataListBean>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }

    }

    public List<TableInfo> getTables(OnlineQueryParam param) {
        Gson gson = new Gson();
        try {
            Class<?> clazz = loader.loadClass(OnlineDataHelperName);
            Object object = clazz.newInstance();

            Method method = clazz.getMethod("getTables", String.class, String.class);
            String response = (String) method.invoke(object, param.getPlatform(), param.getAuto_id());

            return gson.fromJson(response, new TypeToken<List<TableInfo>>() {}.getType());
        } catch (Exception e) {
            return null;
        }

    }

    public String getDownloadDir(Context context) {
        SharedPreferences sps = context.getSharedPreferences("PlayerConfig", Context.MODE_PRIVATE);
        // Falls back to the default folder constant when nothing was stored under this key in the
        // PlayerConfig preferences.
        String DownLoadDir = sps.getString("DownLoadDir", DEFAULT_DOWNLOADE_FOLDER);

        // Guarantees a trailing slash so callers can append a file name: a stored "/data/videos"
        // becomes "/data/videos/".
        if (!DownLoadDir.endsWith("/")) {
            DownLoadDir += "/";
        }

        return DownLoadDir;
    }
}
