/*
 * Lists the entries of a phone directory in a RecyclerView, with each row showing either a folder
 * name or a file's name, size, modification time and icon. onBindViewHolder chooses the sub-layout
 * from isDir. For image and video files it loads a small Fresco thumbnail from the file URL, and
 * for other types it uses a static drawable that LocalFileManager picks by MIME type. Each holder
 * records its bound position and reports taps through Listener.onItemSelect. setInfos swaps the
 * data and refreshes every row.
 */
package com.tellavo.mediaplayer.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.bean.LocalFileInfo;
import com.tellavo.mediaplayer.bean.LocalFileManager;
import com.tellavo.mediaplayer.data.IData;

import java.util.List;

public class PhoneLocalFilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IData
{

    /**
     * 上下文
     **/
    private Context context;
    /**
     * 文件管理器
     **/
    private LocalFileManager fileManager;

    /**
     * Replaced as a whole by setInfos; a null list shows no rows.
     */
    private List<LocalFileInfo> infos;

    private Listener listener;

    /**
     * fileManager is the shared LocalFileManager instance; here it is used only to look up icons
     * for non-media files.
     */
    public PhoneLocalFilesAdapter(Context context, List<LocalFileInfo> infos, Listener listener)
    {
        super();
        this.context = context;
        this.infos = infos;
        this.listener = listener;
        fileManager = LocalFileManager.getInstance();
    }

    /**
     * Swaps the backing list and rebinds every row; it returns this so calls can be chained.
     */
    public PhoneLocalFilesAdapter setInfos(List<LocalFileInfo> infos)
    {
        this.infos = infos;
        notifyDataSetChanged();
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated against the parent with attachToRoot false, so the RecyclerView's layout params
        // apply and the RecyclerView adds the view itself.
        View item = inflater.inflate(R.layout.item_local_files, parent, false);
        ViewHolder holder = new ViewHolder(item);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ViewHolder viewHolder = (ViewHolder) holder;
        LocalFileInfo fileInfo = infos.get(position);

        // Stored so the holder's click handler can report which row was tapped;
        // notifyDataSetChanged in setInfos rebinds visible rows, so the value stays in step after
        // a list swap.
        viewHolder.position = position;

        // The folder and file sub-layouts share one item view; each branch shows one and hides the
        // other because holders are recycled across both kinds.
        if (fileInfo.isDir())
        {
            viewHolder.dirView.setVisibility(View.VISIBLE);
            viewHolder.dirName.setText(fileInfo.getFileName());
            viewHolder.fileView.setVisibility(View.GONE);
        } else
        {
            viewHolder.dirView.setVisibility(View.GONE);
            viewHolder.fileView.setVisibility(View.VISIBLE);
            viewHolder.fileName.setText(fileInfo.getFileName());
            viewHolder.fileSize.setText(fileInfo.getFileSizeStr());
            viewHolder.fileModifyDate.setText(fileInfo.getLastModifyTimeStr());
            // getMimeType must not return null here. Image and video files get a real thumbnail,
            // and every other type falls back to a static icon.
            if (fileInfo.getMimeType().equals(LocalFileInfo.MimeType.IMAGE)
                    || fileInfo.getMimeType().equals(LocalFileInfo.MimeType.VIDEO))
            {
                Uri uri = Uri.parse(fileInfo.getFileUrl());
                // Decoding at about 120 by 120 keeps list icons small in memory; enabling local
                // thumbnail previews lets Fresco show a stored thumbnail for local media first.
                ResizeOptions resizeOptions = new ResizeOptions(120, 120);
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                        .setLocalThumbnailPreviewsEnabled(true).setResizeOptions(resizeOptions).build();
                AbstractDraweeController newController = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest)
                        .setOldController(viewHolder.fileType.getController()).build();
                viewHolder.fileType.setController(newController);
            } else
            {
                // Setting a resource replaces any image a previous bind loaded on this recycled
                // view through a controller.
                viewHolder.fileType.setImageResource(fileManager.getMimeDrawable(fileInfo.getMimeType()));
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return infos == null ? 0 : infos.size();
    }

    /**
     * Looks up its child views once in the constructor and routes taps on the row root to onClick.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private View itemRoot;

        /**
         * 文件
         **/
        private View fileView;
        /**
         * 文件类型图标
         **/
        private SimpleDraweeView fileType;
        /**
         * 文件名
         **/
        private TextView fileName;
        /**
         * 文件大小
         **/
        private TextView fileSize;
        /**
         * 上次修改时间
         **/
        private TextView fileModifyDate;

        /**
         * 文件夹
         **/
        private View dirView;
        /**
         * 文件夹名
         **/
        private TextView dirName;

        public int position;

        public ViewHolder(View itemView)
        {
            super(itemView);
            itemRoot = itemView.findViewById(R.id.itemRoot);
            fileName = (TextView) itemView.findViewById(R.id.fileName);
            fileSize = (TextView) itemView.findViewById(R.id.fileSize);
            fileModifyDate = (TextView) itemView.findViewById(R.id.fileModifyDate);

            dirView = itemView.findViewById(R.id.dirRl);
            dirName = (TextView) itemView.findViewById(R.id.dirName);

            fileView = itemView.findViewById(R.id.fileLl);
            fileType = (SimpleDraweeView) itemView.findViewById(R.id.fileType);

            itemRoot.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            if (v.getId() == R.id.itemRoot){
                // The listener is called without a null check, so the adapter must be built with a
                // non-null Listener.
                listener.onItemSelect(position);
            }
        }
    }

    public interface Listener{
        void onItemSelect(int position);
    }
}
