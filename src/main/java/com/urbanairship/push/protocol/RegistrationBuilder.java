/*
 * Builds a Registration by public setters or from tagged input, and gives it away once through
 * build(). create() attaches a fresh Registration. Each setter rejects null, then stores the value
 * and sets its flag. mergeFrom routes tags to those setters, turns the platform number into a
 * Platform, and parses each field-6 entry through its own MessageBuilder. build() checks
 * completeness, wraps a replaced entries list as unmodifiable and nulls the builder's reference.
 * copy() replays set fields into a new builder for the inherited a, b and clone entry points.
 */
package com.urbanairship.push.protocol;

import java.util.ArrayList;
import java.util.Collections;

public final class RegistrationBuilder
extends com.google.c.j {
    private Registration message;

    private RegistrationBuilder() {
    }

    // Reads tagged fields until the end of input or an unknown field that cannot be skipped.
    private RegistrationBuilder mergeFrom(com.google.c.e input, com.google.c.h registry) {
        while (true) {
            int tag = input.a();
            // Tags are the field number times eight plus a low part. 10, 26, 34 and 42 are fields
            // 1, 3, 4 and 5 with low part 2. 16 is field 2 with low part 0 and is read as a number
            // by input.d() rather than as a string.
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
                case 16: {
                    // Unknown platform numbers are ignored.
                    Platform platform = Platform.forNumber(input.d());
                    // A null from forNumber leaves platformSet false, so a registration whose only
                    // platform value was unknown later fails isComplete().
                    if (platform == null) continue;
                    this.setPlatform(platform);
                    continue;
                }
                case 26: {
                    this.setDeviceId(input.b());
                    continue;
                }
                case 34: {
                    this.setAppKey(input.b());
                    continue;
                }
                case 42: {
                    this.setVersion(input.b());
                    continue;
                }
                // Tag 50 (6×8+2) leaves the switch and is parsed as a nested Message below.
                case 50: 
            }
            // Each entry is read through its own new MessageBuilder, so no two entries share a
            // Message; the registry is passed down unchanged.
            MessageBuilder messageBuilder = Message.newBuilder();
            input.a(messageBuilder, registry);
            Message entry = messageBuilder.build();
            if (entry == null) {
                throw new NullPointerException();
            }
            // Switches away from the shared empty list before the first add, since
            // Collections.emptyList() rejects add with UnsupportedOperationException.
            if (this.message.entries.isEmpty()) {
                this.message.entries = new ArrayList<Message>();
            }
            this.message.entries.add(entry);
        }
    }

    static RegistrationBuilder create() {
        RegistrationBuilder registrationBuilder = new RegistrationBuilder();
        registrationBuilder.message = new Registration('\0');
        return registrationBuilder;
    }

    private RegistrationBuilder copy() {
        RegistrationBuilder registrationBuilder = RegistrationBuilder.create();
        Registration registration = this.message;
        if (registration != Registration.getDefaultInstance()) {
            if (registration.hasName()) {
                registrationBuilder.setName(registration.getName());
            }
            if (registration.hasPlatform()) {
                registrationBuilder.setPlatform(registration.getPlatform());
            }
            if (registration.hasDeviceId()) {
                registrationBuilder.setDeviceId(registration.getDeviceId());
            }
            if (registration.hasAppKey()) {
                registrationBuilder.setAppKey(registration.getAppKey());
            }
            if (registration.hasVersion()) {
                registrationBuilder.setVersion(registration.getVersion());
            }
            // Entries are appended by reference, so the copy and the original share the Message
            // objects but each has its own list.
            if (!registration.entries.isEmpty()) {
                if (registrationBuilder.message.entries.isEmpty()) {
                    registrationBuilder.message.entries = new ArrayList<Message>();
                }
                registrationBuilder.message.entries.addAll(registration.entries);
            }
        }
        return registrationBuilder;
    }

    @Override
    public final com.google.c.b a() {
        return this.copy();
    }

    @Override
    public final com.google.c.b a(com.google.c.e input, com.google.c.h registry) {
        return this.mergeFrom(input, registry);
    }

    public final RegistrationBuilder setPlatform(Platform platform) {
        if (platform == null) {
            throw new NullPointerException();
        }
        this.message.platformSet = true;
        this.message.platform = platform;
        return this;
    }

    /**
     * Ensures the entries list is a mutable ArrayList, then passes the iterable and that list to
     * the inherited a method.
     */
    public final RegistrationBuilder addAllEntries(Iterable<? extends Message> iterable) {
        if (this.message.entries.isEmpty()) {
            this.message.entries = new ArrayList<Message>();
        }
        a(iterable, this.message.entries);
        return this;
    }

    public final RegistrationBuilder setName(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.message.nameSet = true;
        this.message.name = value;
        return this;
    }

    @Override
    public final com.google.c.j b() {
        return this.copy();
    }

    @Override
    public final com.google.c.o b(com.google.c.e input, com.google.c.h registry) {
        return this.mergeFrom(input, registry);
    }

    public final RegistrationBuilder setDeviceId(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.message.deviceIdSet = true;
        this.message.deviceId = value;
        return this;
    }

    public final Registration build() {
        // Completeness is tested first, so an incomplete message throws com.google.c.p and stays
        // on the builder for more setter calls. After a successful build, message is null, this
        // test is skipped, and the IllegalStateException below fires.
        if (this.message != null && !this.message.isComplete()) {
            throw new com.google.c.p();
        }
        if (this.message == null) {
            throw new IllegalStateException("build() has already been called on this Builder.");
        }
        // Identity test against Collections.EMPTY_LIST. An untouched list is already immutable;
        // any replaced list, even one left empty, is wrapped in an unmodifiable view.
        if (this.message.entries != Collections.EMPTY_LIST) {
            this.message.entries = Collections.unmodifiableList(this.message.entries);
        }
        Registration registration = this.message;
        // The builder drops its reference, so later setter calls hit a null message and throw
        // NullPointerException instead of changing the returned Registration.
        this.message = null;
        return registration;
    }

    public final RegistrationBuilder setAppKey(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.message.appKeySet = true;
        this.message.appKey = value;
        return this;
    }

    @Override
    public final Object clone() {
        return this.copy();
    }

    public final RegistrationBuilder setVersion(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.message.versionSet = true;
        this.message.version = value;
        return this;
    }
}
