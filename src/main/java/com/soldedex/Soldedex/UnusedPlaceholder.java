/*
 * Declares an empty public final class with no members.
 */
package com.soldedex.Soldedex;

public final class UnusedPlaceholder {}
