package talnolor;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

/**
 * Null-safe type adapter that reads {@code Long} values and writes numbers as strings.
 */
public final class LongTypeAdapter extends TypeAdapter<Number> {
    @Override
    public Number read(JsonReader in) throws IOException {
        // 9 is the null token
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }

        return in.nextLong();
    }

    @Override
    public void write(JsonWriter out, Number value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }

        // Any Number goes out via toString, so 42 becomes "42" and 1.5 becomes "1.5".
        out.value(value.toString());
    }
}
