/*
 * Holds an envelope with four optional strings (appKey, channelId, deviceId, message), each with a
 * set flag, plus a repeated list of Connect records. EnvelopeBuilder fills the package-private
 * fields while parsing. parseFrom drives that builder and takes its message out, wrapping a
 * replaced connects list as unmodifiable. c() caches the summed size of the set strings and every
 * connect. a() fills that cache, writes fields 1 to 4, then one field-5 entry per connect in list
 * order. isComplete() requires appKey, channelId, deviceId and every connect to be complete, but
 * not message.
 */
package com.urbanairship.push.protocol;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class Envelope
extends com.google.c.i {
    private static final Envelope defaultInstance = new Envelope((byte) 0);
    boolean appKeySet;
    boolean channelIdSet;
    boolean deviceIdSet;
    boolean messageSet;
    String appKey = "";
    String channelId = "";
    String deviceId = "";
    String message = "";
    /**
     * Starts as the shared immutable empty list; the builder swaps in an ArrayList before its
     * first add.
     */
    List<Connect> connects = Collections.emptyList();
    private int memoizedSize = -1;

    private Envelope() {
    }

    private Envelope(byte by) {
    }

    Envelope(char ch) {
        this();
    }

    /**
     * Parses through the builder's inherited a(data), then performs the finishing steps inline: a
     * completeness test, a null test, wrapping the list, and detaching the message.
     */
    public static Envelope parseFrom(com.google.c.c data) throws com.google.c.m {
        EnvelopeBuilder envelopeBuilder = (EnvelopeBuilder)EnvelopeBuilder.create().a(data);
        if (!envelopeBuilder.message.isComplete()) {
            throw new com.google.c.p().a();
        }
        if (envelopeBuilder.message == null) {
            throw new IllegalStateException("build() has already been called on this Builder.");
        }
        // Identity test against Collections.EMPTY_LIST. A list the builder never replaced is
        // already the immutable shared list; any ArrayList, even one still empty, is wrapped in an
        // unmodifiable view.
        if (envelopeBuilder.message.connects != Collections.EMPTY_LIST) {
            envelopeBuilder.message.connects = Collections.unmodifiableList((List<Connect>)envelopeBuilder.message.connects);
        }
        Envelope envelope = envelopeBuilder.message;
        // Nulling the builder's reference leaves the returned Envelope as the only holder of that
        // message.
        envelopeBuilder.message = null;
        return envelope;
    }

    public static Envelope getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public final void a(com.google.c.f output) throws IOException {
        this.c();
        if (this.appKeySet) {
            output.a(1, this.appKey);
        }
        if (this.channelIdSet) {
            output.a(2, this.channelId);
        }
        if (this.deviceIdSet) {
            output.a(3, this.deviceId);
        }
        if (this.messageSet) {
            output.a(4, this.message);
        }
        Iterator<Connect> iterator = this.connects.iterator();
        while (iterator.hasNext()) {
            output.a(5, iterator.next());
        }
    }

    @Override
    public final int c() {
        int size = 0;
        if (this.memoizedSize == -1) {
            Iterator<Connect> iterator;
            int total = 0;
            if (this.appKeySet) {
                total = 0 + com.google.c.f.b(1, this.appKey);
            }
            size = total;
            if (this.channelIdSet) {
                size = total + com.google.c.f.b(2, this.channelId);
            }
            total = size;
            if (this.deviceIdSet) {
                total = size + com.google.c.f.b(3, this.deviceId);
            }
            size = total;
            if (this.messageSet) {
                size = total + com.google.c.f.b(4, this.message);
            }
            // Unlike the four strings, the list has no presence flag: each element adds its own
            // field-5 term, and an empty list adds nothing.
            iterator = this.connects.iterator();
            total = size;
            while (iterator.hasNext()) {
                total += com.google.c.f.b(5, iterator.next());
            }
            this.memoizedSize = total;
        }
        size = this.memoizedSize;
        return size;
    }

    public final boolean hasAppKey() {
        return this.appKeySet;
    }

    public final String getAppKey() {
        return this.appKey;
    }

    public final boolean hasChannelId() {
        return this.channelIdSet;
    }

    public final String getChannelId() {
        return this.channelId;
    }

    public final boolean hasDeviceId() {
        return this.deviceIdSet;
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    public final boolean hasMessage() {
        return this.messageSet;
    }

    public final String getMessage() {
        return this.message;
    }

    public final List<Connect> getConnectsList() {
        return this.connects;
    }

    public final int getConnectsCount() {
        return this.connects.size();
    }

    /**
     * Example: appKey, channelId and deviceId are set, message is unset, and connects holds one
     * Connect with only name set. The three flag checks pass, the loop reaches that connect, its
     * isComplete() is false, the do-while exits, and false is returned. With an empty list the
     * first hasNext() fails and true is returned.
     */
    public final boolean isComplete() {
        boolean appKeyPresent = this.appKeySet;
        boolean result = false;
        if (!appKeyPresent) return result;
        if (!this.channelIdSet) return result;
        if (!this.deviceIdSet) return result;
        Iterator<Connect> iterator = this.connects.iterator();
        do {
            if (!iterator.hasNext()) return true;
        } while (iterator.next().isComplete());
        return false;
    }
}
