/*
 * Empty abstract base class, with no fields, methods or constructors.
 */
package com.branozo.onesdk;

public abstract class PlaceholderBaseJ {}
