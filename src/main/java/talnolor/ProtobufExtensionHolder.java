package talnolor;

public final class ProtobufExtensionHolder {
  public static final LiteExtensionSchema instance = new LiteExtensionSchema();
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
