/*
 * Main screen that inflates activity_main and keeps its RianDrawer, and opens and closes Flurry
 * and Google Analytics sessions in onStart and onStop. Back presses are handled in order: an open
 * drawer is closed first, then a non-empty navigation stack gets a back-navigation event, and only
 * otherwise is navigation torn down and the activity finished.
 */
package ru.belrolia.inosmi.activity;

import android.os.Bundle;
import android.view.Gravity;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;

import ru.belrolia.framework.common.Handshake;
import ru.belrolia.inosmi.R;
import ru.belrolia.inosmi.common.FlurryStat;
import ru.belrolia.inosmi.navigation.Navigation;
import ru.belrolia.inosmi.ui.RianDrawer;
import ru.ixviria.main.SettingHelper;
import ru.ixviria.main.VovaActivity;

public class ActivityMain extends VovaActivity {

	public static String EXTRA_TOPIC_ID = "EXTRA_TOPIC_ID";

	RianDrawer drawer;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		drawer = (RianDrawer) findViewById(R.id.drawer);

	}


	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this);
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		FlurryStat.sendAppBecameActive();
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		FlurryAgent.onEndSession(this);
	}


	@Override
	public void onBackPressed() {		
		// The null check covers a layout without that id, for which findViewById returns null.
		if (drawer != null && drawer.isDrawerOpen(Gravity.START)) {
			drawer.closeDrawers();
		} else if (Navigation.HasStack()) {
			SettingHelper.Event(Navigation.REQUEST_NAVIGATION_BACK);
		} else {
			Navigation.destroy();
			finish();
		}
	}
	

	@Override
	public void handle(Integer code, Object data) {
		super.handle(code, data);
		Handshake.EVENT_UPDATED.equals(code);
	}


}
