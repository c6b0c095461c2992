/*
 * Builds a Retrofit converter factory that checks every response's header before decoding it. The
 * body is parsed once into a JSON tree, header.rstCode is compared with SUCCESS_CODE, and only
 * then is the same tree decoded to the requested type. Request bodies use the stock Gson converter
 * built on the same Gson instance.
 */
package com.obdavio.videer.retrofit;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.obdavio.videer.model.HeaderBean;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Gson for request and response bodies. A response whose header.rstCode is not SUCCESS_CODE
 * becomes an ApiException carrying that code and the header's rstInfo.
 */
public class GsonConverterFactoryProvider {
  public static final String SUCCESS_CODE = "0000";

  private static final Gson gson = new Gson();

  public static Converter.Factory getConverterFactory() {
    final GsonConverterFactory json = GsonConverterFactory.create(gson);
    return new Converter.Factory() {
      @Override
      public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is looked up once, when Retrofit asks for this method's converter, and is
        // then reused for every response.
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new Converter<ResponseBody, Object>() {
          @Override public Object convert(ResponseBody body) throws IOException {
            try {
              JsonElement tree = new JsonParser().parse(body.charStream());
              // A body that is not a JSON object, or an object without a header, leaves header
              // null. It is then rejected like a failed call, with an empty code and message.
              HeaderBean header = tree.isJsonObject()
                ? gson.fromJson(tree.getAsJsonObject().get("header"), HeaderBean.class) : null;
              if (header == null || !SUCCESS_CODE.equals(header.getRstCode())) {
                throw new ApiException(header == null ? "" : header.getRstCode(),
                  header == null ? "" : header.getRstInfo());
              }
              return adapter.fromJsonTree(tree);
            } finally {
              // Runs in a finally block, so the body is closed on success, on ApiException and on
              // a parse error alike.
              body.close();
            }
          }
        };
      }

      @Override
      public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                            Annotation[] methodAnnotations, Retrofit retrofit) {
        return json.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
      }
    };
  }
}
