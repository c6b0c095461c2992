/*
 * Runs a video editing session on top of AbstractVideoPlayer. It previews a source movie with
 * filters, scene effects, stickers and mixed audio, then re-encodes the result through a
 * MovieRecorder. The public control calls (preview, recording, seek, delayed filter changes) only
 * post messages to a private Handler, and its handleMessage runs the matching handle method on
 * that handler's thread. Edit items live in a TaskManager, whose change listener turns each add or
 * remove into an enable or disable call. Audio must be prepared by the multi-track player before
 * preview can start, and a finished recording is saved in the background and then reported on the
 * main thread.
 */
package org.lasque.tusdk.video.editor;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.geometry.Size;
import app.gl.FilterGroup;
import app.media.MovieSource;
import app.pipeline.AbstractVideoPlayer;
import app.pipeline.FilterAttachable;
import progress.ProgressListener;

import org.lasque.tusdk.api.audio.player.TuSDKMutiAudioPlayer;
import org.lasque.tusdk.api.audio.preproc.mixer.AudioMixer;
import org.lasque.tusdk.core.FileManager;
import org.lasque.tusdk.core.decoder.TuSDKAudioDecoderTaskManagaer;
import org.lasque.tusdk.core.decoder.TuSDKMediaDecoder;
import org.lasque.tusdk.core.decoder.VideoMetadata;
import org.lasque.tusdk.core.encoder.video.TuSDKVideoEncoderSetting;
import org.lasque.tusdk.core.secret.SecretReporter;
import org.lasque.tusdk.core.seles.tusdk.FilterManager;
import org.lasque.tusdk.core.sticker.StickerHandler;
import org.lasque.tusdk.core.utils.LogHelper;
import org.lasque.tusdk.core.utils.NameUtils;
import org.lasque.tusdk.core.utils.ThreadHelper;
import org.lasque.tusdk.core.utils.image.ImageFiles;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlHelper;
import org.lasque.tusdk.core.video.VideoItem;
import org.lasque.tusdk.modules.view.widget.sticker.StickerCategory;
import org.lasque.tusdk.modules.view.widget.sticker.StickerGroup;

/**
 * 视频处理引擎
 *
 */
@TargetApi(18)
public class TuSDKMovieEditor extends AbstractVideoPlayer {
	
	/**
	 * Message codes for MessageHandler. Most control methods remove a pending message with their
	 * own code before sending a new one, so only the latest request of each kind waits in the
	 * queue.
	 */
	private static final int STATE_START_PREVIEW = 1;
	private static final int STATE_PAUSE_PREVEIW = 2;
	private static final int STATE_FINISH_PREVIEW = 3;
	private static final int STATE_START_RECORDING = 4;
	private static final int STATE_STOP_RECORDING = 5;
	private static final int STATE_CANCEL_RECORDING = 6;
	private static final int STATE_SEEK_TO = 7;
	private static final int STATE_FILTER_APPLY = 8;
	private static final int STATE_FILTER_APPLY_DELAY = 9;
	private static final int STATE_SYNC_SEEK_TO = 10;
	
	/**
	 * Stores the name given by setOutputName and returned by getOutputName; getOutputFile uses it
	 * to pick an album file when NameUtils accepts it as an image name.
	 */
	private String moviePath;
	/**
	 * Reported to the listener through setStatus, but finishRecording and handleCancelRecording
	 * also write Unknow here directly, without a callback.
	 */
	private TuSDKMovieEditorStatus status = TuSDKMovieEditorStatus.Unknow;
	/**
	 * Read when the output file is created and when a finished recording is saved; setSaveToAlbum
	 * refuses to change it during a recording.
	 */
	private boolean saveToAlbum = true;
	// 是否录入声音 - 默认录入
	private boolean audioEnabled = true;
	// 音频播放管理器
	private TuSDKMutiAudioPlayer audioPlayer = new TuSDKMutiAudioPlayer();
	/**
	 * Mixer for the source movie's own track. Its time range is narrowed to the rest of the clip
	 * when preview starts, and set back to the full cut range whenever playback is reset,
	 * recording starts or playback loops.
	 */
	private AudioMixer audioMixer;
	private TuSDKAudioDecoderTaskManagaer audioDecoderManager = new TuSDKAudioDecoderTaskManagaer();
	/**
	 * Loading state of the multi-track player. While mixing is needed, preview only starts once
	 * this is Loaded; stopAudio and adding an AudioItem set it back to None, so the audio is
	 * prepared again.
	 */
	private TuSDKMovieEditorSoundStatus soundStatus = TuSDKMovieEditorSoundStatus.None;
	private EditorListener listener;
	private ProgressListener progressListener;
	// 音频音量 - 默认 1.0f
	private float volume = 1f;
	
	/**
	 * Cached by getOutputFile and cleared by finishRecording after every recording, so the next
	 * export gets a new file.
	 */
	private File outputFile;
	/**
	 * Set by handleStartRecording and used by the stop and cancel handlers.
	 */
	private MovieRecorder recorder;
	private TimeRange cutTimeRange;
	/**
	 * When true, onRelease also frees the source mixer and every audio item's mixer.
	 */
	private boolean clearOnDestroy = false;
	/**
	 * When set, onReady starts preview as soon as the movie is loaded.
	 */
	private boolean autoPlay = false;
	// 贴纸、与源视频同步标识句柄
	private StickerHandler stickerHandler;
	// 任务管理器
	private TaskManager taskManager;
	// 消息处理器
	private TuSDKMovieEditor.MessageHandler handler;
	// 是否需要reset
	private boolean needsReset = true;
	// 录制结束之后保存的地址
	private File recordFile;
	
