/*
 * Shows a feedback form with a remaining-characters counter, restoring a saved email and message
 * draft and applying the settings theme each time the view is attached. While attached it is
 * subscribed to the default EventBus. A DoFeedbackSendSettingsClicked event checks the message,
 * saves the draft, starts SendFeedbackTask and shows a loading overlay. A DoFeedbackSent result
 * swaps in a success or error overlay, and three seconds later either closes the screen or hides
 * the error. The view fields stay null until onAttachedToWindow runs, and detaching saves the
 * current text as the draft.
 */
package ru.belrolia.reader4.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.support.SendFeedbackTask;
import app.support.TokenStore;

import com.ErrorLogger;
import com.ThemeUtils;
import com.google.android.material.textfield.TextInputLayout;

import de.greenrobot.event.EventBus;

import ru.belrolia.inosmi.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.event.settings.DoFeedbackSendSettingsClicked;
import ru.belrolia.reader4.event.settings.DoFeedbackSent;
import ru.belrolia.reader.activity.BaseActivity;

public class FeedbackView extends RelativeLayout {
    private EditText emailEditText;
    public TextInputLayout emailInputLayout;

    private EditText messageEditText;
    public TextView errorContentText;

    public ScrollView scrollView;

    public RelativeLayout successScreen;
    public RelativeLayout loadingScreen;
    public RelativeLayout errorScreen;

    public FeedbackView(Context context) {
        super(context);
    }

    /**
     * Static bridge used by the message watcher's inner class; it returns updateCounterText's flag
     * unchanged.
     */
    public static boolean updateCounter(FeedbackView feedbackView, int length, boolean reqired) {
        return feedbackView.updateCounterText(length, reqired);
    }

    /**
     * Called from the delayed runnable in scheduleClose after a successful send.
     */
    public static void closeSelf(FeedbackView feedbackView) {
        feedbackView.closeFeedback();
    }

