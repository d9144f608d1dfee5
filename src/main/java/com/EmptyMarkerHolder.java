/*
 * Holds a nested empty interface that types can implement as a marker.
 */
package com;

public interface EmptyMarkerHolder {
  interface EmptyMarker {}
}