	/**
	 * Maps TaskManager changes to editor actions: removals disable the item's effect and additions
	 * enable it. Filter and camera items use the timestamp passed with the addition. The type
	 * checks run in order, so only the first matching branch handles an item, and items of any
	 * other type are ignored.
	 */
	private TaskManager.ChangeListener taskListener = new TaskManager.ChangeListener() {
		@Override
		public void onItemRemoved(EditorItem item) {
			if(item instanceof SpecialEffectItem){
				onSpecialEffectDisabled((SpecialEffectItem) item);
			}else if(item instanceof FilterItem){
				onFilterDisabled((FilterItem) item);
			}else if(item instanceof StickerItem){
				onStickerDisabled((StickerItem) item);
			}else if(item instanceof AudioItem){
				onAudioDisabled((AudioItem) item);
			}else if(item instanceof CameraFilter){
				onEffectDisabled((CameraFilter) item);
			}
		}
		@Override
		public void onItemAdded(EditorItem item, long curTimeAds) {
				if (item instanceof SpecialEffectItem) {
					enableSpecialEffect((SpecialEffectItem) item);
				} else if (item instanceof FilterItem) { 
					enableFilterAt((FilterItem) item, curTimeAds);
				} else if (item instanceof StickerItem) {
					enableSticker((StickerItem) item);
				} else if (item instanceof AudioItem) { 
					enableAudio((AudioItem) item);
				}else if (item instanceof CameraFilter) { 
					enableEffectAt((CameraFilter) item, curTimeAds);
				}

		}
	};
	
	
	/**
	 * Recorder progress is forwarded to the caller, and a finished recording is saved from the
	 * task's video path. A failed recording (no task) is reported as failed.
	 */
	private ProgressListener recorderListener = new ProgressListener() {
		@Override
		public void onProgress(float progress) {
			if (progressListener != null)
				progressListener.onProgress(progress);
		}
		@Override
		public void onRecordFinished(VideoItem task) {
			if (task == null) finishRecording(null);
			else saveResultAsync(task.videoPath);
		}
	};


	/* 以下是TuSDKMovieEditor 构造方法及API函数 */
	
	/**
	 * 视频处理引擎构造方法
	 * 
	 * @param context 用于显示预览界面的目标Activity's Context
	 * @param container 视频预览目标容器
	 * @param options 用于快速设定视频处理参数的构造器
	 */
    public TuSDKMovieEditor(Context context, RelativeLayout container, EditorOptions options) {
        super(context, container);

        // When validation fails the constructor returns here and none of the setup below runs.
        if (!validateOptions(options)) return;
        handler = new TuSDKMovieEditor.MessageHandler();
        taskManager = new TaskManager();
        taskManager.setListener(taskListener);
        // Item lists are added through a runnable posted to the handler, so they reach the task
        // manager only after the handler's looper runs. A bare moviePath is stored at once.
        if (options.items != null) addItems(options.items);
        else setMoviePath(options.moviePath);
        setTimeRange(options.timeRange);
        setSaveToAlbum(options.saveToAlbum.booleanValue());
        // The initial seek is queued as a message; the handler drops a negative seekTime.
        seekTo(options.seekTime);
        setClearOnDestroy(options.clearOnDestroy);
        applyStickerGroup(options.sticker);
        setOutputName(options.outputName);
        // The filter is enabled at the current playback time, which schedules its code to be
        // applied about 100 ms later.
        enableFilter(options.filter);
        this.autoPlay = options.autoPlay;
        // 是否录入音频配置
        audioEnabled = options.audioEnabled;
        // setVolume runs after the mixer exists, so the clamped volume reaches it. The player is
        // muted when audioEnabled is false.
        audioMixer = new AudioMixer(this.getMovieSource());
        audioMixer.setTimeRange(getTimeRange());
        audioMixer.setEnabled(true);
        setVolume(options.volume);
        audioPlayer.setMute(!audioEnabled);
    }

    /**
     * 验证传入参数
     *
     * @param options
     * @return
     */
    private boolean validateOptions(EditorOptions options) {
        // Null options fail without a log message. A time range is checked only when its start is
        // non-negative and its end positive. For example, with minCutDuration 3000 a range lasting
        // 2000 fails, and a maxCutDuration of 0 or less turns off the upper bound.
        if (options == null) return false;
        String error = null;
        if (options.moviePath == null && options.items == null) error = "Please set moviePath";
        else if (options.timeRange != null && options.timeRange.getStart() >= 0 && options.timeRange.getEnd() > 0) {
            if (!options.timeRange.isValid()) error = "cutTimeRange is invalid";
            else if (options.minCutDuration > 0 && options.timeRange.getDuration() < options.minCutDuration)
                error = "cutTimeRange duration < minCutDuration";
            else if (options.maxCutDuration > 0 && options.timeRange.getDuration() > options.maxCutDuration)
                error = "cutTimeRange duration > maxCutDuration";
        }

        if (error != null){
            LogHelper.error(error);
            return false;
        }
        return true;
    }
    /**
     * 设置输出文件路径
     *
     * @param outputFile 输出文件
     */
    public void setOutputFile(File outputFile) {
    	this.outputFile = outputFile;
    }
    
