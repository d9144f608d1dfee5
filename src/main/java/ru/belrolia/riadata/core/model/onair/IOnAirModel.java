/*
 * Serializable model whose one method returns its broadcasts as a mutable ArrayList of IBroadcast.
 */
package ru.belrolia.riadata.core.model.onair;

import java.io.Serializable;
import java.util.ArrayList;

import ru.belrolia.riadata.core.model.broadcast.IBroadcast;

public interface IOnAirModel extends Serializable {
    ArrayList<IBroadcast> getBroadcasts();
}
