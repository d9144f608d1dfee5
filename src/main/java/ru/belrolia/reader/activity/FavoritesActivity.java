/*
 * Hosts the favourites list. It reuses the settings layout, colours its root, toolbar and status
 * bar from the stored theme value, and puts a FavoritesListFragment into the settings container.
 * On resume, if that fragment is missing, it posts a delayed ShowListFavoritesFragment event, and
 * the main-thread handler of that event runs the transaction. The back key and the CloseFavorites
 * event from the toolbar button both finish the activity, and onPause commits ApiEngineHelper's
 * duty values.
 */
package ru.belrolia.reader.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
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
import com.FavoritesListFragment;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.event.favorite.CloseFavorites;
import ru.belrolia.reader4.event.favorite.ShowListFavoritesFragment;

public class FavoritesActivity extends BaseActivity {
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_settings);
        // Both event handlers below depend on this registration, which onDestroy removes.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        int currentTheme = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0);
        @ColorInt int settingsBackgroundColor = ThemeUtils.getSettingsBackgroundColor(this, currentTheme);
        findViewById(ResourceIds.root_settings_activity).setBackgroundColor(settingsBackgroundColor);

        toolbar = findViewById(ResourceIds.toolbar);
        // This settings title is replaced by the favourites title a few lines down.
        toolbar.setTitle(R.string.settings_title);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new PostEventClickListener(CloseFavorites.class));
        setBarTitle(getResources().getString(R.string.favorites_title));
        updateBarBg();

        View progressView = findViewById(ResourceIds.activity_progress_view);
        // The progress view may be missing from the layout; when present, it is hidden.
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        new StringBuilder().append("onDestroy():").append(this);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    public void onEventMainThread(final CloseFavorites event) {
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public void onPause() {
        // Pending values are committed on every pause, before the base pause runs.
        ApiEngineHelper.getInstance().commitDutyValues();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment is added through a delayed event, and the handler still commits only if the
        // activity is resumed when the event arrives.
        if (!isFavoritesFragmentPresent()) {
            (new ShowListFavoritesFragment()).postDelayed(100L);
        }
    }

    public final boolean isFavoritesFragmentPresent() {
        final boolean isPresent;
        final FragmentManager manager = getSupportFragmentManager();
        // Uses the same tag as showListFragments, so the check finds a fragment added earlier or
        // one restored after recreation.
        final Fragment listFragment = manager.findFragmentByTag(FavoritesListFragment.class.getName());
        isPresent = listFragment != null;
        return isPresent;
    }

    public void onEventMainThread(final ShowListFavoritesFragment event) {
        showListFragments();
    }

    private void showListFragments() {
        // A delayed event that arrives after the activity has left the resumed state does nothing.
        if (!isResumedState()) {
            return;
        }

        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        final Fragment fragment = new FavoritesListFragment();
        transaction.replace(ResourceIds.container_settings, fragment, FavoritesListFragment.class.getName());
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    private void updateBarBg() {
        if (toolbar == null)
            return;

        // Uses the same theme value as onCreate, so the toolbar and status bar match the root
        // background.
        int colorThemeResId = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0);
        @ColorInt int bgColor = ThemeUtils.getToolbarBackgroundColor(getApplicationContext(), colorThemeResId);
        toolbar.setBackgroundColor(bgColor);
        ThemeUtils.applyStatusBarStyle(this, colorThemeResId);
    }

    private void setBarTitle(String title) {
        // A null title clears the toolbar title instead of passing null on.
        if (title == null) {
            toolbar.setTitle("");
        } else {
            toolbar.setTitle(title);
        }
    }
}