    /**
     * 设置处理事件回调
     *
     * @param progressListener 处理回调
     * @return this
     */
    public TuSDKMovieEditor setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    /**
     * 设置事件回调
     *
     * @param listener 事件回调
     * @return this
     */
    public TuSDKMovieEditor setListener(EditorListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 默认视频音量
     *
     * @param volume 音量
     */
    public void setVolume(float volume) {
        // Clamped to 0..1, so 1.5 becomes 1.0 and -0.2 becomes 0. The mixer gets the value only if
        // it has already been created.
        this.volume = Math.max(0f, Math.min(volume, 1f));
        if (audioMixer != null) {
            audioMixer.setVolume(this.volume);
        }
    }
    
    /**
     * 判断是否正在录制中
     * @return
     */
    @Override
    public boolean isRecording() {
        return status == TuSDKMovieEditorStatus.Recording;
    }

	/**
     * 保存视频到相册中
     *
     * @param saveToAlbum 是否保存到相册
     */
    @Override
    public void setSaveToAlbum(boolean saveToAlbum) {
        // Refused during a recording because the flag decides where the running export is stored.
        if (isRecording()) {
            LogHelper.warn("Could not set 'saveToAlbum' while recording.");
            return;
        }
        this.saveToAlbum = saveToAlbum;
    }

    /**
     * 保存视频到相册中
     *
     * @return 是否保存到相册
     */
    @Override
    public boolean isSaveToAlbum() {
        return saveToAlbum;
    }
    
    /**
     * 输出视频文件Name
     *
     * @return 输出视频文件名
     */
    @Override
    public String getOutputName() {
        return moviePath;
    }
    
    /**
     * 设置输出视频文件名
     */
    @Override
    public void setOutputName(String moviePath) {
    	// Only stores the name. A file already cached by getOutputFile keeps its path until
    	// finishRecording clears it.
    	this.moviePath = moviePath;
    }

    /**
	 * 获取视频详细信息
	 * 
	 * @return 视频详细信息
	 */
	@Override
	public VideoMetadata getVideoInfo() {
		return super.getVideoInfo();
	}

	/**
	 * 获取事件回调
	 *
	 * @return 事件回调
	 */
	public EditorListener getListener() {
		return listener;
	}

	/**
     * 添加处理任务集合至处理引擎
     *
     * @param items 处理集合
     */
    public final void addItems(final List<? extends EditorItem> items){
    	// Posted so it runs in order with the queued control messages. Items whose runnable
    	// executes while a recording is running are dropped, and cancelRecording removes any such
    	// runnable still pending.
    	handler.post(new Runnable() {
			@Override
			public void run() {
				if (TuSDKMovieEditor.this.isRecording()) return;
                needsReset = true;
				taskManager.addItems(items);
           }
		});
    }

    /**
     * 重置贴纸并清空全部任务
     */
	public final void clearItems() {
        // Runs at once, unlike addItems and removeItem, so additions that are still queued can
        // land after this clear.
        clearStickers();
		taskManager.clearItems();
        needsReset = true;
    }
	
	/**
     * 获取录制临时文件
     *
     * @return 录制临时文件
     */
    protected File getRecordFile() {
    	// Repeated calls return the same File until finishRecording clears it.
    	if (recordFile != null) return recordFile;
    	recordFile = new File(FileManager.getDirectory(), String.format("lsq_%s.mp4", NameUtils.generateName()));
    	return recordFile;
    }
    
    // 获取导出文件
    @Override
    public File getOutputFile() {
        // When nothing is cached there are three cases. Album saving with an output name that
        // NameUtils accepts as an image name uses ImageFiles.getFile for that name. Album saving
        // with any other name gets a new ImageFiles file. Without album saving, a generated lsq_
        // name in the FileManager directory is used.
        if (outputFile != null) return outputFile;
        outputFile = isSaveToAlbum()
        		? NameUtils.isImageName(getOutputName())
				? ImageFiles.getFile(getOutputName())
				: ImageFiles.createFile()
				: new File(FileManager.getDirectory(), String.format("lsq_%s.mp4", NameUtils.generateName()));
           return outputFile;
    }
    
    @Override
    protected void onRelease() {
        // Mixers are released only with clearOnDestroy, and on a background thread. Stickers,
        // playback state and the sticker handler are always torn down.
        super.onRelease();
        if (clearOnDestroy) releaseAudio();
        this.clearStickers();
        this.resetPlayback();
        if (stickerHandler != null) {
            stickerHandler.release();
            stickerHandler = null;
        }
    }
    
    @Override
    protected void finalize() {
    	// Finalization timing is up to the garbage collector, so this detachment of targets
    	// happens at an unspecified point after the editor becomes unreachable.
    	this.removeAllTargets();
    }
    
    /**
     * 录制结束后回调结果并重置状态
     */
    private void finishRecording(VideoItem task){
    	// The result is reported only to a progress listener. The files and the status are reset
    	// either way.
    	if (task != null) {
    		// For a null result, setStatus raises RecordingFailed first, so the listener sees that
    		// state before status is reset to Unknow below without a callback.
    		if (progressListener != null) progressListener.onRecordFinished(task);
		} else {
    		setStatus(TuSDKMovieEditorStatus.RecordingFailed);
    	}
    	if (recordFile != null) recordFile.delete();
    	recordFile = null;
    	outputFile = null;
    	status = TuSDKMovieEditorStatus.Unknow;
    	reportSecretStats();
    }
    
    /**
     * 设置音乐播放状态
     *
     * @param status
     */
    private void setSoundStatus(TuSDKMovieEditorSoundStatus status) {
        // Repeated values are ignored, so the listener never hears the same sound state twice in a
        // row.
        if (soundStatus == status) return;
        soundStatus = status;
        if (getListener() != null) {
        	getListener().onSoundStatusChanged(status);
		}
    }
    
    /**
     * 设置视频预览状态
     *
     * @param newStatus
     */
    private void setStatus(TuSDKMovieEditorStatus newStatus) {
        // The listener hears only real changes. A stats event is reported only for Previewing,
        // Recording and PreviewingCompleted; other states return before reporting.
        if (status == newStatus) return;
        status = newStatus;
        if (getListener() != null) getListener().onStatusChanged(newStatus);

    	long eventId = 0;
    	if (newStatus == TuSDKMovieEditorStatus.Previewing) eventId = 9445377L;
        else if (newStatus == TuSDKMovieEditorStatus.Recording) eventId = 9445376L;
        else if (newStatus == TuSDKMovieEditorStatus.PreviewingCompleted) eventId = 9445378L;
        else return;
        SecretReporter.report(eventId);
    }

    /**
     * 应用滤镜参数
     *
     * @param item
     */
    private void applyFilterParams(FilterItem item) {
        // Called from a runnable enqueued by the STATE_FILTER_APPLY_DELAY case, after the base
        // class was asked to apply the item's code. Params are set before the code.
        if (item == null) return;
        filter.setFilterParams(item.getParams());
        filter.setFilterCode(item.getCode());
    }
    
    /**
     * 音频任务启用时尝试播放音频
     *
     * @param item
     */
    private void enableAudio(AudioItem item) {
        // Already enabled or invalid items are ignored. The shared player is started here only
        // when the source has no audible track of its own.
        if (item == null || item.isEnabled()) return;
        if (!item.isValid()) return;
        if(!hasAudioSource()) tryStartAudio();
        
    }
    
    /**
     * 音频任务移除时停止音频
     *
     * @param item
     */
    private void onAudioDisabled(AudioItem item) {
    	// Audio stops only when the source has no audible track to keep playing; the item is
    	// always marked disabled.
    	if (!hasAudioSource()) stopAudio();
    	if (item != null) item.setEnabled(false);
    }
    
    /**
     * 停用特效
     *
     * @param item
     */
    private void onEffectDisabled(CameraFilter item) {
    	// The enabled flag and the filter's active state change at once, while the effect list is
    	// rebuilt later in the enqueued runnable.
    	if (item == null || !item.isEnabled()) return;
    	if (!item.isValid()) return;
    	item.setEnabled(false);
    	item.getFilter().setActive(false);
        final CameraFilter effect = item;
        enqueue(new Runnable() {
            @Override
            public void run() {
            	updateEffects(effect);
            }
        });
    }
    
    
    /**
     * 在指定时间启用滤镜
     *
     * @param item
     */
    public void enableFilterAt(FilterItem item, long curTimeAds) {
        // The item's timed sub-items for the given time are queued even when the item is already
        // enabled. Only the first enable schedules a code change. That change waits 100 ms, so a
        // burst of filter switches applies only the last one.
        if (item == null) return;
        if (!item.isValid()) return;
        addItems(item.getItemsAt(curTimeAds));
        if (item.isEnabled()) return;
        item.setEnabled(true);
        scheduleFilterUpdate(item);
    }
    
    /**
     * 启用贴纸
     */
    public void enableSticker(StickerItem item) {
        if (item == null || item.isEnabled()) return;
        // The sticker group is applied only on the first sticker after items were added or
        // cleared. needsReset is set again by addItems, addItem and clearStickers.
        if (needsReset) {
            clearStickers();
            applyStickerGroup(item.getStickerGroup());
            needsReset = false;
        }
        
        // Every other sticker item in the task manager is marked disabled before this one is
        // switched on, so at most one sticker item stays enabled; the sticker filter is then
        // activated.
        for (StickerItem sticker : taskManager.getStickerItems()) {
            sticker.setEnabled(sticker == item);
            if (!sticker.isEnabled()) onStickerDisabled(sticker);
        }
		setStickerActive(true);
        item.setEnabled(true);
    }
    
    /**
     * 应用贴纸组
     */
    public void applyStickerGroup(StickerGroup group) {
        // Only smart-category groups with at most five stickers and no face-feature requirement
        // are accepted; anything else is logged and ignored. The handler is created lazily with
        // the current EGL context, and the stickers are then pushed to the filter.
        if (group == null || group.stickers == null || group.categoryId != StickerCategory.StickerCategoryType.StickerCategorySmart.getValue()) {
        	LogHelper.error("Only live sticker could be used here");
        	return ;
		}
		if ( group.stickers.size() > 5) {
        	LogHelper.error("Too many live stickers in the group, please try to remove some stickers first.");
			return ;
		}
        if (group.requireFaceFeature()) {
        	LogHelper.error("Only stickerGroup (requireFaceFeature() == false) could be used now");
        	return ;
        }
        if (stickerHandler == null)
            stickerHandler = new StickerHandler(getEglContext());
        stickerHandler.setStickerGroup(group);
        syncStickers();
    }
    
    /**
     * 在当前时间启用滤镜
     */
    public void enableFilter(FilterItem item) {
        // Uses the current playback time, so the timed sub-items chosen are those for this moment.
        enableFilterAt(item, getCurrentTime());
    }
    
    /**
     * 启用特效
     */
    public void enableEffectAt(CameraFilter item, long curTimeAds) {
    	// The timestamp is not used. The filter is activated at once, and the effect list is
    	// rebuilt in an enqueued runnable.
    	if (item == null || item.isEnabled()) return;
        item.setEnabled(true);
        item.getFilter().setActive(true);
        final CameraFilter effect = item;
        enqueue(new Runnable() {
            @Override
            public void run() {
            	updateEffects(effect);
            }
        });
    }
    
    
    /**
     * 更新特效滤镜列表
     */
    protected void updateEffects(CameraFilter item) {
        // Only an EffectFilter receives effect lists. In both branches the list is rebuilt from
        // every camera item in the task manager, in its order, so it reflects whatever the manager
        // holds when the runnable runs. An enabled item is added to the manager first if it is
        // missing.
        if (filter == null || !(filter instanceof FilterGroup.EffectFilter)) return;
        List filters = null;
        if (!item.isEnabled()) {
            filters = new ArrayList<>();
            for (CameraFilter effect: taskManager.getCameraItems()) {
            	filters.add(effect.getFilter());
            }
        } else {
            // The item is added to the task manager once, before the list is rebuilt.
            if(!taskManager.getCameraItems().contains(item))
            	taskManager.addItem(item);
            filters = new ArrayList<>();
            for (CameraFilter effect: taskManager.getCameraItems()) {
            	filters.add(effect.getFilter());
            }
            LogHelper.error("Moive  应用后的size " + filters.size());
        }
        ((FilterGroup.EffectFilter) filter).setEffects(filters);
    }
	
    /**
     * 视频源是否含有需要播放的音轨
     *
     * @return true, if successful
     */
    private boolean hasAudioSource() {
        // Source audio counts only when metadata exists, it reports a track, and audioEnabled is
        // true.
        return getVideoInfo() != null && getVideoInfo().hasAudio && audioEnabled;
    }
    
    /**
     * 启动音频播放
     *
     * @return true, if successful
     */
    private boolean tryStartAudio() {
        // Returns true when nothing needs mixing, so callers carry on. Otherwise the player starts
        // only outside a recording and when it is not already Playing, and it is unmuted only if
        // the source track is audible. In every other case it returns false, which makes
        // handleStartPreview stop before decoding.
        if (!needsAudioMix()) return true;
        if (!isRecording() && audioPlayer != null && audioPlayer.getState() != TuSDKMutiAudioPlayer.State.Playing) {
            audioPlayer.setMute(!hasAudioSource());
            audioPlayer.start();
            return true;
        }
        return false;
    }
    
    /**
     * 停止音频播放
     */
    private void stopAudio() {
    	if (audioPlayer == null) return;
        audioPlayer.stop();
        // Written directly without a listener callback. Setting None makes the next prepareAudio
        // call prepare the player again.
        soundStatus = TuSDKMovieEditorSoundStatus.None;
    }
    
    /**
     * 收集所有音轨数据, 用于视频编辑
     *
     * @return the list
     */
    private List<AudioMixer> collectAudioMixers() {
        // The source mixer comes first, and only with an audible track; then one mixer per audio
        // item in task manager order. The same list feeds both the player and the recorder.
        List<AudioMixer> mixers = new ArrayList<>();
        if (hasAudioSource()) mixers.add(audioMixer);
        for (AudioItem item : taskManager.getAudioItems()) {
            mixers.add(item.getMixer());
        }
        return mixers;
    }
    
    /**
     * 释放音频混音器
     */
    private void releaseAudio() {
        // Runs on a background thread. The source mixer and each item's mixer are checked for null
        // separately.
        ThreadHelper.runInBackground(new Runnable() {
			@Override
			public void run() {
				if (TuSDKMovieEditor.this.audioMixer != null)
            		TuSDKMovieEditor.this.audioMixer.release();
            	for (AudioItem item : TuSDKMovieEditor.this.taskManager.getAudioItems())
                    if (item.getMixer() != null) item.getMixer().release();
			}
		});
    }
    
    /**
     * 是否需要音频混音
     *
     * @return true, if successful
     */
    private boolean needsAudioMix() {
        // Mixing is needed when the source track is audible or at least one audio item exists.
        return hasAudioSource() || taskManager.hasAudioItems();
    }
    
    /**
     * 音频是否尚未准备就绪
     *
     * @return true, if successful
     */
    private boolean isAudioNotReady() {
        // Not ready while sound is loading, while the base player's isFinished is false, or while
        // the player is still preparing.
        return soundStatus == TuSDKMovieEditorSoundStatus.Loading || !isFinished() || audioPlayer.getState() == TuSDKMutiAudioPlayer.State.PreParing;
    }
    
    /**
     * 上报编辑统计结果
     */
    private void reportSecretStats() {
    	// Each event is reported at most once per call: audio items exist, an audio item has a
    	// volume other than 1 (the loop stops at the first), stickers exist, stickers and audio
    	// both exist, and a cut range is set.
    	if (taskManager.getAudioItems().size() > 0) {
    		SecretReporter.report(9445380L);
    		for (AudioItem item : taskManager.getAudioItems()) {
    			if (item.getMixer().getVolume() != 1f) {
    				SecretReporter.report(9445381L);
    				break;
    			}
			}
		}
    	if (taskManager.getStickerItems().size() > 0) {
            SecretReporter.report(9445383L);
        }
        if (taskManager.getStickerItems().size() > 0 && taskManager.getAudioItems().size() > 0) {
            SecretReporter.report(9445382L);
        }
        if (getTimeRange() != null) {
			SecretReporter.report(9445379L);
		}
    }
    
    /**
     * 通知回调绑定当前滤镜
     */
    @Override
    protected void onFinish() {
    	// Once the base class finishes, the listener is handed the current filter to attach.
    	super.onFinish();
    	if (getListener() != null && filter != null)
    		getListener().attachFilter(filter);
    }

    /**
     * 开始预览
     */
    public void startPreview() {
    	// Removing a pending message first means several quick calls lead to a single
    	// handleStartPreview; the control methods below follow the same pattern.
    	handler.removeMessages(STATE_START_PREVIEW);
        handler.sendEmptyMessage(STATE_START_PREVIEW);
    }
    
    /**
     * 完成预览
     */
    public void finishPreview() {
    	handler.removeMessages(STATE_FINISH_PREVIEW);
        handler.sendEmptyMessage(STATE_FINISH_PREVIEW);
    }
    
    /**
     * 暂停预览
     */
    public void pausePreview() {
    	handler.removeMessages(STATE_PAUSE_PREVEIW);
        handler.sendEmptyMessage(STATE_PAUSE_PREVEIW);
    }
    
    /**
     * 开始录制
     */
    public void startRecording() {
    	handler.removeMessages(STATE_START_RECORDING);
    	handler.sendEmptyMessage(STATE_START_RECORDING);
    }
    
    /**
     * 完成录制并保存
     */
    public void stopRecording() {
        handler.removeMessages(STATE_STOP_RECORDING);
        handler.sendEmptyMessage(STATE_STOP_RECORDING);
    }
    
    /**
     * 取消录制
     */
    public void cancelRecording() {
    	// Cancelling clears every pending message and posted runnable, including queued addItems
    	// and removeItem tasks and delayed filter changes, before the cancel message is queued.
    	handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(STATE_CANCEL_RECORDING);
	}
    
    public void resumePreview() {
    	// Preview resumes from the current time, because handleStartPreview narrows the audio
    	// range to start there.
    	startPreview();
	}
   
    /**
     * 已废弃，等同于取消录制
     */
    @Override
    @Deprecated
	public void pauseDecoding() {
		// Kept only for the base API; it cancels a running recording instead of pausing.
		cancelRecording();
	}

    @Override
    protected void stopDecoding() {
        // The audio player stops before decoding does. This also resets soundStatus, so the next
        // preview prepares the audio again.
        stopAudio();
        super.stopDecoding();
    }

    /**
     * 是否正在预览
     */
    public boolean isPreviewing() {
        return status == TuSDKMovieEditorStatus.Previewing;
    }

    /**
     * 预览是否已暂停
     */
    public boolean isPreviewPaused() {
        // Both the editor's Paused state and the base player's paused flag must hold.
        return status == TuSDKMovieEditorStatus.Paused && isPaused();
    }

    public TimeRange getCutTimeRange() {
        return cutTimeRange;
    }

    /**
     * 清除贴纸并标记需要重置
     */
    public void clearStickers() {
        if (stickerHandler != null) {
            stickerHandler.removeAllStickers();
            syncStickers();
        }
        // Set even without a sticker handler, so the next enableSticker applies its group again.
        needsReset = true;
    }

    public Size getVideoOutputSize() {
        return getOutputSize();
    }
    
    @Override
    public void onReady() {
    	super.onReady();
    	// A ready signal during preview or recording leaves status alone; otherwise status becomes
    	// Loaded and autoPlay may start preview.
    	if (status == TuSDKMovieEditorStatus.Recording || status == TuSDKMovieEditorStatus.Previewing) return;
        setStatus(TuSDKMovieEditorStatus.Loaded);
        if (autoPlay) startPreview();
    }
    
    /**
     * 开始预览
     */
    private void handleStartPreview() {
    	// Audio that is not ready, a running preview and a recording each stop the start.
    	// prepareAudio returns false while the player prepares, and its listener calls
    	// startPreview again once the player is prepared.
    	if (isAudioNotReady() || isPreviewing()) return;		
    	if (isRecording()) return;
    	if(!prepareAudio(true)) return;
    	if (hasAudioSource()) {
            	audioMixer.setTimeRange(getTimeRange());
            long currentTime = getCurrentTime();
            if (currentTime >= 0) {
            	// Example: current time 2,000,000 with a valid cut range ending at 5,000,000 gives
            	// the mixer 2,000,000 to 5,000,000. With no valid range and a duration of
            	// 8,000,000 it covers 2,000,000 to 8,000,000. A negative current time keeps the
            	// full range.
            	audioMixer.setTimeRange(TimeRange.create(currentTime, getTimeRange() != null && getTimeRange().isValid() ? getTimeRange().getEnd() : getDurationUs()));
            }
            if (!tryStartAudio()) return;
        }
    	// Decoding starts only after the audio player was started, and only then does status
    	// become Previewing; an early return leaves the status unchanged.
    	startDecoding();
		setStatus(TuSDKMovieEditorStatus.Previewing);	
    }
    
    /**
     * 暂停预览
     */
    private void handlePausePreview() {
    	if (!isPreviewing()) return;
		// The super call is needed because this class overrides pauseDecoding to cancel a
		// recording.
		super.pauseDecoding();
		resetPlayback();
		setStatus(TuSDKMovieEditorStatus.Paused);
	}
    
    private void handleFinishPreview() {
		if (!isPreviewing()) return;
		// The overridden stopDecoding also stops audio; resetPlayback then restores the mixer
		// range and resets the tasks.
		stopDecoding();
		resetPlayback();
		setStatus(TuSDKMovieEditorStatus.PreviewingCompleted);
	}
    
    /**
     * 开始录制
     */
    private void handleStartRecording() {
    	if (isRecording()) return;
        // Preview is torn down first, and the mixer range goes back to the full cut range, so the
        // export covers the whole clip rather than the rest of a preview.
        resetPlayback();
        if (isDecoding()) stopDecoding();
        audioMixer.setTimeRange(getTimeRange());
        setStatus(TuSDKMovieEditorStatus.Recording);

        // Orientation always comes from the source metadata. Size and quality are filled only when
        // left null, and the quality preset takes the source bitrate and frame rate.
        TuSDKVideoEncoderSetting encoderSetting = getEncoderSetting();
        VideoMetadata metadata = getVideoInfo();
        if (metadata != null) {
            encoderSetting.videoOrientation = metadata.orientation;
            if (encoderSetting.videoSize == null) encoderSetting.videoSize = getOutputSize();
            if (encoderSetting.videoQuality == null) encoderSetting.videoQuality = TuSDKVideoEncoderSetting.VideoQuality.RECORD_MEDIUM2.setBitrate(metadata.bitRate).setFps(metadata.frameRate);
        }

        // Works on a copy of all task items. A current filter code that is neither Normal nor
        // known to FilterManager as local or remote is added as an extra FilterConfig with its
        // params.
        List items = new ArrayList<>(taskManager.getAllItems());
        if (filter.getFilterCode() != null                       &&
            !filter.getFilterCode().equalsIgnoreCase("Normal")   &&
            !FilterManager.getInstance().isRemoteFilter(filter.getFilterCode()) &&
            !FilterManager.getInstance().isLocalFilter(filter.getFilterCode()))
        {
            items.add(new FilterConfig(filter.getFilterCode(), filter.getFilterParams()));
        }

        recorder = new MovieRecorder();
        recorder.setItems(items);
        recorder.setAudioMixers(collectAudioMixers());
        // The recorder reads from the decoder's source path when there is one, and otherwise from
        // the editor's movie source.
        recorder.setMovieSource(decoder.getSourcePath() != null
        		? MovieSource.fromPath(decoder.getSourcePath())
                : getMovieSource());
        recorder.setTimeEffectController(getTimeEffectController());
        recorder.setReadMode(getReadMode());
        recorder.setEncoderSetting(encoderSetting);
        recorder.setDisplayRect(computeDisplayRect());
        recorder.setOverlayBitmap(getOverlayBitmap());
        recorder.setWaterMarkPosition(getWaterMarkPosition());
        // Uses the cached or newly created output file. Progress and the final file come back
        // through recorderListener.
        recorder.setOutputFile(getOutputFile());
        recorder.setProgressListener(recorderListener);
        recorder.start();
	}
    
    /**
     * 完成录制并保存结果
     */
    private void handleStopRecording() {
    	if (!isRecording()) return;
        if (recorder == null) return;
        // The recorder reports the finished file to recorderListener, which saves it.
        recorder.finish();
	}
    
    /**
     * 取消录制
     */
    private void handleCancelRecording() {
    	if (!isRecording()) return;
        if (recorder == null) return;
        // Status is set to Unknow before finishRecording(null), so the setStatus call there does
        // fire RecordingFailed. Pending messages are dropped again in case any were queued after
        // cancelRecording.
        soundStatus = TuSDKMovieEditorSoundStatus.None;
        if (isRecording()) {
            status = TuSDKMovieEditorStatus.Unknow;
            handler.removeCallbacksAndMessages(null);
            recorder.cancel();
            finishRecording(null);
        }
	}
    
    /**
     * 重新设置状态
     */
    private void resetPlayback() {
        // Restores the full cut range, turns off the sticker filter, stops audio and resets the
        // task manager. Used by pause, finish, recording start and release.
        audioMixer.setTimeRange(getTimeRange());
        setStickerActive(false);
        stopAudio();
        taskManager.reset();
    }
    
    /**
	 * 判断音频加载完成并设置音频源
	 */
	private boolean prepareAudio(boolean autoPlay) {
        // Acts only when mixing is needed and sound is not yet Loaded. It returns false after
        // starting an asynchronous prepare. On PrePared, sound becomes Loaded and startPreview
        // runs again when autoPlay is true; on PreParing or Idle, finishPreview is sent, which
        // acts only during a preview.
        if (needsAudioMix() && soundStatus != TuSDKMovieEditorSoundStatus.Loaded) {
           audioPlayer.setListener(new TuSDKMutiAudioPlayer.StateListener() {
            	@Override
                public void onStateChanged(TuSDKMutiAudioPlayer.State state) {
            		if (state == TuSDKMutiAudioPlayer.State.PrePared) {
	                    setSoundStatus(TuSDKMovieEditorSoundStatus.Loaded);
	                    if (autoPlay) startPreview();
                    } else if (state == TuSDKMutiAudioPlayer.State.PreParing) {
	                    TuSDKMovieEditor.this.setSoundStatus(TuSDKMovieEditorSoundStatus.Loading);
	                    TuSDKMovieEditor.this.finishPreview();
                    } else if (state == TuSDKMutiAudioPlayer.State.Idle) {
	                    TuSDKMovieEditor.this.setSoundStatus(TuSDKMovieEditorSoundStatus.None);
	                    TuSDKMovieEditor.this.finishPreview();
                	}
            	}
            });
            audioPlayer.asyncPrepare(collectAudioMixers());
            return false;
        } 
        return true;
	}
    
    /**
     * 异步保存录制结果
     */
    private void saveResultAsync(final File output) {
    	// The album insert runs off the main thread. The result, or null on failure, is passed to
    	// finishRecording on the main thread.
    	ThreadHelper.runInBackground(new Runnable() {
			@Override
			public void run() {
				VideoItem itemResult = new VideoItem();
		    	VideoMetadata sourceInfo = TuSDKMovieEditor.this.getVideoInfo();
		    	// The result gets its own metadata: the source's, with the output width and
		    	// height. The player's metadata is left as it is.
		    	itemResult.videoInfo = new VideoMetadata();
		    	if (sourceInfo != null) {
		    		itemResult.videoInfo.orientation = sourceInfo.orientation;
		    		itemResult.videoInfo.bitRate = sourceInfo.bitRate;
		    		itemResult.videoInfo.frameRate = sourceInfo.frameRate;
		    		itemResult.videoInfo.durationUs = sourceInfo.durationUs;
		    		itemResult.videoInfo.hasAudio = sourceInfo.hasAudio;
		    	}
		    	itemResult.videoInfo.width = TuSDKMovieEditor.this.getOutputSize().width;
		    	itemResult.videoInfo.height = TuSDKMovieEditor.this.getOutputSize().height;
		        if (TuSDKMovieEditor.this.isSaveToAlbum()) {	
		            // The content values come from the result metadata plus the file path under
		            // _data. A null return from the insert marks the save as failed.
		            ContentValues values = itemResult.videoInfo.toContentValues();
		            values.put("_data", output.getAbsolutePath());
		            itemResult.imageSqlInfo = ImageSqlHelper.insert(TuSDKMovieEditor.this.getContext(), values);
		            // 插入相册失败或文件不存在时返回空结果，否则更新媒体库
		            File file = itemResult.imageSqlInfo != null ? new File(itemResult.imageSqlInfo.path) : null;
		            if (itemResult.imageSqlInfo == null || !file.exists()) {
		                itemResult = null;
		            } else {
		            	ImageSqlHelper.update(TuSDKMovieEditor.this.getContext(), itemResult.imageSqlInfo);
		            }
		        } else {
		        	// Without album saving, the result points at the encoded file itself.
		        	itemResult.videoPath = output;
		        }
		        final VideoItem result = itemResult;
		        ThreadHelper.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						TuSDKMovieEditor.this.finishRecording(result);
					}
				});
			}
		});
    }
    
    @Override
    // 同步贴纸
    protected void syncStickers() {
        // Only a StickerFilter receives stickers. It is active only when some sticker item is
        // enabled, and its rect uses the output size ratio, or 0 when the size has no ratio.
        if (stickerHandler == null || filter == null || !(filter instanceof FilterGroup.StickerFilter)) return ;
        ((FilterGroup.StickerFilter) filter).setStickers(stickerHandler.getStickers());
        // 设置贴纸滤镜激活状态
        boolean sticker = false;
        for (StickerItem item : taskManager.getStickerItems()) {
            if (item.isEnabled()) {
                sticker = true;
                break;
            }
        }
        setStickerActive(sticker);
        Size size = getOutputSize();
        ((FilterGroup.StickerFilter) filter).setStickerRect(getDisplayRect(), size.hasRatio() ? size.getRatio() : 0f);
    }
    
    /**
	 * 播放重新开始时同步音频
	 */
	@Override
	public void onPlaybackLoop() {
		// Runs on the main thread. At each loop the mixer range is reset and audio stopped. If
		// preview has stopped or looping is off, a running preview is finished; otherwise audio
		// restarts from the start of the range.
		ThreadHelper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
		        audioMixer.setTimeRange(getTimeRange());
		        stopAudio();
		        if (!isPreviewing() || !isLooping()) {
		            if (isPreviewing()) finishPreview();
		            return;
		        }
		        if (tryStartAudio()) return;
			}
		});
    }
    
    /**
	 * 播放进度更新
	 * 
	 * @param timestampUs
	 *            时间戳
	 * @param progress
	 *            进度
	 */
	@Override
	public void onProgressUpdate(final long timestampUs, final float progress) {
		ThreadHelper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					// The listener gets getCurrentTime rather than timestampUs. During preview or
					// recording a STATE_SEEK_TO message is queued, but seekInternal acts only
					// while previewing.
					listener.onProgressUpdate(getCurrentTime(), progress);
				}
				if (!isRecording() && !isPreviewing()) return ;
		        requestSeek(getCurrentTime());
			}
		});
	}
    
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
        // The sticker handler is rebuilt with the current EGL context, and any previous one is
        // released first.
        if (stickerHandler != null) stickerHandler.release();
        stickerHandler = new StickerHandler(getEglContext());
	}
	
	@Override
	public void onDecodeError(TuSDKMediaDecoder.TuSDKMediaDecoderError error) {
		ThreadHelper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Posted to the main thread, so the listener's onStatusChanged runs there.
				setStatus(TuSDKMovieEditorStatus.LoadVideoFailed);
			}
		});
	}
	
	public void setFocusPoint(PointF p) {
		filter.setFocusPoint(p);
	}

    /** 移除任务 */
    public final void removeItem(final EditorItem item) {
        // Null is ignored. Removal is posted, so it runs after earlier queued additions, and
        // taskListener then disables the item.
        if (item == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
            		TuSDKMovieEditor.this.taskManager.removeItem(item);
            }
        });
    }
    
    /**
     * 取消当前播放滤镜
     */
    public void onFilterDisabled(FilterItem item) {
        if (item == null || !item.isEnabled()) return;
        if (!item.isValid()) return;
        item.setEnabled(false);
        // The revert to Normal goes through the 100 ms delayed path, so a filter change requested
        // within that time replaces it.
        applyCodeDelayed("Normal");
    }
    
    /**
     * 取消时间特效
     */
    public void onSpecialEffectDisabled(SpecialEffectItem item) {
        if (item == null || !item.isEnabled()) return;
        if (!item.isValid()) return;
        item.setEnabled(false);
        // The scene effect returns to Normal at once, unlike the delayed filter revert.
        applySceneEffect("Normal");
    }
    
    /*
     * 启用视频特效
     */
    public void enableSpecialEffect(SpecialEffectItem item){
        if (item == null || item.isEnabled()) return;
        if (!item.isValid()) return;
        item.setEnabled(true);
        applySceneEffect(item.getCode());
    }
    
    /**
     * 取消贴纸
     */
    public void onStickerDisabled(StickerItem item) {
        if (item == null || !item.isEnabled()) return;
        if (!item.isValid()) return;
        // This turns off the whole sticker filter, not just this item.
        setStickerActive(false);
        item.setEnabled(false);
    }

	/**
	 * 设置贴纸的激活状态
	 *
	 * @param filterActive 滤镜激活状态
	 */
	private void setStickerActive(boolean filterActive) {
        if (stickerHandler == null || filter == null || !(filter instanceof FilterGroup.StickerFilter)) return ;
        ((FilterGroup.StickerFilter) filter).setActive(filterActive);
	}
    
    public boolean removeStickerGroup(StickerGroup group) {
        if (stickerHandler != null) return stickerHandler.removeStickerGroup(group);
        return false;
    }
    
    public void setClearOnDestroy(boolean clearOnDestroy) {
        this.clearOnDestroy = clearOnDestroy;
    }

    /**
     * 延迟应用滤镜
     *
     * @param code the filter code
     */
    @Override
    public void applyCodeDelayed(String code) {
        // Both pending filter messages are removed, so this call replaces an enableFilterAt that
        // is still waiting. The handler case calls the base version, so it does not post back
        // here.
        handler.removeMessages(STATE_FILTER_APPLY);
        handler.removeMessages(STATE_FILTER_APPLY_DELAY);
        handler.sendMessageDelayed(handler.obtainMessage(STATE_FILTER_APPLY, code), 100);
    }
    
    /**
     * 应用当前滤镜代码
     *
     * @param filterCode the filter code
     */
    public final void applyFilterCode(String filterCode) {
        // Codes that FilterManager knows as local or remote are logged and ignored. Otherwise the
        // video, special and filter items are queued into the task manager and the base class
        // loads the code.
        if (FilterManager.getInstance().isLocalFilter(filterCode) || FilterManager.getInstance().isRemoteFilter(filterCode)) {
            LogHelper.error("%s : Invalid filter code, please see http://docs.example", filterCode);
            return;
        }
        addItemLists(taskManager.getVideoItems(), taskManager.getSpecialItems(), taskManager.getFilterItems());
        super.loadFilter(filterCode, true);
    }

    /**
     * 添加一个视频渲染任务
     *
     * @param item 任务
     * @return true, if successful
     */
    public final boolean addItem(EditorItem item) {
        // Runs at once and returns false during a recording or for null or invalid items. Sticker
        // and track items force the sticker group to be applied again; audio items reset the sound
        // status so the next preview prepares the new mixer.
        if (isRecording() || item == null || !item.isValid()) return false;
        if (item instanceof StickerItem || item instanceof TrackItem) {
            needsReset = true;
        } else if (item instanceof AudioItem) {
            soundStatus = TuSDKMovieEditorSoundStatus.None;
        }

        return taskManager.addItem(item);
    }
    
    /**
     * 添加多个任务集合
     *
     * @param lists 任务集合
     */
    public final void addItemLists(final List... lists) {
    	// Posted so the lists reach the task manager in order with other queued work.
    	handler.post(new Runnable() {
			@Override
			public void run() {
				TuSDKMovieEditor.this.taskManager.addItemLists(lists);
			}
		});
    }
    
    @Override
    public void seekTo(long timeUs) {
    	// Only the latest pending seek is kept. Negative times are dropped in the handler, and
    	// applySeek reaches the base seekTo, which this method overrides.
    	handler.removeMessages(STATE_SYNC_SEEK_TO);
    	handler.sendMessage(handler.obtainMessage(STATE_SYNC_SEEK_TO, timeUs));
    }
    
    /**
     * 发送任务同步消息
     *
     * @param timeUS
     */
    private void requestSeek(long timeUS) {
    	// Not coalesced: every progress update during preview or recording queues one message.
    	handler.sendMessage(handler.obtainMessage(STATE_SEEK_TO, timeUS));
    }
    
    /**
     * 跳转到指定时间
     *
     * @param timeUS
     */
    private void applySeek(long timeUS) {
    	super.seekTo(timeUS);
    }
    
    /**
     * 预览中将任务同步到指定时间
     *
     * @param timeUS
     */
    private void seekInternal(long timeUS) {
    	if (!isPreviewing()) return;
        // Task items are synced to the given time only while previewing.
        taskManager.seekItems(timeUS);
    }
    
    /**
     * 延迟应用滤镜任务
     */
    private void scheduleFilterUpdate(FilterItem item) {
        handler.removeMessages(STATE_FILTER_APPLY_DELAY);
        handler.removeMessages(STATE_FILTER_APPLY);
        // Same 100 ms wait as applyCodeDelayed, but the message carries the item so its params can
        // follow the code.
        handler.sendMessageDelayed(handler.obtainMessage(STATE_FILTER_APPLY_DELAY, item), 100);
    }
    
    /* 以下是Handler消息处理器 */
    /**
     * 界面消息处理器
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
        	// Runs on the Looper of the thread that constructed the editor, since the handler uses
        	// the default constructor.
        	switch (msg.what) {
			case STATE_START_PREVIEW:
				handleStartPreview();
				break;
			case STATE_PAUSE_PREVEIW:
				handlePausePreview();
				break;
			case STATE_FINISH_PREVIEW:
				handleFinishPreview();
				break;
			case STATE_START_RECORDING:
				handleStartRecording();
				break;
			case STATE_STOP_RECORDING:
				handleStopRecording();
				break;
			case STATE_CANCEL_RECORDING:
				handleCancelRecording();
				break;
			case STATE_FILTER_APPLY:
                String code = (String) msg.obj;
                // The base version is called so the delayed code does not post back into this
                // handler.
                TuSDKMovieEditor.super.applyCodeDelayed(code);
				break;
			case STATE_FILTER_APPLY_DELAY:
                final FilterItem filterItem = (FilterItem) msg.obj;
                // The item's name is used as the filter code, and its params are applied
                // afterwards in an enqueued runnable.
                TuSDKMovieEditor.super.applyCodeDelayed(filterItem.getName());
                enqueue(new Runnable() {
                    @Override
                    public void run() {
                        applyFilterParams(filterItem);
                    }
                });
                break;
			case STATE_SEEK_TO:
				long timeUs = (long) msg.obj;
                seekInternal(timeUs);
                break;
			case STATE_SYNC_SEEK_TO:{
				long timeUS = (long) msg.obj;
                // A negative time leaves handleMessage without seeking.
                if (timeUS < 0) return;
				applySeek(timeUS);
			}
				break;
			}
        }
    }
    
    /**
     * Unknow is the start state and the state after a recording ends. Loaded is set by onReady,
     * LoadVideoFailed by a decode error, Paused, Previewing and PreviewingCompleted by the preview
     * handlers, and Recording and RecordingFailed by the recording paths.
     */
    public static enum TuSDKMovieEditorStatus {
        Unknow, Loaded, LoadVideoFailed, Paused, Previewing, PreviewingCompleted, Recording, RecordingFailed,
    }

    /**
     * Loading is set while the player prepares. None is set after stopAudio, an added audio item
     * or a cancelled recording.
     */
    public static enum TuSDKMovieEditorSoundStatus {
        None, Loading, Loaded
    }

    /**
     * onProgressUpdate is always delivered on the main thread. Status and sound callbacks run on
     * whichever thread calls setStatus or setSoundStatus.
     */
    public interface EditorListener extends FilterAttachable {
        void onProgressUpdate(long timeUS, float percent);
        void onSoundStatusChanged(TuSDKMovieEditorSoundStatus status);
        void onStatusChanged(TuSDKMovieEditorStatus status);
    }
}
