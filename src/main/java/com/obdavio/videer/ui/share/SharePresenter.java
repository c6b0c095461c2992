/*
 * Shares a video in two stages: it uploads the cover image and the video file to Qiniu with tokens
 * fetched from the server, then posts the share record. startShare stores the context, model and
 * progress HUD that every later callback reads, so it must run before the other methods. Each
 * uploader from createUploader writes its returned key and hash into the shared model and sets its
 * done flag. Whichever of the two uploads finishes second calls uploadShareInfo. A draft skips the
 * uploads and goes straight to uploadShareInfo.
 */
package com.obdavio.videer.ui.share;

import android.content.Context;
import android.text.TextUtils;

import app.config.StoragePaths;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.obdavio.videer.model.BaseModel;
import com.obdavio.videer.model.GetQiNiuRequestModel;
import com.obdavio.videer.model.GetQiNiuToken;
import com.obdavio.videer.model.RequestModel;
import com.obdavio.videer.mvp.BasePresenter;
import com.obdavio.videer.retrofit.ErrorSubscriber;
import com.obdavio.videer.retrofit.HttpManager;
import com.qiniu.pili.droid.shortvideo.PLShortVideoUploader;
import com.qiniu.pili.droid.shortvideo.PLUploadProgressListener;
import com.qiniu.pili.droid.shortvideo.PLUploadResultListener;
import com.qiniu.pili.droid.shortvideo.PLUploadSetting;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享。
 */
public class SharePresenter extends BasePresenter<ShareContract.ShareView> implements ShareContract.Presenter {
	private Context context;
	/**
	 * Whole percent from the uploader's fraction, truncated: 0.457 gives 45.
	 */
	private int videoProgress;
	private int coverProgress;
	/**
	 * Both flags must be true before the share record is posted; each uploader's callbacks set or
	 * clear only its own flag.
	 */
	private boolean videoUploaded;
	private boolean coverUploaded;
	private RequestModel.ShareVideoModel shareVideo;
	private SVProgressHUD progressHud;
	private SVProgressHUD pendingHud;

	public SharePresenter() {
	}

	@Override
	public void startShare(Context context, RequestModel.ShareVideoModel shareVideo, List<Integer> tokenTypes, boolean isDraft, SVProgressHUD svProgressHUD) {
		this.context = context;
		this.shareVideo = shareVideo;
		this.progressHud = svProgressHUD;
		// Reset here so flags left over from an earlier share cannot trigger the post before both
		// new uploads finish.
		videoUploaded = coverUploaded = false;

		if (isDraft) {
			uploadShareInfo(shareVideo);
		} else {
			requestUploadTokens(shareVideo.getVideoUrl(), shareVideo.getCoverUrl(), tokenTypes);
		}
	}

