/*
 * Lists one directory at a time, starting at the storage root from EnvironmentFile. openDir is the
 * single place that moves: it sets currentDir, the title and the list that both the adapter and
 * onItemSelect index into. The first listing waits for read/write permission; if it is refused the
 * list stays empty and back leaves at once, since currentDir is still the root.
 */
package com.tellavo.mediaplayer.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.adapter.PhoneLocalFilesAdapter;
import com.tellavo.mediaplayer.bean.LocalFileInfo;
import com.tellavo.mediaplayer.bean.LocalFileManager;
import com.tellavo.mediaplayer.data.IData;
import com.tellavo.mediaplayer.file.EnvironmentFile;
import com.tellavo.mediaplayer.utils.PackageUtil;
import com.tellavo.mediaplayer.utils.PermissionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 手机文件浏览：从存储根目录开始，点文件夹进入，返回回到上一级，点文件用系统里能打开它的应用打开。
 */
public class LocalFilesActivity extends BaseActivity implements IData, PhoneLocalFilesAdapter.Listener {

    /**
     * Fixed at the storage root; compared with currentDir to choose the title and whether back
     * exits.
     */
    private File rootDir;
    private File currentDir;
    private List<LocalFileInfo> infos = new ArrayList<>();
    private PhoneLocalFilesAdapter adapter;

    @Override
    protected int layoutId() {
        return R.layout.activity_local_files;
    }

    @Override
    protected void initView() {
        RecyclerView recycler = findViewById(R.id.recycler);
        adapter = new PhoneLocalFilesAdapter(context, infos, this);
        recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recycler.setAdapter(adapter);
        rootDir = currentDir = new File(EnvironmentFile.getSDPath());
        setTitle("本地文件");
        PermissionUtils.requestPermission(this, new PermissionUtils.OnGrantedListener() {
            @Override
            public void onConsent() {
                openDir(rootDir);
            }

            @Override
            public void onReject() {
            }
        }, PermissionUtils.writeReadPermissionDescribe, PermissionUtils.writeReadPermission);
    }

    private void openDir(File dir) {
        currentDir = dir;
        setTitle(dir.equals(rootDir) ? "本地文件" : dir.getName());
        // The list is replaced, not refilled, and handed to the adapter, so adapter positions
        // refer to this listing.
        infos = LocalFileManager.getInstance().getFiles(dir);
        adapter.setInfos(infos);
    }

    @Override
    public void onItemSelect(int position) {
        LocalFileInfo info = infos.get(position);
        if (info.isDir()) {
            openDir(new File(info.getFilePath()));
        } else {
            PackageUtil.openView(context, info.getFilePath());
        }
    }

    @Override
    public void onBackPressed() {
        // Back climbs one level per press, e.g. root/Movies/a to root/Movies to root, and exits
        // only at the root.
        if (currentDir.equals(rootDir)) {
            super.onBackPressed();
        } else {
            openDir(currentDir.getParentFile());
        }
    }
}
