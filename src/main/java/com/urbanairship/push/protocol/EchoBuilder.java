/*
 * Builds an Echo through two public setters or by reading tagged input, and releases it once
 * through build(). create() attaches a fresh Echo that the setters and mergeFrom write into.
 * build() refuses an incomplete message and then nulls its reference. copy() serves the inherited
 * a, b and clone entry points by replaying set fields into a new builder.
 */
package com.urbanairship.push.protocol;

public final class EchoBuilder
extends com.google.c.j {
    private Echo message;

    private EchoBuilder() {
    }

    // Reads tagged fields until the end of input or an unknown field that cannot be skipped.
    private EchoBuilder mergeFrom(com.google.c.e input) {
        while (true) {
            int tag = input.a();
            // Tag 10 (1×8+2) sets text. Tag 18 (2×8+2) leaves the switch and sets data from
            // input.c() below.
            switch (tag) {
                default: {
                    if (input.b(tag)) continue;
                }
                case 0: {
                    return this;
                }
                case 10: {
                    this.setText(input.b());
                    continue;
                }
                case 18: 
            }
            this.setData(input.c());
        }
    }

    static EchoBuilder create() {
        EchoBuilder echoBuilder = new EchoBuilder();
        echoBuilder.message = new Echo('\0');
        return echoBuilder;
    }

    /**
     * Only fields whose flag is set are replayed through the setters, so unset fields keep their
     * defaults in the copy.
     */
    private EchoBuilder copy() {
        EchoBuilder echoBuilder = EchoBuilder.create();
        Echo echo = this.message;
        if (echo != Echo.getDefaultInstance()) {
            if (echo.hasText()) {
                echoBuilder.setText(echo.getText());
            }
            if (echo.hasData()) {
                echoBuilder.setData(echo.getData());
            }
        }
        return echoBuilder;
    }

    @Override
    public final com.google.c.b a() {
        return this.copy();
    }

    @Override
    public final com.google.c.b a(com.google.c.e input, com.google.c.h registry) {
        return this.mergeFrom(input);
    }

    /**
     * Public setter: null is refused before the flag is set, which keeps textSet from ever pairing
     * with a null value.
     */
    public final EchoBuilder setText(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.message.textSet = true;
        this.message.text = value;
        return this;
    }

    /**
     * Public setter with the same rule as setText: null throws before dataSet or data changes.
     */
    public final EchoBuilder setData(com.google.c.c data) {
        if (data == null) {
            throw new NullPointerException();
        }
        this.message.dataSet = true;
        this.message.data = data;
        return this;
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
     * Completeness is tested first, so an incomplete message throws com.google.c.p and stays on
     * the builder for more setter calls. After a successful build, message is null, this test is
     * skipped, and the check below throws IllegalStateException.
     */
    public final Echo build() {
        if (this.message != null && !this.message.isComplete()) {
            throw new com.google.c.p();
        }
        if (this.message == null) {
            throw new IllegalStateException("build() has already been called on this Builder.");
        }
        Echo echo = this.message;
        this.message = null;
        return echo;
    }

    @Override
    public final Object clone() {
        return this.copy();
    }
}
