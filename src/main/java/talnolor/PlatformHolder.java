package talnolor;

import de.talnolor.platform.Platform;

/**
 * The device's services platform. This build runs without Huawei services, so it answers GOOGLE.
 */
public class PlatformHolder {
    public static PlatformHolder instance = new PlatformHolder();

    public Platform getPlatform() {
        return Platform.GOOGLE;
    }
}
