/*
 * Holds one connect record of two optional strings, name and token, each paired with a flag saying
 * whether it was set. ConnectBuilder writes these package-private fields directly and hands the
 * object out, after which callers read it through the has and get methods. c() sums a size over
 * the set fields once and caches it in memoizedSize. a() calls c() first and then passes name as
 * field 1 and token as field 2. isComplete() needs both flags.
 */
package com.urbanairship.push.protocol;

import java.io.IOException;

public final class Connect
extends com.google.c.i {
    /**
     * Shared empty instance that ConnectBuilder.copy() compares against by identity.
     */
    private static final Connect defaultInstance = new Connect((byte) 0);
    boolean nameSet;
    boolean tokenSet;
    String name = "";
    String token = "";
    /**
     * -1 means the size has not been computed; once c() has run, later changes to the fields no
     * longer alter the cached value.
     */
    private int memoizedSize = -1;

    private Connect() {
    }

    private Connect(byte by) {
    }

    Connect(char ch) {
        this();
    }

    public static Connect getDefaultInstance() {
        return defaultInstance;
    }

    public static ConnectBuilder newBuilder() {
        return ConnectBuilder.create();
    }

    @Override
    public final void a(com.google.c.f output) throws IOException {
        this.c();
        if (this.nameSet) {
            output.a(1, this.name);
        }
        if (this.tokenSet) {
            output.a(2, this.token);
        }
    }

    @Override
    public final int c() {
        int size = 0;
        if (this.memoizedSize == -1) {
            int total = 0;
            if (this.nameSet) {
                total = 0 + com.google.c.f.b(1, this.name);
            }
            size = total;
            if (this.tokenSet) {
                size = total + com.google.c.f.b(2, this.token);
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

    public final boolean hasToken() {
        return this.tokenSet;
    }

    public final String getToken() {
        return this.token;
    }

    public final boolean isComplete() {
        if (this.nameSet && this.tokenSet) {
            return true;
        }
        return false;
    }
}
