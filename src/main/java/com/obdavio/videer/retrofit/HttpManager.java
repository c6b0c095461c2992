package com.obdavio.videer.retrofit;

import android.os.Build;
import android.util.Log;

import app.util.DeviceInfo;

import app.config.ServerUrls;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.obdavio.videer.model.AppParamsModel;
import com.obdavio.videer.model.BaseModel;
import com.obdavio.videer.model.CityModel;
import com.obdavio.videer.model.GetQiNiuRequestModel;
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

import rx.functions.Func1;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Subscriber;

public class HttpManager {
    private static HttpManager instance;
    private final OkHttpClient.Builder clientBuilder;
    private final Retrofit retrofit;
    private ApiService apiService;
    private Observable<?> observable;
    private Subscriber subscriber;

    private HttpManager() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtils.i("请求结果" + message);
            }
        });
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        clientBuilder = new OkHttpClient.Builder()
                .addInterceptor(new ParamsInterceptor());


        retrofit = new Retrofit.Builder()
                .client(clientBuilder.build())
                .baseUrl(ServerUrls.BASE_URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactoryProvider.getConverterFactory())
                .build();

        apiService = retrofit.create(ApiService.class);
    }


    /**
     * 获取qinniu的
     */

    public <T> T createService(Class<T> clazz) {
        Retrofit build = new Retrofit.Builder()
                .baseUrl("http://media.example")
                .build();


        return build.create(clazz);
    }


    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    public void getAppParams(Subscriber<AppParamsModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest()).flatMap(new Func1<GetTokenModel, Observable<?>>() {
                @Override
                public Observable<?> call(GetTokenModel model) {
                    Log.i("1111111", "token refreshed");
                    SPUtils.getInstance().put("token", model.getData().getToken());
                    observable = apiService.getAppParams(createRequest(null));
                    return observable;
                }
            })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);

        } else {
            observable = apiService.getAppParams(createRequest(null));
            apiService.getAppParams(createRequest(null))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    public void getPhoneCode(final RequestModel.GetPhoneCodeModel requestPhoneCodeModel, Subscriber<PhoneCodeModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest()).flatMap(new Func1<GetTokenModel, Observable<?>>() {
                @Override
                public Observable<?> call(GetTokenModel model) {
                    SPUtils.getInstance().put("token", model.getData().getToken());
                    observable = apiService.sendVerifyCode(createRequest(requestPhoneCodeModel, 2, requestPhoneCodeModel.getPhoneNumber()));
                    return observable;
                }
            })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);

        } else {
            observable = apiService.sendVerifyCode(createRequest(requestPhoneCodeModel, 2, requestPhoneCodeModel.getPhoneNumber()));
            apiService.sendVerifyCode(createRequest(requestPhoneCodeModel, 2, requestPhoneCodeModel.getPhoneNumber()))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    public void login(final RequestModel.LoginModel requestLoginModel, Subscriber<LoginModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest()).flatMap(new Func1<GetTokenModel, Observable<?>>() {
                @Override
                public Observable<?> call(GetTokenModel model) {
                    SPUtils.getInstance().put("token", model.getData().getToken());
                    observable = apiService.login(createRequest(requestLoginModel));
                    return observable;
                }
            })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);


        } else {
            observable = apiService.login(createRequest(requestLoginModel));
            apiService.login(createRequest(requestLoginModel))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    public void getQiNiuToken(final GetQiNiuRequestModel getQiNiuRequestModel, Subscriber<GetQiNiuToken> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.getQiniuToken(createRequest(getQiNiuRequestModel));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.getQiniuToken(createRequest(getQiNiuRequestModel));
            apiService.getQiniuToken(createRequest(getQiNiuRequestModel))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    public void getHomepageBanner(Subscriber<HomepageBannerModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.getHomeBanners(createRequest(null));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.getHomeBanners(createRequest(null));
            apiService.getHomeBanners(createRequest(null))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        }
    }

    public void getHotVideo(final RequestModel.GetHotVideoModel getHotVideoModel, Subscriber<VideoModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.getSelectedVideos(createRequest(getHotVideoModel));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.getSelectedVideos(createRequest(getHotVideoModel));
            apiService.getSelectedVideos(createRequest(getHotVideoModel))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        }
    }


    public void getHomepageLove(Subscriber<HomepageLoveModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.getHomeCategories(createRequest(null));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.getHomeCategories(createRequest(null));
            apiService.getHomeCategories(createRequest(null))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        }
    }

    public void getVideoDetailList(final RequestModel.GetVideoDetailListModel videoDetailListModel, Subscriber<VideoModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.getRandomVideos(createRequest(videoDetailListModel));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.getRandomVideos(createRequest(videoDetailListModel));
            apiService.getRandomVideos(createRequest(videoDetailListModel))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        }
    }


    public void getVideoDetail(final RequestModel.GetVideoDetailModel getVideoDetailModel, Subscriber<VideoPlayModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.getVideoDetails(createRequest(getVideoDetailModel));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.getVideoDetails(createRequest(getVideoDetailModel));
            apiService.getVideoDetails(createRequest(getVideoDetailModel))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        }
    }

    public void submitVideoId(final RequestModel.VideoIdModel videoIdModel, Subscriber<BaseModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.praiseVideo(createRequest(videoIdModel));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.praiseVideo(createRequest(videoIdModel));
            apiService.praiseVideo(createRequest(videoIdModel))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        }
    }

    public void getReportInfo(Subscriber<ReportModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.getReportTypes(createRequest(null));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.getReportTypes(createRequest(null));
            apiService.getReportTypes(createRequest(null))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        }


    }

    public void reportVideo(final RequestModel.VideoReport videoReport, Subscriber<BaseModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.reportVideo(createRequest(videoReport));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);

        } else {
            observable = apiService.reportVideo(createRequest(videoReport));
            apiService.reportVideo(createRequest(videoReport))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        }

    }


    public void getVideoPage(final RequestModel.GetPageModel getPageModel, Subscriber<VideoModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.likeVideo(createRequest(getPageModel));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.likeVideo(createRequest(getPageModel));
            apiService.likeVideo(createRequest(getPageModel))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        }


    }

    public void getVideoPageTwo(final RequestModel.GetPageModel requestPageModel, Subscriber<VideoModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.getWantGoVideos(createRequest(requestPageModel));

                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.getWantGoVideos(createRequest(requestPageModel));
            apiService.getWantGoVideos(createRequest(requestPageModel))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        }
    }

    public void getVideoPageThree(final RequestModel.GetPageModel requestPageModel, Subscriber<VideoModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.getPassVideos(createRequest(requestPageModel));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.getPassVideos(createRequest(requestPageModel));
            apiService.getPassVideos(createRequest(requestPageModel))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        }

    }

    public void updateVideoState(final RequestModel.VideoIdModel requestVideoIdModel, Subscriber<BaseModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.addWantGo(createRequest(requestVideoIdModel));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.addWantGo(createRequest(requestVideoIdModel));
            apiService.addWantGo(createRequest(requestVideoIdModel))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        }

    }


    public void getVideoPageFour(final RequestModel.GetPageModel requestPageModel, Subscriber<VideoModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.getSelfVideos(createRequest(requestPageModel));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.getSelfVideos(createRequest(requestPageModel));
            apiService.getSelfVideos(createRequest(requestPageModel))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        }

    }

    public void getVideoPageFive(final RequestModel.GetPageModel requestPageModel, Subscriber<VideoModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.getDraftVideos(createRequest(requestPageModel));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.getDraftVideos(createRequest(requestPageModel));
            apiService.getDraftVideos(createRequest(requestPageModel))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        }


    }

    public void getUserInfo(Subscriber<UserModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.getUserInfo(createRequest(null));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.getUserInfo(createRequest(null));
            apiService.getUserInfo(createRequest(null))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        }


    }

    public void editUserInfo(final RequestModel.EditUserInfo editUserInfo, Subscriber<BaseModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.editUser(createRequest(editUserInfo));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.editUser(createRequest(editUserInfo));
            apiService.editUser(createRequest(editUserInfo))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        }

    }

    public void getVideerCoin(Subscriber<VideerCoinModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.getVideerCoinInfo(createRequest(null));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.getVideerCoinInfo(createRequest(null));
            apiService.getVideerCoinInfo(createRequest(null))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        }
    }

    public void shareVideo(final RequestModel.ShareVideoModel shareVideoModel, Subscriber<BaseModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.uploadVideo(createRequest(shareVideoModel));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.uploadVideo(createRequest(shareVideoModel));
            apiService.uploadVideo(createRequest(shareVideoModel))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }

    }

    public void getMusic(Subscriber<MusicModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.getMusicList(createRequest(null));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.getMusicList(createRequest(null));
            apiService.getMusicList(createRequest(null))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }

    }

    public void uploadLocation(final RequestModel.UploadLocationModel uploadLocationModel, Subscriber<BaseModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.uploadLocation(createRequest(uploadLocationModel));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.uploadLocation(createRequest(uploadLocationModel));
            apiService.uploadLocation(createRequest(uploadLocationModel))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }

    }

    public void uploadEvidence(final RequestModel.UploadEvidenceModel uploadEvidenceModel, Subscriber<BaseModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.uploadVoucher(createRequest(uploadEvidenceModel));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.uploadVoucher(createRequest(uploadEvidenceModel));
            apiService.uploadVoucher(createRequest(uploadEvidenceModel))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }

    }

    public void checkVersion(final RequestModel.VersionModel versionModel, Subscriber<VersionModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.checkUpdate(createRequest(versionModel));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.checkUpdate(createRequest(versionModel));
            apiService.checkUpdate(createRequest(versionModel))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    public void searchVideo(final RequestModel.VideoSearchModel searchModel, Subscriber<VideoModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.searchVideos(createRequest(searchModel));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.searchVideos(createRequest(searchModel));
            apiService.searchVideos(createRequest(searchModel))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }

    }

    public void getLabels(Subscriber<LabelModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.getLabelList(createRequest(null));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.getLabelList(createRequest(null));
            apiService.getLabelList(createRequest(null))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }


    }

    public void getVideoDetailListPage(final RequestModel.GetVideoDetailListModel videoDetailListModel, Subscriber<VideoModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.getRecommendVideos(createRequest(videoDetailListModel));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.getRecommendVideos(createRequest(videoDetailListModel));
            apiService.getRecommendVideos(createRequest(videoDetailListModel))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    public void getVideoIdInfo(final RequestModel.VideoIdModel videoIdModel, Subscriber<BaseModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.deleteVideo(createRequest(videoIdModel));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.deleteVideo(createRequest(videoIdModel));

            apiService.deleteVideo(createRequest(videoIdModel))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }

    }

    public void getVideoEvidence(final RequestModel.GetPageModel requestPageModel, Subscriber<VideoEvidenceModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.getVoucherList(createRequest(requestPageModel));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.getVoucherList(createRequest(requestPageModel));
            apiService.getVoucherList(createRequest(requestPageModel))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }

    }

    public void deleteVideoId(final RequestModel.VideoIdModel videoIdModel, Subscriber<BaseModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.saveVideoHistory(createRequest(videoIdModel));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.saveVideoHistory(createRequest(videoIdModel));
            apiService.saveVideoHistory(createRequest(videoIdModel))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    public void reportProgress(final RequestModel.VideoProgressModel videoProgressModel, Subscriber<BaseModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.reportViewProgress(createRequest(videoProgressModel));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.reportViewProgress(createRequest(videoProgressModel));
            apiService.reportViewProgress(createRequest(videoProgressModel))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    public void getCities(Subscriber<CityModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.getCityList(createRequest(null));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.getCityList(createRequest(null));
            apiService.getCityList(createRequest(null))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    public void getCityDetail(final RequestModel.CityCodeModel cityCodeModel, Subscriber<BaseModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.changeCity(createRequest(cityCodeModel));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.changeCity(createRequest(cityCodeModel));
            apiService.changeCity(createRequest(cityCodeModel))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }


    public void getVideoNumber(Subscriber<VideoNumberModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.getMyVideoSummary(createRequest(null));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.getMyVideoSummary(createRequest(null));
            apiService.getMyVideoSummary(createRequest(null))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    public void searchCity(final RequestModel.CityCodeModel cityCodeModel, Subscriber<SearchModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.getKeywordList(createRequest(cityCodeModel));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.getKeywordList(createRequest(cityCodeModel));
            apiService.getKeywordList(createRequest(cityCodeModel))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    public void getPraise(final RequestModel.GetPageModel requestPageModel, Subscriber<PraiseModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.getPraiseMeList(createRequest(requestPageModel));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.getPraiseMeList(createRequest(requestPageModel));
            apiService.getPraiseMeList(createRequest(requestPageModel))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    public void getNotifications(final RequestModel.GetPageModel requestPageModel, Subscriber<NotificationModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.getNotifications(createRequest(requestPageModel));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.getNotifications(createRequest(requestPageModel));
            apiService.getNotifications(createRequest(requestPageModel))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }

    }

    public void submitFeedback(final RequestModel.FeedBackModel feedBackModel, Subscriber<BaseModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.submitProposal(createRequest(feedBackModel));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.submitProposal(createRequest(feedBackModel));
            apiService.submitProposal(createRequest(feedBackModel))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    public void getMessages(Subscriber<BaseModel> subscriber) {
        this.subscriber = subscriber;
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest())
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            observable = apiService.logout(createRequest(null));
                            return observable;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this.subscriber);
        } else {
            observable = apiService.logout(createRequest(null));
            apiService.logout(createRequest(null))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }

    }


    private RequestModel createRequest(Object data) {
        return createRequest(data, 0, null);
    }

    private RequestModel createRequest(Object data, int md5, String id) {
        String uuid = SPUtils.getInstance().getString("uuid");
        RequestModel requestModel = new RequestModel();
        RequestModel.HeaderBean headerBean = new RequestModel.HeaderBean();
        headerBean.setRequestId(uuid);
        headerBean.setToken(SPUtils.getInstance().getString("token"));
        headerBean.setRequestTime(TimeUtils.millis2String(System.currentTimeMillis()));
        headerBean.setVersion("v1");
        String sign = "";
        // sign type 1 hashes the request id, type 2 the request id plus the given value
        if (md5 == 1) {
            sign = EncryptUtils.encryptMD5ToString(uuid + "SIGN_SALT_PLACEHOLDER");
            if (sign.length() >= 8) {
                headerBean.setSign("v1_" +
                        sign.substring(0, 8));
            }
        } else if (md5 == 2) {
            sign = EncryptUtils.encryptMD5ToString(uuid + id + "SIGN_SALT_PLACEHOLDER");
            if (sign.length() >= 8) {
                headerBean.setSign("v1_" +
                        sign.substring(0, 8));
            }
        }

        requestModel.setHeader(headerBean);
        requestModel.setData(data);
        Log.i("1111111", headerBean.toString());
        return requestModel;

    }

    public RequestModel getTokenRequest() {
        if (SPUtils.getInstance().getString("token").equals("")) {
            RequestModel.GetTokenModel getTokenModel = new RequestModel.GetTokenModel();
            getTokenModel.setAppType(0);
            getTokenModel.setAppVersion(AppUtils.getAppVersionName());
            getTokenModel.setImei(DeviceInfo.getDeviceId());
            getTokenModel.setMac(DeviceInfo.getMacAddress());
            getTokenModel.setPhoneNumber(DeviceInfo.getPhoneNumber());
            getTokenModel.setMobileModel(Build.BRAND);
            String latitude = SPUtils.getInstance().getString("latitude", "-1");
            String longitude = SPUtils.getInstance().getString("longitude", "-1");
            getTokenModel.setLocation(latitude + "," + longitude);
            String city = SPUtils.getInstance().getString("real_city_name", "北京市");
            String cityCode = SPUtils.getInstance().getString("real_city_code", "131");
            getTokenModel.setCity(city);
            getTokenModel.setCityCode(cityCode);
            return createRequest(getTokenModel, 1, null);

        }
        return null;
    }


    public void handleResultCode(String code) {
        if (code.equals("0001")) {
            SPUtils.getInstance().put("token", "");
        }
        if (subscriber != null && observable != null) {
            observable.unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        }

    }

    public void resume(Observable<?> upstream, Subscriber cameraFilter) {
        if (upstream != null && cameraFilter != null) {
            this.observable = upstream;
            this.subscriber = cameraFilter;
        }
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(getTokenRequest()).flatMap(new Func1<GetTokenModel, Observable<?>>() {
                @Override
                public Observable<?> call(GetTokenModel model) {
                    SPUtils.getInstance().put("token", model.getData().getToken());
                    return upstream;
                }
            })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } else {
            upstream.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }

    }
}
