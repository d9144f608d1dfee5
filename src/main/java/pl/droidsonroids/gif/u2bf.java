/*
 * Runs one step of a repeating playback loop. It asks for the next delay, stores the time the next
 * step is due on the uptime clock, queues itself again with that delay while the playback is
 * visible and its flags allow it, and posts messages through the playback's message target.
 */
package pl.droidsonroids.gif;

import android.os.SystemClock;

import com.BaseTask;

import java.util.concurrent.TimeUnit;

public class u2bf extends BaseTask {
    public u2bf(u2bb playback) {
        super(playback);
    }

    @Override
    public void doWork() {
        final u2bb playback = this.playback;

        final long renderDelay = playback.ᵎ.ᵢ(playback.ᴵ);

        // a negative delay means no further frame is to be rendered
        if (renderDelay >= 0) {
            // The stored time is uptime plus delay: for example, uptime 10,000 with a delay of 40
            // stores 10,040. The message sent below uses that same time.
            playback.ـ = SystemClock.uptimeMillis() + renderDelay;

            if (playback.isVisible() && playback.י) {
                if (!playback.ﹶ) {
                    // This task is removed before it is scheduled again, so a copy that is already
                    // queued is not left beside the new one.
                    playback.ˑ.remove(this);
                    playback.ᴵᴵ = playback.ˑ.schedule(this, renderDelay, TimeUnit.MILLISECONDS);
                }
            }

            if (!playback.ᵔ.isEmpty() && playback.ʼ() == playback.ᵎ.ˏ() - 1) {
                playback.ﾞ.sendEmptyMessageAtTime(playback.ʽ(), playback.ـ);
            }
        } else {
            // Long.MIN_VALUE marks that no step is due. Clearing the flag stops the rescheduling
            // above on later runs.
            playback.ـ = Long.MIN_VALUE;
            playback.י = false;
        }

        // A -1 message is posted only when none is already pending. Its time of 0 is already past.
        if (playback.isVisible() && !playback.ﾞ.hasMessages(-1)) {
            playback.ﾞ.sendEmptyMessageAtTime(-1, 0L);
        }
    }
}
