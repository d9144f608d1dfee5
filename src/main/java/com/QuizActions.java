package com;

import android.text.TextUtils;

import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.Quiz;

/** Opens a quiz: its page on the site (the quiz's own address, else the article's). */
public final class QuizActions {
    private QuizActions() {
    }

    public static void startQuiz(Quiz quiz, String headlineUrl) {
        String url = TextUtils.isEmpty(quiz.getArticleUrl()) ? headlineUrl : quiz.getArticleUrl();
        if (!TextUtils.isEmpty(url)) {
            IntentUtils.openUrl(ReaderApp.getAppContext(), url);
        }
    }

    /** Opens the quiz from its cover. */
    public static void openQuiz(Quiz quiz) {
        startQuiz(quiz, null);
    }
}
