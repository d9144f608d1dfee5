package com;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** An AsyncTask run on a worker thread of its own name: tasks of one name run in turn. */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private static final Map<String, ExecutorService> EXECUTORS = new HashMap<>();

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeOnThreadCustomExecutor(String name, Params... params) {
        ExecutorService executor;
        synchronized (EXECUTORS) {
            String key = name == null ? "" : name;
            executor = EXECUTORS.get(key);
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
                EXECUTORS.put(key, executor);
            }
        }
        return executeOnExecutor(executor, params);
    }
}
