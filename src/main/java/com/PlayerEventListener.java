/*
 * Interface adding nothing beyond the callbacks of Player.Listener.
 */
package com;

import com.google.android.exoplayer2.Player;

public interface PlayerEventListener extends Player.Listener {
}
