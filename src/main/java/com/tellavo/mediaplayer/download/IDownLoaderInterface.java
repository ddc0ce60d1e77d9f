/*
 * Declares a downloader's operations: queue one DownloadInfo or a list, remove, stop, pause or
 * resume an item, stop everything, and list the current items.
 */
package com.tellavo.mediaplayer.download;

import com.tellavo.mediaplayer.bean.DownloadInfo;

import java.util.List;

public interface IDownLoaderInterface {
	public boolean addDownload(DownloadInfo downloadInfo);
	
	public boolean removeDownload(DownloadInfo downloadInfo);
	
	public boolean stopDownload(DownloadInfo downloadInfo);

    boolean addDownload(List<DownloadInfo> downloadInfo);

	public List<DownloadInfo> getDownloadInfos();
	
	public void pauseDownload(DownloadInfo info);
	
	public void resumeDownload(DownloadInfo info);
	
	public void stopAll();
}
