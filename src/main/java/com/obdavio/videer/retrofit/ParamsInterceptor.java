/*
 * OkHttp interceptor that rewrites each outgoing request's scheme, host and port to those of
 * Config's current base URL. Path, query, headers and body are kept, so the target server can
 * change without rebuilding the client.
 */
package com.obdavio.videer.retrofit;

import com.obdavio.videer.Config;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 动态地替换baseUrl
 */

public class ParamsInterceptor implements Interceptor {
  @Override public Response intercept(Interceptor.Chain chain) throws IOException {

    Request oldRequest = chain.request();
    // Only the origin is swapped. A base URL with https and no explicit port sends the request to
    // port 443, because HttpUrl.port() reports the scheme's default port.
    HttpUrl url = oldRequest.url();
    Request.Builder builder = oldRequest.newBuilder();
    //获取动态的URL和参数
    HttpUrl hostHttpUrl = HttpUrl.parse(Config.getInstance().getBaseUrl());
    //重建新的HttpUrl，需要重新设置的url部分
    HttpUrl newHttpUrl = url.newBuilder()
      .scheme(hostHttpUrl.scheme())//http协议如：http或者https
      .host(hostHttpUrl.host())//主机地址
      .port(hostHttpUrl.port())//端口
      .build();
    Request newRequest = builder.url(newHttpUrl)
      .build();

    return chain.proceed(newRequest);
  }
}
