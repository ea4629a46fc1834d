/*
 * Gson adapter for Number values: it reads JSON numbers as Double, writes any Number, and maps
 * JSON null to and from Java null.
 */
package talnolor;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

public final class DoubleTypeAdapter
  extends JsonAdapter<Number>
{

  public final Gson owner;

  public DoubleTypeAdapter(Gson owner) {
    super();
    this.owner = owner;
  }

  @Override
  public final Double read(JsonReader reader) throws IOException {
    Double value;
    // When peek returns NULL, the value is consumed with nextNull and null is returned.
    if (reader.peek() == JsonToken.NULL) {
      reader.nextNull();
      value = null;
    } else {
      // Any non-null token goes to nextDouble, which throws if the token is neither a number nor a
      // numeric string.
      value = Double.valueOf(reader.nextDouble());
    }
    return value;
  }

  @Override
  public final void write(JsonWriter writer, Number value) throws IOException {
    if (value == null) {
      writer.nullValue();
    } else {
      double x = value.doubleValue();

      // checkValidFloatingPoint throws IllegalArgumentException for NaN or infinite values, so
      // they never reach the writer; the original Number is written, not the converted double.
      Gson.checkValidFloatingPoint(x);

      writer.value(value);

    }
  }
}
