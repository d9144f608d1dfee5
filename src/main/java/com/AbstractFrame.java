/*
 * Declares an empty abstract base class with no fields or methods.
 */
package com;

public abstract class AbstractFrame {
}
