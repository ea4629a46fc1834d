package de.talnolor.platform;

/** The mobile services the device offers: Google's or Huawei's. */
public enum Platform {
    GOOGLE,
    HUAWEI
}
