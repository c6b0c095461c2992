/*
 * Declares the app's HTTP endpoints as a Retrofit interface, which Retrofit turns into callable
 * requests. Every method except downloadFile POSTs a RequestModel as the body, converted by the
 * Retrofit instance's converter, to a path under appapi/ resolved against its base URL. Each of
 * these methods returns an rx Observable of the response model. Under Retrofit's RxJava adapter
 * nothing is sent until the Observable is subscribed, and each subscription sends its own request.
 * Many endpoints share result types: BaseModel for actions with no payload and VideoModel for the
 * video lists. Failures reach the subscriber's onError, where ErrorSubscriber can turn them into a
 * message.
 */
package com.obdavio.videer.retrofit;

import com.obdavio.videer.model.AppParamsModel;
import com.obdavio.videer.model.BaseModel;
import com.obdavio.videer.model.CityModel;
import com.obdavio.videer.model.GetQiNiuToken;
import com.obdavio.videer.model.GetTokenModel;
import com.obdavio.videer.model.HomepageBannerModel;
import com.obdavio.videer.model.HomepageLoveModel;
import com.obdavio.videer.model.LabelModel;
import com.obdavio.videer.model.LoginModel;
import com.obdavio.videer.model.MusicModel;
import com.obdavio.videer.model.NotificationModel;
import com.obdavio.videer.model.PhoneCodeModel;
import com.obdavio.videer.model.PraiseModel;
import com.obdavio.videer.model.ReportModel;
import com.obdavio.videer.model.RequestModel;
import com.obdavio.videer.model.SearchModel;
import com.obdavio.videer.model.UserModel;
import com.obdavio.videer.model.VersionModel;
import com.obdavio.videer.model.VideerCoinModel;
import com.obdavio.videer.model.VideoEvidenceModel;
import com.obdavio.videer.model.VideoModel;
import com.obdavio.videer.model.VideoNumberModel;
import com.obdavio.videer.model.VideoPlayModel;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Api服务接口
 */

public interface ApiService {
    //检查 version/update
    @POST("appapi/version/update")
    Observable<VersionModel> checkUpdate(@Body RequestModel parameter);

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    //发送验证码 sendVerifyCode
    @POST("appapi/sendVerifyCode")
    Observable<PhoneCodeModel> sendVerifyCode(@Body RequestModel parameter);

    //登录 login
    @POST("appapi/login")
    Observable<LoginModel> login(@Body RequestModel parameter);

    //连接
    @POST("appapi/connect")
    Observable<GetTokenModel> connect(@Body RequestModel parameter);

    //配置信息 param/list
    @POST("appapi/param/list")
    Observable<AppParamsModel> getAppParams(@Body RequestModel parameter);

    //上传地址
    @POST("appapi/app/location")
    Observable<BaseModel> uploadLocation(@Body RequestModel parameter);

    //获取七牛token
    @POST("appapi/uploadToken/list")
    Observable<GetQiNiuToken> getQiniuToken(@Body RequestModel parameter);

    //首页banner video/videoBanner
    @POST("appapi/video/videoBanner")
    Observable<HomepageBannerModel> getHomeBanners(@Body RequestModel parameter);

    //精选视频 video/selected
    @POST("appapi/video/selected")
    Observable<VideoModel> getSelectedVideos(@Body RequestModel parameter);

    /**
     * Requests a random batch of videos by posting the given RequestModel to appapi/video/random.
     * It answers with VideoModel, the same type as the selected, recommended, search, liked,
     * passed, want-to-go, self-uploaded and draft lists, so code that reads one of those lists can
     * read this one. No Retrofit annotation sets headers here, so any session fields the server
     * needs must travel in the RequestModel body or come from the client's interceptors. An HTTP
     * 500 reaches onError as Retrofit's HttpException. Because that is not a timeout, JSON or
     * ApiException error, ErrorSubscriber maps it to its generic network message.
     */
    @POST("appapi/video/random")
    Observable<VideoModel> getRandomVideos(@Body RequestModel parameter);

    //视频播放详情 video/details
    @POST("appapi/video/details")
    Observable<VideoPlayModel> getVideoDetails(@Body RequestModel parameter);



    //首页-热爱推荐 video/category
    @POST("appapi/video/category")
    Observable<HomepageLoveModel> getHomeCategories(@Body RequestModel parameter);

    //video/iLike 喜欢列表
    @POST("appapi/video/iLike")
    Observable<VideoModel> likeVideo(@Body RequestModel parameter);

