/*
 * Hosts the chat-room list screen. onCreate inflates the layout, registers with the default
 * EventBus and sets up the toolbar with an up arrow, and onResume adds a ChatRoomsListFragment to
 * the container when none is found under its class-name tag. A CloseChatRooms event or the back
 * key finishes the activity, and every activity result is reposted on the bus as
 * DoSettingsOnActivityResult. Registration here is paired with unregistration in onDestroy, so the
 * bus drops its reference to the activity once it is destroyed.
 */
package ru.belrolia.reader5.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.PostEventClickListener;
import de.greenrobot.event.EventBus;

import ru.belrolia.inosmi.R;
import ru.belrolia.radioSp21.views.AnimationOverriddenActivityBaseSp21;
import ru.belrolia.reader4.event.CloseChatRooms;
import ru.belrolia.reader4.event.settings.DoSettingsOnActivityResult;
import ru.belrolia.reader5.fragment.ChatRoomsListFragment;

public final class ChatRoomsListActivity extends AnimationOverriddenActivityBaseSp21 {

    private Toolbar mToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_rooms_list);

        // The guard is needed because EventBus register throws if the subscriber is already
        // registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(R.string.menu_button_chat);
        setSupportActionBar(mToolbar);

        // The support action bar can be null, so the up-arrow setup is skipped in that case.
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }

        // The listener is built from the CloseChatRooms class, the same event type whose handler
        // below calls finish().
        mToolbar.setNavigationOnClickListener(new PostEventClickListener(CloseChatRooms.class));

        // The progress indicator from the layout is hidden at once, and nothing in this activity
        // shows it again.
        findViewById(R.id.activity_progress_view).setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result is posted whatever its request or result code, so subscribers on the bus
        // decide what to do with it.
        new DoSettingsOnActivityResult(requestCode, resultCode, data).post();

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * EventBus calls this on the main thread for each CloseChatRooms post while the activity is
     * registered.
     */
    public void onEventMainThread(CloseChatRooms event) {
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed on key up and finishes directly, while other keys fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Returning false means no options menu is shown for this activity.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // disable menu
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The tag check stops a second fragment from being stacked when the activity resumes again
        // or the FragmentManager has restored the fragment after recreation.
        if (!isPresentCommentsListFragments()) {
            showListFragments();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private boolean isPresentCommentsListFragments() {
        // The class name is the tag, and it must match the tag used in showListFragments.
        return getSupportFragmentManager().findFragmentByTag(ChatRoomsListFragment.class.getName()) != null;
    }

    private void showListFragments() {
        // Nothing is committed unless isResumedState() returns true, and the next onResume tries
        // again.
        if (isResumedState()) {
            final FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            // replace removes any fragment already in container_settings before adding the new
            // one.
            fm.replace(R.id.container_settings, new ChatRoomsListFragment(), ChatRoomsListFragment.class.getName());
            // fade transition
            fm.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fm.commit();
        }
    }
}
