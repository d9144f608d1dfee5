package com;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.ixviria.main.ReaderApplication;

/**
 * Runs after the base state has loaded: makes sure the installation has its id and writes the values
 * the screens put while starting.
 */
public class BackgroundTask extends BaseAsyncTask<Void, Void, Void> {
    @Override
    protected Void doInBackground(Void... params) {
        ApiEngineHelper engine = ApiEngineHelper.getInstance();
        engine.getUserId(ReaderApplication.Self());
        engine.commitDutyValues();
        return null;
    }
}