    //video/accusation 举报
    @POST("appapi/video/accusation")
    Observable<BaseModel> reportVideo(@Body RequestModel parameter);

    //video/praise 赞
    @POST("appapi/video/praise")
    Observable<BaseModel> praiseVideo(@Body RequestModel parameter);

    //user/info 个人信息
    @POST("appapi/user/info")
    Observable<UserModel> getUserInfo(@Body RequestModel parameter);

    //user/edit 编辑用户信息
    @POST("appapi/user/edit")
    Observable<BaseModel> editUser(@Body RequestModel parameter);



    //user/scoreInfo v币信息
    @POST("appapi/user/scoreInfo")
    Observable<VideerCoinModel> getVideerCoinInfo(@Body RequestModel parameter);

    //video/upload 上传视频
    @POST("appapi/video/upload")
    Observable<BaseModel> uploadVideo(@Body RequestModel parameter);

    //video/accusationType 获取举报类型
    @POST("appapi/video/accusationType")
    Observable<ReportModel> getReportTypes(@Body RequestModel parameter);

    //音乐列表 videoMusic/list
    @POST("appapi/videoMusic/list")
    Observable<MusicModel> getMusicList(@Body RequestModel parameter);

    //我想去列表 video/iWantGo/list
    @POST("appapi/video/iWantGo/list")
    Observable<VideoModel> getWantGoVideos(@Body RequestModel parameter);

    //video/iPass 列表
    @POST("appapi/video/iPass")
    Observable<VideoModel> getPassVideos(@Body RequestModel parameter);

    //video/iWantGo/add我想去
    @POST("appapi/video/iWantGo/add")
    Observable<BaseModel> addWantGo(@Body RequestModel parameter);

    //video/selfList 己上传视频列表
    @POST("appapi/video/selfList")
    Observable<VideoModel> getSelfVideos(@Body RequestModel parameter);

    //video/draftList 草稿视频列表
    @POST("appapi/video/draftList")
    Observable<VideoModel> getDraftVideos(@Body RequestModel parameter);

    //视频推荐列表 video/recommend
    @POST("appapi/video/recommend")
    Observable<VideoModel> getRecommendVideos(@Body RequestModel parameter);

    //搜索视频 video/search
    @POST("appapi/video/search")
    Observable<VideoModel> searchVideos(@Body RequestModel parameter);

    //城市列表 city/list
    @POST("appapi/city/list")
    Observable<CityModel> getCityList(@Body RequestModel parameter);

    //切换城市 city/change
    @POST("appapi/city/change")
    Observable<BaseModel> changeCity(@Body RequestModel parameter);

    //视频标签列表
    @POST("appapi/video/labelList")
    Observable<LabelModel> getLabelList(@Body RequestModel parameter);

    //发现搜索推荐
    @POST("appapi/search/keywordList")
    Observable<SearchModel> getKeywordList(@Body RequestModel parameter);

    //我的视频作品数量
    @POST("appapi/myVideo/summary")
    Observable<VideoNumberModel> getMyVideoSummary(@Body RequestModel parameter);

    //我的作品赞列表
    @POST("appapi/video/praiseMeList")
    Observable<PraiseModel> getPraiseMeList(@Body RequestModel parameter);

    //通知列表
    @POST("appapi/notification/list")
    Observable<NotificationModel> getNotifications(@Body RequestModel parameter);

    //意见反馈
    @POST("appapi/user/proposal")
    Observable<BaseModel> submitProposal(@Body RequestModel parameter);

    //删除视频
    @POST("appapi/video/delete")
    Observable<BaseModel> deleteVideo(@Body RequestModel parameter);

    //退出登录
    @POST("appapi/logout")
    Observable<BaseModel> logout(@Body RequestModel parameter);

    //上传记录
    @POST("appapi/voucher/upload")
    Observable<BaseModel> uploadVoucher(@Body RequestModel parameter);

    //票券列表
    @POST("appapi/voucher/list")
    Observable<VideoEvidenceModel> getVoucherList(@Body RequestModel parameter);

    //上传观看历史
    @POST("appapi/video/videoHistory")
    Observable<BaseModel> saveVideoHistory(@Body RequestModel parameter);

    //上传视频观看进度
    @POST("appapi/video/viewProgress")
    Observable<BaseModel> reportViewProgress(@Body RequestModel parameter);
}
