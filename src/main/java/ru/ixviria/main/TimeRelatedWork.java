/*
 * Races work(), run on the four-thread pool, against a timer of time_limit() milliseconds and
 * reports the outcome once. It calls success() if work() returns first, and not_success() if
 * work() throws or the timer fires first. Both callbacks run under lock and set their own flag, so
 * whichever comes second sees the other's flag and stays silent.
 */
package ru.ixviria.main;

import android.os.Handler;

public abstract class TimeRelatedWork {

    public abstract long time_limit();

    public abstract void work();

    public abstract void success();

    public abstract void not_success();


    // Результат определяет то, что наступит раньше: завершение работы или истечение времени.
    boolean is_uptime = false;
    boolean is_end_operation = false;
    Integer lock = 1;
    /**
     * Incremented by each start(). Callbacks compare it with the value captured at their own start
     * and return early if a newer start() has begun; e.g. after two starts, only callbacks tagged
     * 2 can report.
     */
    int generation = 0;

    public final TimeRelatedWork start() {
        final int current;
        synchronized (lock) {
            current = ++generation;
            is_uptime = false;
            is_end_operation = false;
        }

        ThreadTransanction.execute_http(TimeRelatedWork.this.toString(), new ThreadTransanction.ThreadRunnable<Object>() {

                    @Override
                    public Object run() {
                        work();
                        // Returns a non-null value, so an OK result takes the success path; null
                        // arrives only with CANCEL, when work() throws.
                        return 0;
                    }

                    @Override
                    public void result(ThreadTransanction.ThreadStatus threadStatus, Object o) {
                        synchronized (lock) {
                            if (current != generation)
                                return;
                            is_end_operation = true;

                            if (o != null) {
                                if (!is_uptime)
                                    success();
                            } else {
                                if (!is_uptime)
                                    not_success();
                            }
                        }
                    }
                }
        );


        // The no-argument Handler binds to the calling thread's looper, so start() must be called
        // on a thread that has one, and the timeout runs on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (current != generation)
                        return;
                    is_uptime = true;
                    if (!is_end_operation)
                        not_success();
                }
            }
        }, time_limit());
        return this;
    }


}
