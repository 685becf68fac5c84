/*
 * Holds an echo record of a text string and a data value of type com.google.c.c, each paired with
 * a flag saying whether it was set. EchoBuilder fills these package-private fields. c() computes
 * the size from the set fields once and caches it. a() calls c() before passing text as field 1
 * and data as field 2. isComplete() needs both flags.
 */
package com.urbanairship.push.protocol;

import java.io.IOException;

public final class Echo
extends com.google.c.i {
    private static final Echo defaultInstance = new Echo((byte) 0);
    boolean dataSet;
    boolean textSet;
    String text = "";
    /**
     * Starts as the constant com.google.c.c.a, so getData() returns that value whenever hasData()
     * is false.
     */
    com.google.c.c data = com.google.c.c.a;
    /**
     * -1 marks the size as not yet computed; after c() runs the cached value is returned
     * unchanged.
     */
    private int memoizedSize = -1;

    private Echo() {
    }

    private Echo(byte by) {
    }

    Echo(char ch) {
        this();
    }

    public static Echo getDefaultInstance() {
        return defaultInstance;
    }

    public static EchoBuilder newBuilder() {
        return EchoBuilder.create();
    }

    @Override
    public final void a(com.google.c.f output) throws IOException {
        this.c();
        if (this.textSet) {
            output.a(1, this.text);
        }
        if (this.dataSet) {
            output.a(2, this.data);
        }
    }

    @Override
    public final int c() {
        int size = 0;
        if (this.memoizedSize == -1) {
            int total = 0;
            if (this.textSet) {
                total = 0 + com.google.c.f.b(1, this.text);
            }
            size = total;
            if (this.dataSet) {
                size = total + com.google.c.f.b(2, this.data);
            }
            this.memoizedSize = size;
        }
        size = this.memoizedSize;
        return size;
    }

    public final boolean hasText() {
        return this.textSet;
    }

    public final String getText() {
        return this.text;
    }

    public final boolean hasData() {
        return this.dataSet;
    }

    public final com.google.c.c getData() {
        return this.data;
    }

    public final boolean isComplete() {
        if (this.textSet && this.dataSet) {
            return true;
        }
        return false;
    }
}
