/*
 * Empty abstract base with no members, usable only as a supertype.
 */
package com;

public abstract class PlaceholderBaseFive {}
