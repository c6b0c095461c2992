/*
 * Sends every server call the app makes through one shared Retrofit ApiService. Each payload is
 * wrapped in a RequestModel whose header carries the stored request id, the stored token, a
 * timestamp and, for two request kinds, a short MD5-based sign. Each public call method first asks
 * getTokenRequest whether a token is stored; if none is, it calls connect, saves the returned
 * token to SPUtils, and only then builds and sends its own request, so the new token is in the
 * header. Requests run on the io scheduler and answers arrive on the Android main thread.
 * retryable and keep record a deferred copy of each call per subscriber in retries;
 * handleResultCode takes that copy out and hands it to resume, which fetches a token first when
 * none is stored and then subscribes again.
 */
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

import rx.functions.Action0;
import rx.functions.Func0;
import rx.functions.Func1;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.observers.Subscribers;
import rx.subscriptions.Subscriptions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Single shared manager. Every public call method returns nothing and reports only through the
 * Subscriber it is given, via onNext, onError or onCompleted on the main thread.
 */
public class HttpManager {
    /**
     * Set once by getInstance; the private constructor leaves that as the only way to obtain the
     * manager.
     */
    private static HttpManager instance;
    /**
     * Holds the client setup with ParamsInterceptor; the constructor builds one client from it and
     * gives that client to retrofit.
     */
    private final OkHttpClient.Builder clientBuilder;
    private final Retrofit retrofit;
    /**
     * All call methods and resume go through this one proxy, so they share the base URL, the
     * RxJava adapter, the Gson converter and ParamsInterceptor.
     */
    private ApiService apiService;
    /**
     * For each subscriber whose call is in flight, that call built afresh when subscribed: a 0001
     * answer sends it again for that subscriber, with the new token.
     */
    private final Map<Subscriber, Observable<?>> retries = new ConcurrentHashMap<>();

