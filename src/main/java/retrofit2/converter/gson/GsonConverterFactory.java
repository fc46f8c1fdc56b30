/*
 * Plugs Gson into Retrofit as a converter factory: for each body type Retrofit asks about, it
 * looks up a Gson TypeAdapter and wraps it, with the same Gson instance, in a request-body or
 * response-body converter. The single Gson given at creation is shared by every converter this
 * factory produces.
 */
package retrofit2.converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 转换器工厂
 */
public final class GsonConverterFactory
extends Converter.Factory {
    private final Gson gson;

    /**
     * Rejects a null Gson here, so a bad setup fails when the factory is built rather than on the
     * first request.
     */
    private GsonConverterFactory(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }

    /**
     * Uses a Gson with default settings.
     */
    public static GsonConverterFactory create() {
        return GsonConverterFactory.create(new Gson());
    }

    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    /**
     * 负责将http服务请求返回后的body进行转换
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Looks the adapter up by the full reflective Type, so generic types such as a List of
        // some element type keep their type arguments for deserialization.
        TypeAdapter<?> adapter = this.gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(this.gson, adapter);
    }

    /**
     * 负责将请求的对象转换可http请求的rquestbody
     */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = this.gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(this.gson, adapter);
    }
}
