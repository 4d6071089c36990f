/*
 * Declares an empty abstract class with no members or behaviour.
 */
package com.branozo.onesdk;

public abstract class AbstractPlaceholder {
}
