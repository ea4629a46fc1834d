/*
 * Abstract JSON adapter contract: subclasses write one value to a JsonWriter and read one from a
 * JsonReader, and either may throw IOException.
 */
package talnolor;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

public abstract class JsonAdapter<T> {

    public abstract void write(JsonWriter out, T value) throws IOException;

    public abstract T read(JsonReader in) throws IOException;
}
