/*
 * Runs an AsyncTask on an executor that the App looks up by name.
 */
package ru.belrolia.inosmi.common;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

import ru.belrolia.inosmi.app.App;

public abstract class CustomThreadAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    public final AsyncTask<Params, Progress, Result> executeOnThreadCustomExecutor(String name, Params... params) {
        Executor threadPoolExecutor = App.getInstance().getThreadPoolExecutor(name);
        if(threadPoolExecutor != null) {
            return executeOnExecutor(threadPoolExecutor, params);
        }
        // When no executor exists under that name, the task is not started and the method returns
        // null, so callers must check the result.
        return null;
    }
}
