/*
 * Enumerates a single platform, ANDROID with number 0. forNumber(0) returns it and any other
 * number returns null, which RegistrationBuilder uses to skip unknown platform values.
 */
package com.urbanairship.push.protocol;

public enum Platform {
    ANDROID(0, 0);
    
    static private com.google.c.l<Platform> internalValueMap;
    final private int index;
    final private int number;

    static {
        internalValueMap = new PlatformMap();
    }

    private Platform(int index, int number) {
        this.index = index;
        this.number = number;
    }

    public static Platform forNumber(int n) {
        Platform platform = n != 0 ? null : ANDROID;
        return platform;
    }

    public final int getNumber() {
        return this.number;
    }
}
