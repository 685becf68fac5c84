/*
 * Holds a registration with five optional fields (name, platform, deviceId, appKey, version), each
 * with a set flag, plus a repeated list of Message entries. RegistrationBuilder fills the
 * package-private fields, and its build() wraps the entries and detaches the object. c() caches
 * the size of the set fields and all entries. a() writes the five fields as fields 1 to 5, then
 * one field-6 entry per list element. isComplete() needs all five flags and every entry complete.
 */
package com.urbanairship.push.protocol;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class Registration
extends com.google.c.i {
    private static final Registration defaultInstance;
    boolean appKeySet;
    boolean deviceIdSet;
    boolean nameSet;
    /**
     * Every constructor sets this to ANDROID, so getPlatform() returns ANDROID even when
     * hasPlatform() is false; only platformSet shows whether a platform was actually given.
     */
    Platform platform;
    boolean platformSet;
    boolean versionSet;
    String name = "";
    String deviceId = "";
    String appKey = "";
    String version = "";
    /**
     * Starts as the shared immutable empty list; RegistrationBuilder replaces it before adding.
     */
    List<Message> entries = Collections.emptyList();
    private int memoizedSize = -1;

    static {
        // defaultInstance is the identity RegistrationBuilder.copy() compares against.
        defaultInstance = new Registration((byte) 0);
        defaultInstance.platform = Platform.ANDROID;
    }

    private Registration() {
        this.platform = Platform.ANDROID;
    }

    private Registration(byte by) {
        this.platform = Platform.ANDROID;
    }

    Registration(char ch) {
        this();
    }

    public static Registration getDefaultInstance() {
        return defaultInstance;
    }

    public static RegistrationBuilder newBuilder() {
        return RegistrationBuilder.create();
    }

    @Override
    public final void a(com.google.c.f output) throws IOException {
        this.c();
        if (this.nameSet) {
            output.a(1, this.name);
        }
        if (this.platformSet) {
            // The platform is passed as the number from getNumber(), so ANDROID goes out as 0
            // under field 2.
            output.a(2, this.platform.getNumber());
        }
        if (this.deviceIdSet) {
            output.a(3, this.deviceId);
        }
        if (this.appKeySet) {
            output.a(4, this.appKey);
        }
        if (this.versionSet) {
            output.a(5, this.version);
        }
        Iterator<Message> iterator = this.entries.iterator();
        while (iterator.hasNext()) {
            output.a(6, iterator.next());
        }
    }

    @Override
    public final int c() {
        int size = 0;
        if (this.memoizedSize == -1) {
            Iterator<Message> iterator;
            int total = 0;
            if (this.nameSet) {
                total = 0 + com.google.c.f.b(1, this.name);
            }
            size = total;
            if (this.platformSet) {
                size = total + com.google.c.f.b(2, this.platform.getNumber());
            }
            total = size;
            if (this.deviceIdSet) {
                total = size + com.google.c.f.b(3, this.deviceId);
            }
            size = total;
            if (this.appKeySet) {
                size = total + com.google.c.f.b(4, this.appKey);
            }
            total = size;
            if (this.versionSet) {
                total = size + com.google.c.f.b(5, this.version);
            }
            size = total;
            iterator = this.entries.iterator();
            while (iterator.hasNext()) {
                size += com.google.c.f.b(6, iterator.next());
            }
            this.memoizedSize = size;
        }
        size = this.memoizedSize;
        return size;
    }

    public final boolean hasName() {
        return this.nameSet;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean hasPlatform() {
        return this.platformSet;
    }

    public final Platform getPlatform() {
        return this.platform;
    }

    public final boolean hasDeviceId() {
        return this.deviceIdSet;
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    public final boolean hasAppKey() {
        return this.appKeySet;
    }

    public final String getAppKey() {
        return this.appKey;
    }

    public final boolean hasVersion() {
        return this.versionSet;
    }

    public final String getVersion() {
        return this.version;
    }

    /**
     * Example: with all five flags set and entries empty, the first hasNext() fails and true is
     * returned. If version alone is missing, the fifth check returns false before the list is
     * looked at.
     */
    public final boolean isComplete() {
        boolean namePresent = this.nameSet;
        boolean result = false;
        if (!namePresent) return result;
        if (!this.platformSet) return result;
        if (!this.deviceIdSet) return result;
        if (!this.appKeySet) return result;
        if (!this.versionSet) return result;
        Iterator<Message> iterator = this.entries.iterator();
        do {
            if (!iterator.hasNext()) return true;
        } while (iterator.next().isComplete());
        return false;
    }

}
