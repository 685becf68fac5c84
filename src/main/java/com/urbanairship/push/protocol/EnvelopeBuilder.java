/*
 * Fills an Envelope from tagged input. create() gives the builder a fresh Envelope. mergeFrom
 * reads tags and routes them to private setters; for field 5 it parses a nested Connect through
 * that type's own builder and appends it. Envelope.parseFrom then reaches into the package-private
 * message field to check, finish and detach the result. copy() replays set fields into a new
 * builder, and the inherited a, b and clone entry points lead to copy() or mergeFrom.
 */
package com.urbanairship.push.protocol;

import java.util.ArrayList;

public final class EnvelopeBuilder
extends com.google.c.j {
    /**
     * Package-private so Envelope.parseFrom can check and detach it; null once detached.
     */
    Envelope message;

    private EnvelopeBuilder() {
    }

    private EnvelopeBuilder setAppKey(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.message.appKeySet = true;
        this.message.appKey = value;
        return this;
    }

    private EnvelopeBuilder setChannelId(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.message.channelIdSet = true;
        this.message.channelId = value;
        return this;
    }

    private EnvelopeBuilder setDeviceId(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.message.deviceIdSet = true;
        this.message.deviceId = value;
        return this;
    }

    // Reads tagged fields until the end of input or an unknown field that cannot be skipped.
    private EnvelopeBuilder mergeFrom(com.google.c.e input, com.google.c.h registry) {
        while (true) {
            int tag = input.a();
            // Tags 10, 18, 26 and 34 are the field numbers 1 to 4 times eight plus 2, matching the
            // numbers Envelope.a passes for appKey, channelId, deviceId and message.
            switch (tag) {
                default: {
                    if (input.b(tag)) continue;
                }
                case 0: {
                    return this;
                }
                case 10: {
                    this.setAppKey(input.b());
                    continue;
                }
                case 18: {
                    this.setChannelId(input.b());
                    continue;
                }
                case 26: {
                    this.setDeviceId(input.b());
                    continue;
                }
                case 34: {
                    this.setMessage(input.b());
                    continue;
                }
                // Tag 42 (5×8+2) leaves the switch and is handled by the nested-Connect code
                // below.
                case 42: 
            }
            // Each field-5 occurrence gets its own new ConnectBuilder, so no two list entries
            // share a Connect; the registry is passed down unchanged.
            ConnectBuilder connectBuilder = Connect.newBuilder();
            input.a(connectBuilder, registry);
            // ConnectBuilder.build() does not test completeness, so an incomplete connect is
            // accepted here and only makes Envelope.isComplete() return false later.
            Connect connect = connectBuilder.build();
            if (connect == null) {
                throw new NullPointerException();
            }
            // Replaces the shared empty list before adding, because add on Collections.emptyList()
            // throws UnsupportedOperationException.
            if (this.message.connects.isEmpty()) {
                this.message.connects = new ArrayList<Connect>();
            }
            this.message.connects.add(connect);
        }
    }

    private EnvelopeBuilder setMessage(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.message.messageSet = true;
        this.message.message = value;
        return this;
    }

    static EnvelopeBuilder create() {
        EnvelopeBuilder envelopeBuilder = new EnvelopeBuilder();
        envelopeBuilder.message = new Envelope('\0');
        return envelopeBuilder;
    }

    private EnvelopeBuilder copy() {
        EnvelopeBuilder envelopeBuilder = EnvelopeBuilder.create();
        Envelope envelope = this.message;
        if (envelope != Envelope.getDefaultInstance()) {
            if (envelope.hasAppKey()) {
                envelopeBuilder.setAppKey(envelope.getAppKey());
            }
            if (envelope.hasChannelId()) {
                envelopeBuilder.setChannelId(envelope.getChannelId());
            }
            if (envelope.hasDeviceId()) {
                envelopeBuilder.setDeviceId(envelope.getDeviceId());
            }
            if (envelope.hasMessage()) {
                envelopeBuilder.setMessage(envelope.getMessage());
            }
            // Connect objects are appended by reference, not copied, so both envelopes share them
            // while each has its own list.
            if (!envelope.connects.isEmpty()) {
                if (envelopeBuilder.message.connects.isEmpty()) {
                    envelopeBuilder.message.connects = new ArrayList<Connect>();
                }
                envelopeBuilder.message.connects.addAll(envelope.connects);
            }
        }
        return envelopeBuilder;
    }

    @Override
    public final com.google.c.b a() {
        return this.copy();
    }

    @Override
    public final com.google.c.b a(com.google.c.e input, com.google.c.h registry) {
        return this.mergeFrom(input, registry);
    }

    @Override
    public final com.google.c.j b() {
        return this.copy();
    }

    @Override
    public final com.google.c.o b(com.google.c.e input, com.google.c.h registry) {
        return this.mergeFrom(input, registry);
    }

    @Override
    public final Object clone() {
        return this.copy();
    }
}
