/*
 * Declares an empty public final class with no fields, constructors or methods.
 */
package com.urbanairship.push.protocol;

public final class ProtocolOuter {
}