	/**
	 * 请求七牛上传的token.
	 */
	@Override
	public void requestUploadTokens(String videoFile, String imgFile, List<Integer> tokenTypes) {

		// Stays shown while the token request and the file copies run; it is dismissed just before
		// the uploads start, or on error.
		progressHud.showWithStatus("", SVProgressHUD.SVProgressHUDMaskType.Black);

		GetQiNiuRequestModel getQiNiuRequestModel = new GetQiNiuRequestModel();
		getQiNiuRequestModel.setList(tokenTypes);

		LogUtils.i("请求结果", imgFile);

		HttpManager.getInstance().getQiNiuToken(getQiNiuRequestModel, new ErrorSubscriber(context) {
			@Override
			public void onNext(Object o) {
				handleToken((GetQiNiuToken) o);
			}

			public void handleToken(GetQiNiuToken token) {
				super.onNext(token);
				// Index 0 is the cover entry and index 1 the video entry; with any other count, no
				// file is copied and no upload starts.
				if (token.getData().getList().size() == 2) {

					// Each file is copied under its token entry's name, so a name "abc" gives
					// storageRoot + "abc.png". The same name plus extension becomes the upload
					// key. The files themselves stay, so a send the server refuses can be sent
					// again.
					String newImgFile = StoragePaths.storageRoot + token.getData().getList().get(0).getName() + ".png";
					String newVideoFile = StoragePaths.storageRoot + token.getData().getList().get(1).getName() + ".mp4";

					// 复制图片和视频
					if (!TextUtils.isEmpty(imgFile)) {
						FileUtils.copy(imgFile, newImgFile);
					}

					if (!TextUtils.isEmpty(videoFile)) {
						FileUtils.copy(videoFile, newVideoFile);
					}

					LogUtils.i("请求结果", "图片新路径" + newImgFile);
					LogUtils.i("请求结果", "视频新路径" + newVideoFile);

					progressHud.dismiss();

					// Type 0 tells the view the uploads are starting.
					view.updateProgress(0, -1);
					PLShortVideoUploader coverUploader = createUploader(0);
					// The uploader is created before startUpload so its listeners are in place for
					// the first callback.
					coverUploader.startUpload(newImgFile, token.getData().getList().get(0).getName() + ".png", token.getData().getList().get(0).getToken());

					PLShortVideoUploader videoUploader = createUploader(1);
					videoUploader.startUpload(newVideoFile, token.getData().getList().get(1).getName() + ".mp4", token.getData().getList().get(1).getToken());
				}
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				// errorMessage is inherited from ErrorSubscriber and read after super.onError has
				// run.
				view.showError(errorMessage);
				view.updateProgress(2, -1);

				progressHud.dismiss();
			}
		});
	}

	/**
	 * 创建短视频上传工具类.
	 */
	@Override
	public PLShortVideoUploader createUploader(final int type) {
		PLShortVideoUploader mPLShortVideoUploader = new PLShortVideoUploader(context, new PLUploadSetting());

		mPLShortVideoUploader.setUploadProgressListener(new PLUploadProgressListener() {

			@Override
			public void onUploadProgress(String key, double percent) {

				// Cover progress is recorded but never sent to the view.
				if (type == 0) {
					coverProgress = (int) (percent * 100);

					// 封面图不显示进度条
				} else {
					videoProgress = (int) (percent * 100);
					view.updateProgress(1, videoProgress);
				}
			}
		});

		mPLShortVideoUploader.setUploadResultListener(new PLUploadResultListener() {

			@Override
			public void onUploadVideoSuccess(JSONObject response) {

				try {
					// The returned key replaces the local path in the model, so the posted record
					// points at the uploaded object.
					String videoUrl = response.getString("key");
					String videoHash = response.getString("hash");

					if (type == 0) {
						coverUploaded = true;
						shareVideo.setCoverUrl(videoUrl);
						shareVideo.setCoverHash(videoHash);
					} else {
						videoUploaded = true;
						shareVideo.setVideoHash(videoHash);
						shareVideo.setVideoUrl(videoUrl);
					}
					// Each upload's success callback checks both flags, so only the one that
					// completes last posts the record.
					if (coverUploaded && videoUploaded) {
						uploadShareInfo(shareVideo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}


			@Override
			public void onUploadVideoFailed(int statusCode, String responseInfo) {
				// Type 2 ends the progress display; the flag cleared below stops the post even if
				// the other upload succeeds.
				view.updateProgress(2, -1);


				if (type == 0) {
					coverUploaded = false;
				} else {
					videoUploaded = false;
				}
				view.showError("上传失败失败吗=" + statusCode + "失败信息=" + responseInfo);
			}
		});
		return mPLShortVideoUploader;
	}

	@Override
	public void uploadShareInfo(RequestModel.ShareVideoModel model) {
		// Type 2 closes the upload progress before the record is posted, including on the draft
		// path.
		view.updateProgress(2, -1);

		progressHud.showWithStatus("上传视频信息...");

		HttpManager.getInstance().shareVideo(model, new ErrorSubscriber(context) {
			@Override
			public void onNext(Object o) {
				handleResponse((BaseModel) o);
			}

			public void handleResponse(BaseModel response) {
				super.onNext(response);

				// The HUD shown above is dismissed on both success and error.
				progressHud.dismiss();

				view.onShareSuccess();
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				progressHud.dismiss();
				view.showError(errorMessage);
			}
		});
	}
}
