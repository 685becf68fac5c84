/*
 * Holds two repeated lists of Message records, items and extraItems, with no scalar fields.
 * parseFrom hands the input to a new MessageBatchBuilder and passes that builder to its static
 * build method. c() caches the summed size of every element of both lists. a() writes all items as
 * field 1, then all extraItems as field 2, each in list order. isComplete() is true only when
 * every Message in both lists reports complete, so two empty lists count as complete.
 */
package com.urbanairship.push.protocol;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class MessageBatch
extends com.google.c.i {
    private static final MessageBatch defaultInstance = new MessageBatch((byte) 0);
    /**
     * Both lists start as the shared immutable empty list and are only read here.
     */
    List<Message> items = Collections.emptyList();
    List<Message> extraItems = Collections.emptyList();
    private int memoizedSize = -1;

    private MessageBatch() {
    }

    private MessageBatch(byte by) {
    }

    MessageBatch(char ch) {
        this();
    }

    public static MessageBatch parseFrom(com.google.c.c data) throws com.google.c.m {
        return MessageBatchBuilder.build((MessageBatchBuilder)MessageBatchBuilder.create().a(data));
    }

    public static MessageBatch getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public final void a(com.google.c.f output) throws IOException {
        this.c();
        Iterator<Message> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            output.a(1, iterator.next());
        }
        iterator = this.extraItems.iterator();
        while (iterator.hasNext()) {
            output.a(2, iterator.next());
        }
    }

    @Override
    public final int c() {
        int size;
        if (this.memoizedSize == -1) {
            Iterator<Message> iterator;
            size = 0;
            iterator = this.items.iterator();
            while (iterator.hasNext()) {
                size += com.google.c.f.b(1, iterator.next());
            }
            iterator = this.extraItems.iterator();
            while (iterator.hasNext()) {
                size += com.google.c.f.b(2, iterator.next());
            }
            this.memoizedSize = size;
        }
        size = this.memoizedSize;
        return size;
    }

    public final List<Message> getItemsList() {
        return this.items;
    }

    public final List<Message> getExtraItemsList() {
        return this.extraItems;
    }

    /**
     * Example: items holds two complete messages and extraItems holds one incomplete message. The
     * first loop passes both and breaks when hasNext() fails; the second loop meets the incomplete
     * one, leaves the do-while, and returns false.
     */
    public final boolean isComplete() {
        Iterator<Message> iterator = this.items.iterator();
        do {
            if (!iterator.hasNext()) break;
            if (iterator.next().isComplete()) continue;
            return false;
        } while (true);
        iterator = this.extraItems.iterator();
        do {
            if (!iterator.hasNext()) return true;
        } while (iterator.next().isComplete());
        return false;
    }
}
