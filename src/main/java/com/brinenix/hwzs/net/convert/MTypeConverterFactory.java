/*
 * Registers a Retrofit converter factory that claims only response bodies whose declared type is
 * exactly MResponse and hands them to MTypeResponseBodyConverter built on the shared Gson
 * instance. Every other response type and every request body is declined with null, so Retrofit
 * moves on to later factories.
 */
package com.brinenix.hwzs.net.convert;

import com.google.gson.Gson;
import com.brinenix.hwzs.net.json.MResponse;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 统一Json返回格式转换工厂
 */

public class MTypeConverterFactory extends Converter.Factory {
    private final Gson gson;

    /**
     * Builds the factory around a default Gson; use create(Gson) to supply a configured instance.
     */
    public static MTypeConverterFactory create() {
        return create(new Gson());
    }

    @SuppressWarnings("ConstantConditions") // Guarding public API nullability.
    public static MTypeConverterFactory create(Gson gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        return new MTypeConverterFactory(gson);
    }

    private MTypeConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        // This is an identity check on the Type, so subclasses or parameterized types never match.
        if (type == MResponse.class)
            return new MTypeResponseBodyConverter<>(gson);
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Request bodies are never handled here; null tells Retrofit to ask the next registered
        // factory.
        return null;
    }
}
