/*
 * Binds a list of video posts, each row showing counts, title, address, avatar and like icon, and
 * setting up its own player. Full binds go through convert to bindBean, while the payload path
 * refreshes only a row's like state without touching the player. Every row's player is registered
 * with the single VideoPlayHelper given at construction, and its play and pause changes call
 * toggle and pause on the avatar view.
 */
package com.obdavio.videer.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.image.ImageLoaderManager;
import app.util.DensityUtil;
import app.util.StatusBarUtils;
import app.util.VideoPlayHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdavio.videer.R;
import com.obdavio.videer.model.VideoModel;
import com.obdavio.videer.widget.MusicFloatView;
import com.obdavio.videer.widget.video.VideerVideoPlayer;

import java.util.List;

/**
 * 视频播放列表
 */
@Deprecated
public class VideoPlayAdapter  extends BaseQuickAdapter<VideoModel.DataBean.ListBean,BaseViewHolder>{
    private List<VideoModel.DataBean.ListBean> beans;
    private Context context;
    /**
     * One helper receives every row's player in bindBean.
     */
    private VideoPlayHelper playerHelper;
    public VideoPlayAdapter(Context context,VideoPlayHelper playerHelper,@Nullable List<VideoModel.DataBean.ListBean> data) {
        super(R.layout.adapter_video_play, data);
        this.beans=data;
        this.context=context;
        this.playerHelper=playerHelper;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoModel.DataBean.ListBean item) {
        bindBean(helper,item);
    }

    /**
     * Routes every bind, with or without payloads, through bindWithPayloads.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        bindWithPayloads(holder,position,payloads);
    }

    protected void bindBean(BaseViewHolder helper,VideoModel.DataBean.ListBean bean) {
        MusicFloatView headImg=helper.getView(R.id.videoPlay_headImg);
        // Counts are turned into text by concatenation, since an int passed to setText would be
        // read as a string resource id. The three child clicks are reported through the base
        // adapter's child click listener.
        helper.setText(R.id.videoPlay_zanNum,bean.getPraiseNum()+"")
                .setText(R.id.videoPlay_shareNum,bean.getShareNum()+"")
                .setText(R.id.videoPlay_seeNum,bean.getViewNum()+"")
                .setText(R.id.video_content,bean.getTitle())
                .setText(R.id.videoPlay_address,bean.getAddress())
        .addOnClickListener(R.id.videoPlay_zanImg)
        .addOnClickListener(R.id.videoPlay_shareImg)
        .addOnClickListener(R.id.videoPlay_wantToGo);
        helper.getView(R.id.linearLayout2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ImageLoaderManager.getInstance().request(bean.getHeadImageUrl())
                .placeholder(R.mipmap.default_head_circle)//默认图
                .into(headImg);
        if(bean.isPraiseFlag())
        {
            ImageLoaderManager.getInstance().request(R.mipmap.video_zan_true)
                    .into(helper.getView(R.id.videoPlay_zanImg));
        }else{
            ImageLoaderManager.getInstance().request(R.mipmap.video_zan_normal)
                    .into(helper.getView(R.id.videoPlay_zanImg));
        }
        VideerVideoPlayer videoPlayer=helper.getView(R.id.video_videoPlayer);
        // If converting width and height or setting the size throws, the trace is printed and the
        // row is still bound, without a size set here.
        try {
            videoPlayer.setVideoSize(Integer.valueOf(bean.getWidth()),Integer.valueOf(bean.getHeight()));
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // List position, play tag and play position all use the holder's adapter position.
        videoPlayer.setListPosition(helper.getAdapterPosition());
        videoPlayer.setUp(bean.getVideoUrl(),true,null,null, "");
        // A new cover ImageView is built on each bind, filled from the cover URL and handed to the
        // player as its thumbnail.
        ImageView coverImg=new ImageView(context);
        coverImg.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageLoaderManager.getInstance().request(bean.getCoverUrl()).into(coverImg);
        videoPlayer.setThumbImageView(coverImg);
        videoPlayer.setPlayTag(String.valueOf(helper.getAdapterPosition()));//根据这个TAG识别是否是当前的Adapter
        videoPlayer.setPlayPosition(helper.getAdapterPosition());//播放位置
        //视频控制器相关的设置
        videoPlayer.setShowPauseCover(false);//是否显示暂停时的封面效果
        videoPlayer.setReleaseWhenLossAudio(true);//音频焦点异常时，true释放视频，false暂停
        videoPlayer.setAutoFullWithSize(true);//是否全屏时宽高根据比例自动适配
        videoPlayer.setRotateViewAuto(false);//是否根据视频角度映射手机方向来旋转全屏
        videoPlayer.setProgressBarMarginTop(DensityUtil.dip2px(context,50)+ StatusBarUtils.getStatusBarHeight(context));//设置全屏时标题栏的margin top 大小（非视频显示位置）
        videoPlayer.setOnVideoPlayPauseStateChange(
                new VideerVideoPlayer.PlayPauseListener() {
                    @Override
                    public void onPlayStateChanged(int state) {
                        // State 1 calls toggle on the avatar view; any other state calls pause.
                        if(state==1){
                            headImg.toggle();
                        }else{
                            headImg.pause();
                        }
                    }
        });

        //绑定播放器进入列表播放控制器
        playerHelper.bindPlayer(videoPlayer,context);

    }
    /**
     * Empty payloads mean a full bind through the base onBindViewHolder, which reaches convert and
     * bindBean. Otherwise only the first payload is read: "praiseTrue" or "praiseFalse" swaps the
     * like icon and count, and any other value leaves the row unchanged.
     */
    public void bindWithPayloads(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads)
    {
        if(payloads.isEmpty())
        {
            onBindViewHolder(holder,position);
        }else{
            if(payloads.get(0).equals("praiseTrue"))
            {
                ImageLoaderManager.getInstance().request(R.mipmap.video_zan_true)
                        .into(holder.getView(R.id.videoPlay_zanImg));
                // Shows the stored praiseNum plus one without saving it: a stored 10 shows 11, and
                // a later full bind shows 10 again unless the item itself changes.
                holder.setText(R.id.videoPlay_zanNum,(getItem(position).getPraiseNum()+1)+"");
            }else if(payloads.get(0).equals("praiseFalse"))
            {
                // One less than stored, so 10 shows 9.
                holder.setText(R.id.videoPlay_zanNum,(getItem(position).getPraiseNum()-1)+"");
                ImageLoaderManager.getInstance().request(R.mipmap.video_zan_normal)
                        .into(holder.getView(R.id.videoPlay_zanImg));
            }
        }
    }

}
