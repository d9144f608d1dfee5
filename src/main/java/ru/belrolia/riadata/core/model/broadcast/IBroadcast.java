/*
 * Empty marker interface; IOnAirModel exposes its items through getBroadcasts.
 */
package ru.belrolia.riadata.core.model.broadcast;

public interface IBroadcast {
}
