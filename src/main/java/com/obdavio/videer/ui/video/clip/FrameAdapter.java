/*
 * Shows video clip thumbnails in a RecyclerView, one row per entry, loading each image from the
 * entry's path with a placeholder and forcing every thumbnail to one fixed width. Rows only grow
 * through addItem, which appends an entry and tells the list about the single new last row.
 */
package com.obdavio.videer.ui.video.clip;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.image.ImageLoaderManager;

import com.obdavio.videer.R;
import com.obdavio.videer.model.VideoClippingInfo;

import java.util.ArrayList;
import java.util.List;

public class FrameAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Backing list in display order; entry n is shown in row n.
     */
    private List<VideoClippingInfo> items = new ArrayList<>();
    private int itemWidth;

    public FrameAdapter(Context context, int itemWidth) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.itemWidth = itemWidth;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FrameViewHolder(inflater.inflate(R.layout.video_clipping_frame, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FrameViewHolder frameViewHolder = (FrameViewHolder) holder;
        // The placeholder shows until the loader delivers the image at this entry's path.
        ImageLoaderManager.getInstance().request(items.get(position).path)
                .placeholder(R.mipmap.default_square_img).into(frameViewHolder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItem(VideoClippingInfo info) {
        items.add(info);
        // The index passed is the new last index, e.g. 3 after the fourth add.
        notifyItemInserted(items.size() - 1);
    }

    private final class FrameViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        FrameViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.clipping_frame_img);
            // The cast requires the thumbnail's parent in video_clipping_frame to be a
            // FrameLayout; the width is set once per holder, so recycled holders keep it.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) thumbnail.getLayoutParams();
            params.width = itemWidth;
            thumbnail.setLayoutParams(params);
        }
    }

}