    private void closeFeedback() {
        hideKeyboard();
        // Assumes the hosting context is a BaseActivity; any other context makes this cast throw
        // ClassCastException.
        final BaseActivity baseActivity = ((BaseActivity)getContext());
        // Back press is only sent to a live activity, and anything it throws is logged instead of
        // propagated.
        if(!baseActivity.isDestroyed() && !baseActivity.isFinishing()) {
            try {
                baseActivity.onBackPressed();
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }

    private void restoreDraft() {
        // Null checks cover calls made before the first attach, when the fields are not yet set.
        if (emailEditText != null) {
            String email = TokenStore.getSavedEmail();
            emailEditText.setText(email);
        }

        if (messageEditText != null) {
            String message = TokenStore.getSavedMessage();
            messageEditText.setText(message);
        }
    }

    /**
     * Runs on detach and again just before a send is started, so TokenStore holds the latest text
     * at both points.
     */
    private void saveDraft() {
        if (emailEditText != null) {
            TokenStore.saveEmail(emailEditText.getText().toString());
        }

        if (messageEditText != null) {
            TokenStore.saveMessage(messageEditText.getText().toString());
        }
    }

    // Returns true only when a required message is empty.
    private boolean updateCounterText(int length, boolean reqired) {
        // Example: not required and length 120 gives 500-120=380, formatted with 380 and 500, in
        // the warning colour. Length 500 gives 0 and keeps urgent red.
        String text;
        // Starts true so that only the required-and-empty branch returns true; the else branch
        // resets it to false.
        boolean colorChanged = true;
        int color = R.color.urgent_red;
        if (reqired && length == 0) {
            text = getResources().getString(R.string.feedback_warn_2);
        } else {
            int textLength = 500 - length;
            text = String.format(getResources().getString(R.string.feedback_warn_1), textLength, 500);
            if (textLength != 0) {
                color = R.color.feedback_warning_color;
            }
            colorChanged = false;
        }
        errorContentText.setText(text);
        errorContentText.setTextColor(getResources().getColor(color));
        return colorChanged;
    }

    private void showErrorScreen() {
        // The error overlay replaces the loading overlay, and the success overlay is left as it
        // was.
        errorScreen.setVisibility(VISIBLE);
        loadingScreen.setVisibility(GONE);
    }

    private void showLoadingScreen() {
        // The loading overlay is hidden again only by showSuccessScreen or showErrorScreen.
        loadingScreen.setVisibility(VISIBLE);
    }

    private void showSuccessScreen() {
        successScreen.setVisibility(VISIBLE);
        loadingScreen.setVisibility(GONE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing first keeps a re-attach from stacking a second copy of the inflated layout.
        removeAllViews();
        View rootView = inflate(getContext(), R.layout.content_feedback, this);
        EventBus eventBus = EventBus.getDefault();
        // The guard means repeated attaches register this view only once.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        int theme = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0);
        int backgroundColor = ThemeUtils.getSettingsBackgroundColor(getContext(), theme);
        setBackgroundColor(backgroundColor);
        int foregroundColor = ThemeUtils.getTextColor(getContext(), theme);
        emailEditText = (EditText) rootView.findViewById(R.id.email_text);
        emailEditText.setInputType(33);
        emailInputLayout = (TextInputLayout) rootView.findViewById(R.id.email_text_input);
        successScreen = (RelativeLayout) rootView.findViewById(R.id.sent_success_screen);
        errorScreen = (RelativeLayout) rootView.findViewById(R.id.sent_error_screen);
        loadingScreen = (RelativeLayout) rootView.findViewById(R.id.loading_screen);
        messageEditText = (EditText) rootView.findViewById(R.id.edit_text);
        errorContentText = (TextView) rootView.findViewById(R.id.error_content_text);
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);

        messageEditText.setTextColor(foregroundColor);
        emailEditText.setTextColor(foregroundColor);

        loadingScreen.setBackgroundColor(backgroundColor);
        errorScreen.setBackgroundColor(backgroundColor);
        successScreen.setBackgroundColor(backgroundColor);

        // The draft is restored before the counter is computed, so the counter reflects restored
        // text. Passing false shows a count, not the red required warning, for an empty draft.
        restoreDraft();
        updateCounterText(messageEditText.length(), false);
        // Every callback of this email watcher is empty.
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // Called on every edit with required=false, so deleting all text shows the full
                // 500 count rather than the warning.
                updateCounter(FeedbackView.this, length, false);
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }

        // The keyboard is hidden before the draft is saved.
        hideKeyboard();

        // After a successful send the fields were cleared, so this stores empty text.
        saveDraft();
        super.onDetachedFromWindow();
    }

    /**
     * greenrobot EventBus calls onEventMainThread methods on the main thread.
     */
    public void onEventMainThread(DoFeedbackSent event) {
        if (event.isSuccess()) {
            hideKeyboard();
            emailEditText.setText("");
            messageEditText.setText("");
            // The stored draft is cleared so the next attach starts empty.
            TokenStore.saveMessage(null);
            TokenStore.saveEmail(null);
            showSuccessScreen();
        } else {
            showErrorScreen();
        }
        // A close is scheduled on both outcomes; only its effect differs.
        scheduleClose(event.isSuccess());
    }

    public void hideKeyboard() {
        try {
            // Uses the message field's window token if it has focus, otherwise the email field's.
            EditText editFocus = messageEditText;
            if(!editFocus.isFocused()) editFocus = emailEditText;
            InputMethodManager input = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(input!=null) {
                input.hideSoftInputFromWindow(editFocus.getWindowToken(), 0);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public void scheduleClose(final boolean success) {
        // Runs on the app handler after 3000 ms. It keeps a reference to this view even if the
        // view is detached meanwhile.
        ReaderApp.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    closeSelf(FeedbackView.this);
                } else {
                    // The loading overlay is already gone, so hiding the error overlay shows the
                    // form again.
                    errorScreen.setVisibility(GONE);
                }
            }
        }, 3000L);
    }

    public void onEventMainThread(DoFeedbackSendSettingsClicked event) {
        // With required=true the result is true only for an empty message. That case shows the red
        // warning and posts a failed DoFeedbackSent, which triggers the error overlay and its 3 s
        // hide.
        boolean valid = updateCounterText(messageEditText.length(), true);
        if (!valid) {
            saveDraft();
            new SendFeedbackTask().executeOnThreadCustomExecutor("null", new Void[0]);
            showLoadingScreen();
        } else {
            new DoFeedbackSent(false).post();
        }
    }
}
