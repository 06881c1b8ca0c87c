/*
 * Plugs the app's own response parsing into Retrofit while leaving request bodies to the standard
 * Gson converter. Both directions share one Gson instance.
 */
package com.bravavik.baselibrary.net;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Reads answers through MyGsonResponseBodyConverter and writes request beans as JSON.
 */
public class MyGsonConverterFactory extends Converter.Factory {
    private final Gson gson = new Gson();

    /**
     * Claims every response type, so all answers go through MyGsonResponseBodyConverter and no
     * later factory is asked.
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new MyGsonResponseBodyConverter<>(gson, type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Builds a standard Gson factory on the shared Gson and takes only its request converter.
        return GsonConverterFactory.create(gson).requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
