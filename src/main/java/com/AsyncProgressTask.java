package com;

import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

/** Fills a poll answer's bar up to its share of the votes in small steps, with the percentage beside it. */
public final class AsyncProgressTask extends BaseAsyncTask<Void, Double, Void> {
    private static final int STEPS = 20;
    private final ProgressBar progressBar;
    private final TextView percentView;
    private final double share;

    public AsyncProgressTask(ProgressBar progressBar, TextView percentView, int allVotes, double votes) {
        this.progressBar = progressBar;
        this.percentView = percentView;
        this.share = allVotes == 0 ? 0 : votes * 100.0 / allVotes;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        for (int i = 1; i <= STEPS && !isCancelled(); i++) {
            publishProgress(share * i / STEPS);
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Double... values) {
        double percent = values[0];
        progressBar.setMax(1000);
        progressBar.setProgress((int) Math.round(percent * 10));
        percentView.setText(String.format(Locale.US, "%.1f %%", percent));
    }
}
