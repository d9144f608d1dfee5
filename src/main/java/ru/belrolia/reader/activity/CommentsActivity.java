/*
 * Shows live comments for one article. It takes the article id and issuer, hosts a
 * ChatCommentsFragment and keeps a WebSocket open while the activity exists. onCreate checks the
 * input, applies theme colours to the toolbar and the settings container, and opens the socket.
 * onResume adds the fragment if it is missing, and onDestroy sends a leave message and closes the
 * socket. Incoming frames go through CommentsCache and are republished as
 * IncomingChatCommentResult events. The toolbar button, the back key and CloseComments events all
 * finish the activity.
 */
package ru.belrolia.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.LayoutIds;
import com.ThemeUtils;
import de.greenrobot.event.EventBus;
import com.PostEventClickListener;
import com.ResourceIds;
import com.ChatCommentsFragment;
import com.ScreenTracker;
import com.ErrorReporter;
import com.CommentsCache;
import com.AuthHelper;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.event.comments.CloseComments;
import ru.belrolia.reader4.event.comments.IncomingChatCommentResult;
import ru.belrolia.reader4.event.settings.DoSettingsOnActivityResult;

public class CommentsActivity extends BaseActivity {
    /**
     * Bundle keys shared by the saved state, the launching intent's extras and the fragment
     * arguments.
     */
    private static final String ARTICLE_ID = "ArticleId";
    private static final String ARTICLE_ISSUER = "Issuer";
    private static final String ARTICLE_TITLE = "Title";

    /**
     * Theme setting read in onCreate, with 0 as the default when nothing is stored.
     */
    public int theme;

    public String articleId;
    public String title;
    public String issuer;

    public Toolbar toolbar;
    public View settingsContainer;

