/*
 * Declares an empty final class with no fields or methods.
 */
package com.obnomex.munchenmerkur;

public final class EmptyHolder {}
