/*
 * Implements com.google.c.l for MessageType with only a package-private constructor; MessageType
 * keeps one instance in internalValueMap.
 */
package com.urbanairship.push.protocol;

final class MessageTypeMap
implements com.google.c.l<MessageType> {
    MessageTypeMap() {
    }
}