    /**
     * Runs once, from getInstance, so the client, retrofit and apiService are created only one
     * time per process.
     */
    private HttpManager() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtils.i("请求结果" + message);
            }
        });
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Every request sent through apiService passes ParamsInterceptor, because the client given
        // to retrofit below is built from this builder.
        clientBuilder = new OkHttpClient.Builder()
                .addInterceptor(new ParamsInterceptor());


        // RxJavaCallAdapterFactory lets ApiService methods return rx Observables, which the call
        // methods chain with flatMap and schedulers; the converter from
        // GsonConverterFactoryProvider serialises and parses the request and answer bodies.
        retrofit = new Retrofit.Builder()
                .client(clientBuilder.build())
                .baseUrl(ServerUrls.BASE_URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactoryProvider.getConverterFactory())
                .build();

        // Created after retrofit is fully built; the proxy is reused for every later call rather
        // than recreated.
        apiService = retrofit.create(ApiService.class);
    }


    /**
     * 获取qinniu的
     */

    public <T> T createService(Class<T> clazz) {
        // A new Retrofit is built on every call, with its own default OkHttp client. Services it
        // creates therefore skip ParamsInterceptor and have no Gson converter and no RxJava
        // adapter, so their interface must use types Retrofit handles by default, such as Call and
        // ResponseBody.
        Retrofit build = new Retrofit.Builder()
                .baseUrl("http://media.example")
                .build();


        return build.create(clazz);
    }


    /**
     * Creates the manager on first use, taking the class lock only while instance is still null,
     * so later calls return without locking.
     */
    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                // Checked again inside the lock, so that two threads that both saw null before
                // locking do not create two managers.
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sends a request with no data through apiService.getAppParams and delivers the AppParamsModel
     * answer on the main thread. Every call method below uses the same two-branch shape, differing
     * only in the ApiService method, the payload and the answer type.
     */
    public void getAppParams(Subscriber<AppParamsModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        // A non-null request means no token is stored. connect must answer first, and its token
        // must be saved before the real request is built; otherwise the header would carry the
        // empty token.
        if (requestModel != null) {
            // flatMap turns the element type into Observable<?>, so the typed subscriber is passed
            // through a raw cast at the end of the chain. If connect fails, its error reaches the
            // subscriber and the real call is neither sent nor kept for a retry.
            apiService.connect(requestModel).flatMap(new Func1<GetTokenModel, Observable<?>>() {
                @Override
                public Observable<?> call(GetTokenModel model) {
                    Log.i("1111111", "token refreshed");
                    // Saved before retryable runs, because createRequest inside the lambda reads
                    // the token from SPUtils at the moment it is called.
                    SPUtils.getInstance().put("token", model.getData().getToken());
                    // retryable keeps a deferred copy for this subscriber before returning the
                    // live call, so handleResultCode can later send it again.
                    return retryable(subscriber, () -> apiService.getAppParams(createRequest(null)));
                }
            })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);

        } else {
            // With a token already stored, the request is built at once on the calling thread.
            // Only the network call and the unsubscribe work move to the io thread, and the answer
            // moves to the main thread.
            retryable(subscriber, () -> apiService.getAppParams(createRequest(null)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    /**
     * The only call method that signs its request with type 2: the phone number from
     * requestPhoneCodeModel is hashed along with the request id, so the sign changes with the
     * number. requestPhoneCodeModel must be non-null, since getPhoneNumber is called on it
     * whenever the request is built.
     */
    public void getPhoneCode(final RequestModel.GetPhoneCodeModel requestPhoneCodeModel, Subscriber<PhoneCodeModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel).flatMap(new Func1<GetTokenModel, Observable<?>>() {
                @Override
                public Observable<?> call(GetTokenModel model) {
                    SPUtils.getInstance().put("token", model.getData().getToken());
                    // In this branch the signed request, its timestamp and its header token are
                    // all produced on the io thread after connect answers and the new token is
                    // saved.
                    return retryable(subscriber, () -> apiService.sendVerifyCode(createRequest(requestPhoneCodeModel, 2, requestPhoneCodeModel.getPhoneNumber())));
                }
            })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);

        } else {
            // A resend through the kept copy calls getPhoneNumber again, so it picks up the number
            // the model holds at that time.
            retryable(subscriber, () -> apiService.sendVerifyCode(createRequest(requestPhoneCodeModel, 2, requestPhoneCodeModel.getPhoneNumber())))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    /**
     * Sends requestLoginModel unsigned through apiService.login. Even login first fetches a device
     * token when none is stored, because the token check comes before any call.
     */
    public void login(final RequestModel.LoginModel requestLoginModel, Subscriber<LoginModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel).flatMap(new Func1<GetTokenModel, Observable<?>>() {
                @Override
                public Observable<?> call(GetTokenModel model) {
                    SPUtils.getInstance().put("token", model.getData().getToken());
                    return retryable(subscriber, () -> apiService.login(createRequest(requestLoginModel)));
                }
            })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);


        } else {
            retryable(subscriber, () -> apiService.login(createRequest(requestLoginModel)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    /**
     * Asks the main server for the QiNiu token through apiService, with getQiNiuRequestModel as
     * data; createService is not involved in this path.
     */
    public void getQiNiuToken(final GetQiNiuRequestModel getQiNiuRequestModel, Subscriber<GetQiNiuToken> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            // Unlike the other methods, the flatMap is written on its own line
                            // here, but the chain and its order are the same as in getAppParams.
                            return retryable(subscriber, () -> apiService.getQiniuToken(createRequest(getQiNiuRequestModel)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.getQiniuToken(createRequest(getQiNiuRequestModel)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    /**
     * Requests banner data with a null payload through apiService.getHomeBanners and parses the
     * answer as HomepageBannerModel.
     */
    public void getHomepageBanner(Subscriber<HomepageBannerModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.getHomeBanners(createRequest(null)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.getHomeBanners(createRequest(null)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    /**
     * Sends getHotVideoModel through apiService.getSelectedVideos and parses the answer as
     * VideoModel, the same answer type as the other video list calls.
     */
    public void getHotVideo(final RequestModel.GetHotVideoModel getHotVideoModel, Subscriber<VideoModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.getSelectedVideos(createRequest(getHotVideoModel)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.getSelectedVideos(createRequest(getHotVideoModel)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }


    /**
     * Requests data with a null payload through apiService.getHomeCategories and parses the answer
     * as HomepageLoveModel.
     */
    public void getHomepageLove(Subscriber<HomepageLoveModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.getHomeCategories(createRequest(null)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.getHomeCategories(createRequest(null)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    /**
     * Sends videoDetailListModel through apiService.getRandomVideos. getRecommendVideos takes the
     * same model type but calls a different endpoint.
     */
    public void getRandomVideos(final RequestModel.GetVideoDetailListModel videoDetailListModel, Subscriber<VideoModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.getRandomVideos(createRequest(videoDetailListModel)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.getRandomVideos(createRequest(videoDetailListModel)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }


    /**
     * Sends getVideoDetailModel through apiService.getVideoDetails and parses the answer as
     * VideoPlayModel, not VideoModel.
     */
    public void getVideoDetail(final RequestModel.GetVideoDetailModel getVideoDetailModel, Subscriber<VideoPlayModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.getVideoDetails(createRequest(getVideoDetailModel)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.getVideoDetails(createRequest(getVideoDetailModel)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    /**
     * Sends a VideoIdModel through apiService.praiseVideo and expects a plain BaseModel.
     * addWantGo, deleteVideo and saveVideoHistory take the same payload type.
     */
    public void praiseVideo(final RequestModel.VideoIdModel videoIdModel, Subscriber<BaseModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.praiseVideo(createRequest(videoIdModel)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.praiseVideo(createRequest(videoIdModel)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    /**
     * Requests report data with a null payload through apiService.getReportTypes; the answer is
     * parsed as ReportModel.
     */
    public void getReportInfo(Subscriber<ReportModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.getReportTypes(createRequest(null)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.getReportTypes(createRequest(null)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }


    }

    /**
     * Sends videoReport through apiService.reportVideo and expects a plain BaseModel; a resend
     * through handleResultCode submits the same report again.
     */
    public void reportVideo(final RequestModel.VideoReport videoReport, Subscriber<BaseModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.reportVideo(createRequest(videoReport)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);

        } else {
            retryable(subscriber, () -> apiService.reportVideo(createRequest(videoReport)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }

    }


    /**
     * Sends getPageModel through apiService.likeVideo and parses the answer as VideoModel, so the
     * paged list comes from that endpoint.
     */
    public void getLikedVideos(final RequestModel.GetPageModel getPageModel, Subscriber<VideoModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.likeVideo(createRequest(getPageModel)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.likeVideo(createRequest(getPageModel)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }


    }

    /**
     * Sends the page model through apiService.getWantGoVideos; the answer is a VideoModel list
     * like the other paged video calls.
     */
    public void getWantGoVideos(final RequestModel.GetPageModel requestPageModel, Subscriber<VideoModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.getWantGoVideos(createRequest(requestPageModel)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.getWantGoVideos(createRequest(requestPageModel)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    /**
     * Sends the page model through apiService.getPassVideos and parses the answer as VideoModel.
     */
    public void getPassedVideos(final RequestModel.GetPageModel requestPageModel, Subscriber<VideoModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.getPassVideos(createRequest(requestPageModel)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.getPassVideos(createRequest(requestPageModel)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }

    }

    /**
     * Sends a VideoIdModel through apiService.addWantGo and expects a plain BaseModel; a 0001
     * resend repeats the same addition.
     */
    public void addWantGo(final RequestModel.VideoIdModel requestVideoIdModel, Subscriber<BaseModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.addWantGo(createRequest(requestVideoIdModel)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.addWantGo(createRequest(requestVideoIdModel)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }

    }


    /**
     * Sends the page model through apiService.getSelfVideos and parses the answer as VideoModel.
     */
    public void getSelfVideos(final RequestModel.GetPageModel requestPageModel, Subscriber<VideoModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.getSelfVideos(createRequest(requestPageModel)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.getSelfVideos(createRequest(requestPageModel)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }

    }

    /**
     * Sends the page model through apiService.getDraftVideos and parses the answer as VideoModel.
     */
    public void getDraftVideos(final RequestModel.GetPageModel requestPageModel, Subscriber<VideoModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.getDraftVideos(createRequest(requestPageModel)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.getDraftVideos(createRequest(requestPageModel)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }


    }

    /**
     * Requests user data with a null payload through apiService.getUserInfo and parses the answer
     * as UserModel.
     */
    public void getUserInfo(Subscriber<UserModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.getUserInfo(createRequest(null)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.getUserInfo(createRequest(null)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }


    }

    /**
     * Sends editUserInfo through apiService.editUser and expects a plain BaseModel; the model
     * object is sent as it is when the request is built, including on a resend.
     */
    public void editUserInfo(final RequestModel.EditUserInfo editUserInfo, Subscriber<BaseModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.editUser(createRequest(editUserInfo)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.editUser(createRequest(editUserInfo)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }

    }

    /**
     * Requests coin data with a null payload through apiService.getVideerCoinInfo and parses the
     * answer as VideerCoinModel.
     */
    public void getVideerCoin(Subscriber<VideerCoinModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.getVideerCoinInfo(createRequest(null)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.getVideerCoinInfo(createRequest(null)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    /**
     * Sends shareVideoModel through apiService.uploadVideo, so sharing goes to that upload
     * endpoint, and expects a plain BaseModel.
     */
    public void shareVideo(final RequestModel.ShareVideoModel shareVideoModel, Subscriber<BaseModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.uploadVideo(createRequest(shareVideoModel)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.uploadVideo(createRequest(shareVideoModel)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }

    }

    /**
     * Requests the list with a null payload through apiService.getMusicList and parses the answer
     * as MusicModel.
     */
    public void getMusic(Subscriber<MusicModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.getMusicList(createRequest(null)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.getMusicList(createRequest(null)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }

    }

    /**
     * Sends uploadLocationModel through apiService.uploadLocation. Only the token is written to
     * SPUtils here; the stored latitude and longitude that getTokenRequest reads are left
     * unchanged.
     */
    public void uploadLocation(final RequestModel.UploadLocationModel uploadLocationModel, Subscriber<BaseModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.uploadLocation(createRequest(uploadLocationModel)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.uploadLocation(createRequest(uploadLocationModel)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }

    }

    /**
     * Sends uploadEvidenceModel through apiService.uploadVoucher and expects a plain BaseModel.
     */
    public void uploadEvidence(final RequestModel.UploadEvidenceModel uploadEvidenceModel, Subscriber<BaseModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.uploadVoucher(createRequest(uploadEvidenceModel)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.uploadVoucher(createRequest(uploadEvidenceModel)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }

    }

    /**
     * Sends versionModel through apiService.checkUpdate and parses the answer as VersionModel.
     */
    public void checkVersion(final RequestModel.VersionModel versionModel, Subscriber<VersionModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.checkUpdate(createRequest(versionModel)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.checkUpdate(createRequest(versionModel)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    /**
     * Sends searchModel through apiService.searchVideos and parses the answer as VideoModel, like
     * the other video lists.
     */
    public void searchVideo(final RequestModel.VideoSearchModel searchModel, Subscriber<VideoModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.searchVideos(createRequest(searchModel)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.searchVideos(createRequest(searchModel)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }

    }

    /**
     * Requests labels with a null payload through apiService.getLabelList and parses the answer as
     * LabelModel.
     */
    public void getLabels(Subscriber<LabelModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.getLabelList(createRequest(null)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.getLabelList(createRequest(null)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }


    }

    /**
     * Sends videoDetailListModel through apiService.getRecommendVideos and parses the answer as
     * VideoModel.
     */
    public void getRecommendVideos(final RequestModel.GetVideoDetailListModel videoDetailListModel, Subscriber<VideoModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.getRecommendVideos(createRequest(videoDetailListModel)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.getRecommendVideos(createRequest(videoDetailListModel)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    /**
     * Sends a VideoIdModel through apiService.deleteVideo and expects a plain BaseModel; a kept
     * copy resent after 0001 repeats the delete.
     */
    public void deleteVideo(final RequestModel.VideoIdModel videoIdModel, Subscriber<BaseModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.deleteVideo(createRequest(videoIdModel)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.deleteVideo(createRequest(videoIdModel)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }

    }

    /**
     * Sends the page model through apiService.getVoucherList and parses the answer as
     * VideoEvidenceModel.
     */
    public void getVideoEvidence(final RequestModel.GetPageModel requestPageModel, Subscriber<VideoEvidenceModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.getVoucherList(createRequest(requestPageModel)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.getVoucherList(createRequest(requestPageModel)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }

    }

    /**
     * Sends a VideoIdModel through apiService.saveVideoHistory and expects a plain BaseModel.
     */
    public void saveVideoHistory(final RequestModel.VideoIdModel videoIdModel, Subscriber<BaseModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.saveVideoHistory(createRequest(videoIdModel)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.saveVideoHistory(createRequest(videoIdModel)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    /**
     * Sends videoProgressModel through apiService.reportViewProgress. The model is read when the
     * request is built, so a resend carries whatever progress the object then holds.
     */
    public void reportProgress(final RequestModel.VideoProgressModel videoProgressModel, Subscriber<BaseModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.reportViewProgress(createRequest(videoProgressModel)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.reportViewProgress(createRequest(videoProgressModel)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    /**
     * Requests the city list with a null payload through apiService.getCityList and parses the
     * answer as CityModel.
     */
    public void getCities(Subscriber<CityModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.getCityList(createRequest(null)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.getCityList(createRequest(null)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    /**
     * Sends cityCodeModel through apiService.changeCity. Only the token is written to SPUtils
     * here; the stored real_city_name and real_city_code used by getTokenRequest stay as they
     * were.
     */
    public void changeCity(final RequestModel.CityCodeModel cityCodeModel, Subscriber<BaseModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.changeCity(createRequest(cityCodeModel)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.changeCity(createRequest(cityCodeModel)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }


    /**
     * Requests a summary with a null payload through apiService.getMyVideoSummary and parses the
     * answer as VideoNumberModel.
     */
    public void getVideoNumber(Subscriber<VideoNumberModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.getMyVideoSummary(createRequest(null)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.getMyVideoSummary(createRequest(null)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    /**
     * Sends a CityCodeModel, the same payload type as changeCity, through
     * apiService.getKeywordList and parses the answer as SearchModel.
     */
    public void getKeywordList(final RequestModel.CityCodeModel cityCodeModel, Subscriber<SearchModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.getKeywordList(createRequest(cityCodeModel)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.getKeywordList(createRequest(cityCodeModel)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    /**
     * Sends the page model through apiService.getPraiseMeList and parses the answer as
     * PraiseModel.
     */
    public void getPraise(final RequestModel.GetPageModel requestPageModel, Subscriber<PraiseModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.getPraiseMeList(createRequest(requestPageModel)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.getPraiseMeList(createRequest(requestPageModel)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    /**
     * Sends the page model through apiService.getNotifications and parses the answer as
     * NotificationModel.
     */
    public void getNotifications(final RequestModel.GetPageModel requestPageModel, Subscriber<NotificationModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.getNotifications(createRequest(requestPageModel)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.getNotifications(createRequest(requestPageModel)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }

    }

    /**
     * Sends feedBackModel through apiService.submitProposal and expects a plain BaseModel.
     */
    public void submitFeedback(final RequestModel.FeedBackModel feedBackModel, Subscriber<BaseModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.submitProposal(createRequest(feedBackModel)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.submitProposal(createRequest(feedBackModel)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    /**
     * Sends a null payload through apiService.logout. The stored token is not cleared here, so
     * later calls keep sending it unless handleResultCode clears it.
     */
    public void logout(Subscriber<BaseModel> subscriber) {
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel)
                    .flatMap(new Func1<GetTokenModel, Observable<?>>() {
                        @Override
                        public Observable<?> call(GetTokenModel model) {
                            SPUtils.getInstance().put("token", model.getData().getToken());
                            return retryable(subscriber, () -> apiService.logout(createRequest(null)));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Subscriber) subscriber);
        } else {
            retryable(subscriber, () -> apiService.logout(createRequest(null)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }

    }


    /**
     * Unsigned request: sign type 0 takes neither sign branch, so the header's sign is never set.
     * Every call method except the token request and getPhoneCode builds its request this way.
     */
    private RequestModel createRequest(Object data) {
        return createRequest(data, 0, null);
    }

    /**
     * Reads the request id and the token from SPUtils each time it runs, so the header carries
     * whatever is stored when the request is built, not when the call method was entered.
     */
    private RequestModel createRequest(Object data, int signType, String id) {
        // The same stored uuid serves as the request id of every request and as the start of the
        // hashed text, so requests share it for as long as the stored value stays the same.
        String uuid = SPUtils.getInstance().getString("uuid");
        RequestModel requestModel = new RequestModel();
        RequestModel.HeaderBean headerBean = new RequestModel.HeaderBean();
        headerBean.setRequestId(uuid);
        headerBean.setToken(SPUtils.getInstance().getString("token"));
        // Formatted by TimeUtils.millis2String with its default pattern, at build time; in the
        // token branch this is after connect has answered.
        headerBean.setRequestTime(TimeUtils.millis2String(System.currentTimeMillis()));
        headerBean.setVersion("v1");
        // Stays empty for sign type 0 and for any type other than 1 or 2, and is then never
        // written to the header.
        String sign = "";
        // sign type 1 hashes the request id, type 2 the request id plus the given value
        if (signType == 1) {
            // encryptMD5ToString gives the digest as 32 hex characters, and the header sign is
            // "v1_" plus the first 8; for example, a digest starting 3F2A91C0 gives v1_3F2A91C0.
            sign = EncryptUtils.encryptMD5ToString(uuid + "SIGN_SALT_PLACEHOLDER");
            // Guards the substring: a result shorter than 8 characters leaves the sign unset
            // instead of throwing.
            if (sign.length() >= 8) {
                headerBean.setSign("v1_" +
                        sign.substring(0, 8));
            }
        } else if (signType == 2) {
            // The id goes between the request id and the salt, so different ids give different
            // signs. A null id is concatenated as the text "null" rather than failing.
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

    /**
     * Returns a signed token request only when the stored token is empty, which is also what
     * SPUtils returns for a token never saved. A null result tells the caller that a token is
     * present and the real request can go out directly.
     */
    public RequestModel getTokenRequest() {
        if (SPUtils.getInstance().getString("token").equals("")) {
            RequestModel.GetTokenModel getTokenModel = new RequestModel.GetTokenModel();
            // The app type and the device data below are read fresh on every call, so they
            // describe the device at the moment the token is fetched.
            getTokenModel.setAppType(0);
            getTokenModel.setAppVersion(AppUtils.getAppVersionName());
            getTokenModel.setImei(DeviceInfo.getDeviceId());
            getTokenModel.setMac(DeviceInfo.getMacAddress());
            getTokenModel.setPhoneNumber(DeviceInfo.getPhoneNumber());
            getTokenModel.setMobileModel(Build.BRAND);
            // Missing coordinates default to -1 each, giving the location text "-1,-1"; stored
            // values such as 39.9 and 116.4 give "39.9,116.4".
            String latitude = SPUtils.getInstance().getString("latitude", "-1");
            String longitude = SPUtils.getInstance().getString("longitude", "-1");
            getTokenModel.setLocation(latitude + "," + longitude);
            // The city name and code fall back to fixed defaults until values have been stored
            // under these keys.
            String city = SPUtils.getInstance().getString("real_city_name", "北京市");
            String cityCode = SPUtils.getInstance().getString("real_city_code", "131");
            getTokenModel.setCity(city);
            getTokenModel.setCityCode(cityCode);
            // Sign type 1 hashes only the request id, so the token request's sign does not depend
            // on its data.
            return createRequest(getTokenModel, 1, null);

        }
        return null;
    }


    /**
     * Builds the call, and keeps it (built afresh on each subscription) for the subscriber, so a
     * 0001 answer can send it again with the new token.
     */
    private <T> Observable<T> retryable(Subscriber subscriber, Func0<Observable<T>> call) {
        // The deferred copy runs call again on each subscription, so a resend builds a new
        // RequestModel with the token stored at that moment. The returned observable is built
        // once, now, on the current thread.
        keep(subscriber, Observable.defer(call));
        // Built after keep, so the entry already exists before any answer can reach the
        // subscriber.
        return call.call();
    }

    /** Keeps the call to send again for the subscriber, until the subscriber is done. */
    private void keep(final Subscriber subscriber, Observable<?> call) {
        // Keyed by the subscriber object itself. A second call made with the same subscriber
        // replaces the first entry, so only the latest call can be resent.
        retries.put(subscriber, call);
        // The removal is added to the subscriber's own subscription list, so it runs when the
        // subscriber unsubscribes, including the unsubscribe RxJava performs after onError or
        // onCompleted returns. A subscriber already unsubscribed runs it at once. handleResultCode
        // therefore finds the entry only if it is called before then, for example from within
        // onNext or onError.
        subscriber.add(Subscriptions.create(new Action0() {
            @Override
            public void call() {
                // May run on an io thread because of unsubscribeOn, while keep runs on the caller
                // or io thread, so retries is a ConcurrentHashMap.
                retries.remove(subscriber);
            }
        }));
    }

    /**
     * The call of the subscriber that got the code is sent once more, after a new token is
     * fetched. The subscriber has ended on this error, so the new answer is handed on to it.
     */
    public void handleResultCode(String code, Subscriber subscriber) {
        // Only 0001 clears the stored token. An empty token makes getTokenRequest return a request
        // inside resume, so a new token is fetched before the resend. code must be non-null.
        if (code.equals("0001")) {
            SPUtils.getInstance().put("token", "");
        }
        // remove, not get, so the entry is used once. A repeat call for the same subscriber finds
        // nothing, because resume keeps the new entry under the wrapper, not under this
        // subscriber.
        Observable<?> observable = retries.remove(subscriber);
        if (observable != null) {
            // Subscribers.from wraps the subscriber as a plain observer in a fresh Subscriber with
            // its own subscription list. The resent answer is therefore delivered even though the
            // original has ended, and unsubscribing the original no longer stops it.
            resume(observable, Subscribers.from(subscriber));
        }

    }

    /**
     * Sends upstream to the subscriber, fetching a token first when there is none, and keeps it
     * for a 0001 retry. upstream should build its request when subscribed (as the kept calls do),
     * so that the request carries the token fetched here.
     */
    public void resume(Observable<?> upstream, Subscriber subscriber) {
        // The subscriber passed from handleResultCode becomes the new key, so a repeated 0001 must
        // be reported with that same wrapper for the call to be resent again.
        if (upstream != null && subscriber != null) {
            keep(subscriber, upstream);
        }
        // Same token check as the call methods; after handleResultCode has cleared the token on
        // 0001, this is non-null.
        RequestModel requestModel = getTokenRequest();
        if (requestModel != null) {
            apiService.connect(requestModel).flatMap(new Func1<GetTokenModel, Observable<?>>() {
                @Override
                public Observable<?> call(GetTokenModel model) {
                    // Saved before upstream is subscribed. A deferred upstream builds its request
                    // only then and picks up this token, while an upstream built earlier keeps its
                    // old header.
                    SPUtils.getInstance().put("token", model.getData().getToken());
                    return upstream;
                }
            })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } else {
            // With a token already stored, upstream is sent as it is; upstream must be non-null on
            // this path, since it is used without a check.
            upstream.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }

    }
}
