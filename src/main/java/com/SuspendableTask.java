/*
 * Marks a Task subtype that adds no members of its own.
 */
package com;

public interface SuspendableTask extends Task {
}
