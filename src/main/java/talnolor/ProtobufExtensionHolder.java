/*
 * Holds the lite extension schema and, when the full schema class can be loaded and instantiated,
 * the full one as well; otherwise extensionSchema stays null and callers have to allow for that.
 */
package talnolor;

import com.google.crypto.tink.shaded.protobuf.ExtensionSchema;
import com.google.crypto.tink.shaded.protobuf.ExtensionSchemaLite;

public final class ProtobufExtensionHolder {
  public static final ExtensionSchemaLite instance = new ExtensionSchemaLite();
  public static final ExtensionSchema<?> extensionSchema;

  static {
    ExtensionSchema<?> schema = null;
    try {
      schema = (ExtensionSchema<?>) Class.forName("com.google.crypto.tink.shaded.protobuf.ExtensionSchemaFull")
               .getDeclaredConstructor()
               .newInstance();
    } catch (Exception e) {
      // We'll use null.
    }
    extensionSchema = schema;
  }
}