    /**
     * Both stay null until startSocket runs. socket also stays null when no socket URL is
     * available, which closeSocket checks.
     */
    public WebSocket socket;
    public OkHttpClient httpClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_comments);
        // The isRegistered check prevents registering the same instance twice; onDestroy
        // unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        toolbar = findViewById(ResourceIds.toolbar);
        settingsContainer = findViewById(ResourceIds.container_settings);

        // Saved state takes priority over the intent extras, so a recreated activity reads back
        // what onSaveInstanceState wrote.
        Bundle bundle = null;
        if (null != savedInstanceState) {
            bundle = savedInstanceState;
        } else if (getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
        }

        // Each missing input is reported and finishes the activity. The return stops the rest of
        // onCreate from setting up a screen with no article.
        if (null == bundle) {
            ErrorReporter.report(new IllegalArgumentException("Bundle may not be null"));
            finish();
            return;
        }
        final String articleId = bundle.getString(ARTICLE_ID);
        if (TextUtils.isEmpty(articleId)) {
            ErrorReporter.report(new IllegalArgumentException("'ARTICLE_ID' may not be null"));
            finish();
            return;
        }
        final String issuer = bundle.getString(ARTICLE_ISSUER);
        if (TextUtils.isEmpty(issuer)) {
            ErrorReporter.report(new IllegalArgumentException("'ARTICLE_ISSUER' may not be null in "));
            finish();
            return;
        }

        // The fields are set only after both checks pass, so later code can rely on a non-empty id
        // and issuer.
        this.articleId = bundle.getString(ARTICLE_ID);
        this.issuer = bundle.getString(ARTICLE_ISSUER);

        toolbar.setTitle(R.string.comments_screen_title_text);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // The navigation button posts CloseComments, which the handler below turns into finish.
        toolbar.setNavigationOnClickListener(new PostEventClickListener(CloseComments.class));

        theme = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0);
        findViewById(ResourceIds.activity_progress_view).setVisibility(View.GONE);
        applyToolbarBackground(theme);
        applySettingsBackground(theme);
        // The socket opens after articleId is set because the listener's join message reads that
        // field.
        startSocket();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // These are the keys onCreate reads back when the activity is recreated.
            outState.putString(ARTICLE_ID, articleId);
            outState.putString(ARTICLE_ISSUER, issuer);
            if (title != null)
                outState.putString(ARTICLE_TITLE, title);
        }
    }

    @Override
    public void onDestroy() {
        closeSocket();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Delivered on the main thread by EventBus while the activity is registered.
     */
    public void onEventMainThread(final CloseComments event) {
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed here: finish is called, and returning true stops further handling.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is rebroadcast as an event before the default handling, so any registered
        // subscriber can act on it.
        DoSettingsOnActivityResult event = new DoSettingsOnActivityResult(requestCode, resultCode, data);
        event.post();

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown on this screen.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The tag lookup stops a second fragment from being added when the activity resumes again
        // or is recreated with the fragment restored.
        if (!isPresentCommentsListFragments()) {
            showListFragments();
        }

        ScreenTracker.trackScreen(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public final boolean isPresentCommentsListFragments() {
        final boolean isPresent;
        final FragmentManager manager = getSupportFragmentManager();

        // Uses the class name as the tag, the same tag showListFragments gives the fragment.
        final Fragment listFragment = manager.findFragmentByTag(ChatCommentsFragment.class.getName());

        isPresent = listFragment != null;

        return isPresent;
    }

    public final void showListFragments() {
        // Does nothing unless isResumedState is true, so no transaction is committed outside the
        // resumed state.
        if (!isResumedState()) {
            return;
        }

        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        final Fragment fragment = new ChatCommentsFragment();
        final Bundle args = new Bundle();
        // The fragment gets the same id and issuer under the same keys; the title is added only
        // when it is set.
        args.putString(ARTICLE_ID, articleId);
        args.putString(ARTICLE_ISSUER, issuer);
        if (title != null) {
            args.putString(ARTICLE_TITLE, title);
        }

        fragment.setArguments(args);
        // replace removes whatever fragment is already in the settings container.
        transaction.replace(ResourceIds.container_settings, fragment, ChatCommentsFragment.class.getName());
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    public final void startSocket() {
        httpClient = new OkHttpClient();
        // When no URL is returned, no socket is created and closeSocket later does nothing.
        String socketUrl = AuthHelper.getWebSocketUrl(220);
        if (socketUrl != null) {
            Request request = new Request.Builder().url(socketUrl).build();

            ChatSocketListener socketListener = new ChatSocketListener();
            socket = httpClient.newWebSocket(request, socketListener);
        }
    }

    public final void closeSocket() {
        if (socket == null) return;

        // articleId is inserted without quotes, so it becomes a raw JSON value. For example, an id
        // of 123 gives "obj_id":123.
        String closeMessage = String.format("[{\"type\":\"chat_user_left\"," +
                "\"message\":{\"obj_id\":%s,\"lang\":\"rus\",\"project\":\"ria.ru\"}}]", articleId);
        socket.send(closeMessage);
        // Code 1000 is the WebSocket protocol's normal-closure status; no reason text is sent.
        socket.close(1000, null);
    }

    public final void applySettingsBackground(final int currentTheme) {
        final View panel = settingsContainer;
        if (null != panel) {
            @ColorInt final int backgroundColor = ThemeUtils.getSettingsBackgroundColor(this, currentTheme);
            panel.setBackgroundColor(backgroundColor);
        }
    }

    public final void applyToolbarBackground(final int currentTheme) {
        if (null == toolbar) {
            return;
        }
        // The toolbar colour and the status bar style are set from the same theme value, so the
        // two match.
        @ColorInt final int backgroundColor = ThemeUtils.getToolbarBackgroundColor(getApplicationContext(), currentTheme);
        toolbar.setBackgroundColor(backgroundColor);
        ThemeUtils.applyStatusBarStyle(this, currentTheme);
    }


    /**
     * OkHttp calls these methods on its own thread rather than the main thread, so results reach
     * the UI only through posted events.
     */
    public final class ChatSocketListener extends WebSocketListener {

        public ChatSocketListener() {
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {}

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            // An "o" frame is treated as the open signal and answered with a join message that
            // carries the article id.
            if (text.equals("o")) {
                String openMessage = String.format("[{\"type\":\"chat_user_join\"," +
                        "\"message\":{\"obj_id\":%s,\"lang\":\"rus\",\"project\":\"ria.ru\"}}]", articleId);
                socket.send(openMessage);
            } else if (text.length() >= 5) {
                // Strips 3 leading and 2 trailing characters, then unescapes quotes. For example,
                // a["{\"x\":1}"] becomes {"x":1}. A frame shorter than 5 characters is ignored.
                text = text.substring(3, text.length() - 2);
                text = text.replace("\\\"", "\"");
                // An empty parent_comment field is removed before the JSON reaches CommentsCache.
                text = text.replace(",\"parent_comment\":\"\"", "");

                String handledComment = CommentsCache.handleChatJson(issuer, text);
                // An empty result from CommentsCache means there is nothing to show, and no event
                // is posted.
                if (!handledComment.isEmpty()) {
                    // The event carries the new comment together with the cached list for this
                    // issuer and article.
                    ArrayList comments = CommentsCache.getCachedComments(issuer, articleId);
                    IncomingChatCommentResult chatCommentResult = new IncomingChatCommentResult(handledComment, comments);
                    chatCommentResult.post();
                }
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {}

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {}

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            // Failures are only reported; the socket is not reopened here.
            StringBuilder error = new StringBuilder();
            error.append("Error : ").append(t.getMessage());
            ErrorReporter.report(new RuntimeException(error.toString(), t));
        }

    }
}
