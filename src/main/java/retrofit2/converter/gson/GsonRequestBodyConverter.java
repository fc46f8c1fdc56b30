/*
 * Serializes an outgoing value to JSON through a Gson TypeAdapter and returns the bytes as a
 * request body labelled as UTF-8 JSON.
 */
package retrofit2.converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

final class GsonRequestBodyConverter<T>
implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final TypeAdapter<T> adapter;
    private final Gson gson;

    GsonRequestBodyConverter(Gson gson, TypeAdapter<T> typeAdapter) {
        this.gson = gson;
        this.adapter = typeAdapter;
    }

    @Override
    public RequestBody convert(T t) throws IOException {
        // The whole JSON document is written into an in-memory okio Buffer first, so the body's
        // length is known before the RequestBody is created.
        Buffer buffer = new Buffer();
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        JsonWriter jsonWriter = this.gson.newJsonWriter(outputStreamWriter);
        this.adapter.write(jsonWriter, t);
        // Closing flushes the JsonWriter and the OutputStreamWriter beneath it; without this,
        // characters still held in the writer would be missing from the buffer.
        jsonWriter.close();
        // readByteString drains the buffer into an immutable byte string.
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
