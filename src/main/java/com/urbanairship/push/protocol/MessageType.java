/*
 * Enumerates five message kinds, each carrying an index and a number that are equal in every
 * constant. forNumber converts a number back to its constant, and getNumber goes the other way.
 */
package com.urbanairship.push.protocol;

public enum MessageType {
    REGISTER(0, 0),
    DEVICE_CONNECT(1, 1),
    PUSH_NOTIFICATION(2, 2),
    ECHO(3, 3),
    HELLO(4, 4);
    
    static private com.google.c.l<MessageType> internalValueMap;
    final private int index;
    final private int number;

    static {
        // Assigned once during class initialization, after all five constants exist.
        internalValueMap = new MessageTypeMap();
    }

    private MessageType(int index, int number) {
        this.index = index;
        this.number = number;
    }

    /**
     * Numbers 0 to 3 return inside the switch, and 4 leaves it to return HELLO below. Any other
     * value, negative ones included, returns null, so callers must test for null.
     */
    public static MessageType forNumber(int n) {
        MessageType messageType;
        switch (n) {
            case 0: {
                messageType = REGISTER;
                return messageType;
            }
            case 1: {
                messageType = DEVICE_CONNECT;
                return messageType;
            }
            case 2: {
                messageType = PUSH_NOTIFICATION;
                return messageType;
            }
            case 3: {
                messageType = ECHO;
                return messageType;
            }
            default: {
                messageType = null;
                return messageType;
            }
            case 4: 
        }
        messageType = HELLO;
        return messageType;
    }

    public final int getNumber() {
        return this.number;
    }
}
