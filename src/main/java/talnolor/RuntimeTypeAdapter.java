package talnolor;

import com.google.gson.Gson;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

/**
 * Internal type adapter that prefers to use runtime type adapter over static type adapters.
 */
public final class RuntimeTypeAdapter<T> extends JsonAdapter<T> {
    public final Gson gson;
    public final JsonAdapter<T> delegate;
    public final Type type;

    public RuntimeTypeAdapter(Gson gson, JsonAdapter<T> delegate, Type type) {
        this.gson = gson;
        this.delegate = delegate;
        this.type = type;
    }

    @Override
    public T read(JsonReader in) throws ConfigIOException, MalformedURLException, UnknownHostException {
        return delegate.read(in);
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        // Order of preference for choosing type adapters
        // First preference: a type adapter registered for the runtime type
        // Second preference: a type adapter registered for the declared type
        // Third preference: reflective type adapter for the runtime type (if it is a subclass of the declared type)
        // Fourth preference: reflective type adapter for the declared type

        JsonAdapter chosen = delegate;
        Type runtimeType = type;
        // Switches to the value's class only for Object, a type variable or a plain Class.
        // Parameterized declared types and null values keep the delegate. Example: declared Object
        // holding an Integer looks up the Integer adapter.
        if (value != null && (runtimeType == Object.class || runtimeType instanceof TypeVariable<?> || runtimeType instanceof Class<?>)) {
            runtimeType = value.getClass();
        }
        // Identity check. When the value's class equals the declared class, no lookup happens.
        if (runtimeType != type) {
            chosen = gson.getAdapter(new TypeToken<>(runtimeType));
            if (chosen instanceof ReflectiveTypeAdapterFactory.Adapter && !(delegate instanceof ReflectiveTypeAdapterFactory.Adapter)) {
                // an adapter for the declared type wins over the reflective one for the runtime type
                chosen = delegate;
            }
        }

        // A null value is always written by the delegate.
        chosen.write(out, value);
    }
}
