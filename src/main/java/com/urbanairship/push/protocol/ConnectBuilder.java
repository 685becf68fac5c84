/*
 * Builds a Connect either field by field or from tagged input, and gives the finished message away
 * once. The builder owns one mutable Connect made in create(). The setters write straight into it,
 * and mergeFrom routes each tag to a setter. build() detaches the message by nulling the field, so
 * one builder yields one message. The inherited a, b and clone entry points all lead to either
 * copy() or mergeFrom.
 */
package com.urbanairship.push.protocol;

public final class ConnectBuilder
extends com.google.c.j {
    private Connect message;

    private ConnectBuilder() {
    }

    // Reads tagged fields until the end of input or an unknown field that cannot be skipped.
    private ConnectBuilder mergeFrom(com.google.c.e input) {
        while (true) {
            int tag = input.a();
            // Tag 10 is 1×8+2 and tag 18 is 2×8+2, pairing with the field numbers 1 (name) and 2
            // (token) that Connect.a passes on writing.
            switch (tag) {
                default: {
                    if (input.b(tag)) continue;
                }
                case 0: {
                    return this;
                }
                case 10: {
                    this.setName(input.b());
                    continue;
                }
                // Tag 18 falls out of the switch to the setToken call below, and the loop then
                // reads the next tag.
                case 18: 
            }
            this.setToken(input.b());
        }
    }

    private ConnectBuilder setName(String value) {
        // Null is rejected before the flag is touched, so the message never records a field as
        // present while holding a null string.
        if (value == null) {
            throw new NullPointerException();
        }
        this.message.nameSet = true;
        this.message.name = value;
        return this;
    }

    private ConnectBuilder setToken(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.message.tokenSet = true;
        this.message.token = value;
        return this;
    }

    static ConnectBuilder create() {
        ConnectBuilder connectBuilder = new ConnectBuilder();
        connectBuilder.message = new Connect('\0');
        return connectBuilder;
    }

    /**
     * Makes a fresh builder and replays only the set fields through the setters, so the copy holds
     * a separate Connect with the same flags and values.
     */
    private ConnectBuilder copy() {
        ConnectBuilder connectBuilder = ConnectBuilder.create();
        Connect connect = this.message;
        if (connect != Connect.getDefaultInstance()) {
            if (connect.hasName()) {
                connectBuilder.setName(connect.getName());
            }
            if (connect.hasToken()) {
                connectBuilder.setToken(connect.getToken());
            }
        }
        return connectBuilder;
    }

    @Override
    public final com.google.c.b a() {
        return this.copy();
    }

    @Override
    public final com.google.c.b a(com.google.c.e input, com.google.c.h registry) {
        return this.mergeFrom(input);
    }

    @Override
    public final com.google.c.j b() {
        return this.copy();
    }

    @Override
    public final com.google.c.o b(com.google.c.e input, com.google.c.h registry) {
        return this.mergeFrom(input);
    }

    /**
     * No completeness check is made here, so a Connect missing name or token is still returned;
     * Envelope.isComplete() is where a connect's completeness is tested. A second call throws
     * IllegalStateException because message is null by then.
     */
    public final Connect build() {
        if (this.message == null) {
            throw new IllegalStateException("build() has already been called on this Builder.");
        }
        Connect connect = this.message;
        this.message = null;
        return connect;
    }

    @Override
    public final Object clone() {
        return this.copy();
    }
}
