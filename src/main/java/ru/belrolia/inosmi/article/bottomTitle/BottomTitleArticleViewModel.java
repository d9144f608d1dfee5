/*
 * View model that holds the title and the already formatted country suffix for the bottom title
 * binding. Both start as empty strings, and the setters store whatever they are given, including
 * null.
 */
package ru.belrolia.inosmi.article.bottomTitle;

import android.app.Application;

import com.BaseViewModel;

public final class BottomTitleArticleViewModel extends BaseViewModel {
    private String title = "";
    private String country = "";

    public BottomTitleArticleViewModel(Application application) {
        super(application);
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getCountry() {
        return this.country;
    }

    public final void setCountry(String country) {
        this.country = country;
    }
}
