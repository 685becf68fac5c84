/*
 * Implements com.google.c.l for Platform with only a package-private constructor; Platform keeps
 * one instance in internalValueMap.
 */
package com.urbanairship.push.protocol;

final class PlatformMap
implements com.google.c.l<Platform> {
    PlatformMap() {
    }
}
