/*
 * Binds the same row layout as VideoPlayAdapter on a plain RecyclerView.Adapter, with its own
 * holder that looks each view up once. bind fills texts, avatar and like icon from the bean at
 * that position and sets up the row's player. The three action buttons report the holder's
 * position to an ItemActionListener that may be set later. updatePraise changes the like icon and
 * count of a laid-out row in place, and getItemView returns a laid-out row's view by position.
 */
package com.obdavio.videer.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.image.ImageLoaderManager;
import app.util.AppInitializer;
import app.util.DensityUtil;
import app.util.StatusBarUtils;
import app.util.VideoPlayHelper;

import app.listener.OnSingleClickListener;

import com.obdavio.videer.R;
import com.obdavio.videer.model.VideoModel;
import com.obdavio.videer.widget.MusicFloatView;
import com.obdavio.videer.widget.video.VideerVideoPlayer;

import java.util.List;

public class VideoPlayListAdapter extends RecyclerView.Adapter {
    /**
     * May be null, in which case getItemCount reports 0 rows. It is kept by reference, so changes
     * show once the caller notifies the adapter.
     */
    private List<VideoModel.DataBean.ListBean> beans;
    private Context context;

    public VideoPlayListAdapter(Context context,List<VideoModel.DataBean.ListBean> beans) {
        this.context=context;
        this.beans=beans;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bind((VideoPlayViewHolder)holder,position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    /**
     * An inner class, so its click handlers read the adapter's listener at click time, and a
     * listener set after rows exist is still used.
     */
    public class VideoPlayViewHolder extends RecyclerView.ViewHolder {
        TextView zanNum;
        TextView shareNum;
        TextView seeNum;
        TextView title;
        TextView address;
        ImageView zanImg;
        ImageView shareImg;
        ImageView wantToGoImg;
        LinearLayout actionLayout;
        MusicFloatView headImg;
        VideerVideoPlayer videoPlayer;

        public VideoPlayViewHolder(View view) {
            super(view);
            zanNum = view.findViewById(R.id.videoPlay_zanNum);
            shareNum = view.findViewById(R.id.videoPlay_shareNum);
            seeNum = view.findViewById(R.id.videoPlay_seeNum);
            title = view.findViewById(R.id.video_content);
            address = view.findViewById(R.id.videoPlay_address);
            zanImg = view.findViewById(R.id.videoPlay_zanImg);
            shareImg = view.findViewById(R.id.videoPlay_shareImg);
            wantToGoImg = view.findViewById(R.id.videoPlay_wantToGo);
            actionLayout = view.findViewById(R.id.linearLayout2);
            headImg = view.findViewById(R.id.videoPlay_headImg);
            videoPlayer = view.findViewById(R.id.video_videoPlayer);

            // Nothing happens until a listener is set. The position is read at click time and is
            // RecyclerView.NO_POSITION (-1) if the row has left the adapter.
            zanImg.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if(listener!=null)
                        listener.onZanClick(getAdapterPosition());
                }
            });

            shareImg.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if(listener!=null)
                        listener.onShareClick(getAdapterPosition());
                }
            });

            wantToGoImg.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if(listener!=null)
                        listener.onWantToGoClick(getAdapterPosition());
                }
            });
        }

    }

    /**
     * Every holder comes from here, which the casts in onBindViewHolder and getItemView depend on.
     */
    @NonNull
    public VideoPlayViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.adapter_video_play,parent,false);
        return new VideoPlayViewHolder(view);
    }

    /**
     * Reads the bean straight from the list, so position must lie within beans.
     */
    public void bind(@NonNull VideoPlayViewHolder holder,int position) {
        VideoModel.DataBean.ListBean bean=beans.get(position);
        // Counts are concatenated to text because an int given to setText would be taken as a
        // string resource id.
        holder.zanNum.setText(bean.getPraiseNum()+"");
        holder.shareNum.setText(bean.getShareNum()+"");
        holder.seeNum.setText(bean.getViewNum()+"");
        holder.title.setText(bean.getTitle());
        holder.address.setText(bean.getAddress());
        ImageLoaderManager.getInstance().request(bean.getHeadImageUrl())
                .placeholder(R.mipmap.default_head_circle)//默认图
                .into(holder.headImg);
        if(bean.isPraiseFlag())
        {
            holder.zanImg.setImageDrawable(AppInitializer.getDrawable(R.mipmap.video_zan_true));
        }else{
            holder.zanImg.setImageDrawable(AppInitializer.getDrawable(R.mipmap.video_zan_normal));
        }
        // List position, tag and play position all come from the bind position.
        holder.videoPlayer.setListPosition(position);
        holder.videoPlayer.setUp(bean.getVideoUrl(),true,null,null, "");
        holder.videoPlayer.setPlayTag(String.valueOf(position));//根据这个TAG识别是否是当前的Adapter
        holder.videoPlayer.setPlayPosition(position);//播放位置
        //视频控制器相关的设置
        holder.videoPlayer.setShowPauseCover(false);//是否显示暂停时的封面效果
        holder.videoPlayer.setReleaseWhenLossAudio(true);//音频焦点异常时，true释放视频，false暂停
        holder.videoPlayer.setAutoFullWithSize(true);//是否全屏时宽高根据比例自动适配
        holder.videoPlayer.setRotateViewAuto(false);//是否根据视频角度映射手机方向来旋转全屏
        holder.videoPlayer.setProgressBarMarginTop(DensityUtil.dip2px(context,50)+ StatusBarUtils.getStatusBarHeight(context));//设置全屏时标题栏的margin top 大小（非视频显示位置）
        // The listener captures this holder, so state 1 toggles and any other state pauses the
        // avatar this row currently shows.
        holder.videoPlayer.setOnVideoPlayPauseStateChange(
                new VideerVideoPlayer.PlayPauseListener() {
                    @Override
                    public void onPlayStateChanged(int state) {
                        if(state==1){
                            holder.headImg.toggle();
                        }else{
                            holder.headImg.pause();
                        }
                    }
                });

        //绑定播放器进入列表播放控制器
        new VideoPlayHelper().bindPlayer(holder.videoPlayer,context);

        holder.actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    public int getItemCount() {
        return beans==null?0:beans.size();
    }


    public View getItemView(RecyclerView recyclerView,int position)
    {
        // The cast relies on inflateViewHolder only ever creating VideoPlayViewHolder. A row that
        // is not laid out has no holder, and then no view is given (null).
        VideoPlayViewHolder holder= (VideoPlayViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
        return holder==null?null:holder.itemView;
    }

    /**
     * A row with no holder at that adapter position is left alone, as is any payload other than
     * the two handled; payload must not be null.
     */
    public void updatePraise(RecyclerView recyclerView,int position,String payload)
    {
        RecyclerView.ViewHolder holder=recyclerView.findViewHolderForAdapterPosition(position);
        if(holder instanceof VideoPlayViewHolder) {
            VideoPlayViewHolder vh=(VideoPlayViewHolder)holder;
            if(payload.equals("praiseTrue"))
            {
                ImageLoaderManager.getInstance().request(R.mipmap.video_zan_true).into(vh.zanImg);
                // Shows the stored praiseNum plus one, but the bean is not updated: a stored 10
                // shows 11 here, then 10 again after a full bind.
                vh.zanNum.setText((beans.get(position).getPraiseNum()+1)+"");
            }else if(payload.equals("praiseFalse"))
            {

                // One less than stored, so 10 shows 9.
                vh.zanNum.setText((beans.get(position).getPraiseNum()-1)+"");
                ImageLoaderManager.getInstance().request(R.mipmap.video_zan_normal).into(vh.zanImg);

            }
        }
    }


    /**
     * Callbacks for the three action buttons, each given the row's adapter position.
     */
    public interface ItemActionListener{
        void onZanClick(int position);
        void onShareClick(int position);
        void onWantToGoClick(int position);
    }

    /**
     * Null until setItemActionListener is called; each click handler checks it first.
     */
    private ItemActionListener listener;
    public void setItemActionListener(ItemActionListener listener)
    {
        this.listener=listener;
    }
}
