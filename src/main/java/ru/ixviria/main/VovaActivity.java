/*
 * A base activity that forwards lifecycle and back-key events to registered IActivityHandler
 * objects, usually views. It also carries IStateSaver state across configuration changes through
 * the retained non-configuration instance. Before the old instance goes away,
 * onRetainCustomNonConfigurationInstance collects each saver's state by id. The new instance reads
 * that map in onCreate and restores a saver either at once (AddStateSaverAndRestore) or in
 * onResume, then removes the entry so it is applied only once. A static tracks the current
 * activity, and subclasses can cap how many instances share a stack id, with the oldest being
 * finished.
 */
package ru.ixviria.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VovaActivity extends SettingHelper.BindedFragmentActivity {
	/**
	 * Handlers are notified in registration order on start, stop and destroy, and each one is
	 * asked about the back key.
	 */
	ArrayList<IActivityHandler> list_handlers = new ArrayList<VovaActivity.IActivityHandler>();
	ArrayList<IStateSaver> list_statesavers = new ArrayList<VovaActivity.IStateSaver>();
	/**
	 * Null unless a previous instance retained state; entries are removed as they are restored.
	 */
	HashMap<String, Object> map_savestate = null;

	@Deprecated
	public static void AddStateSaver(Context context, IStateSaver statesaver) {
		if (context instanceof VovaActivity) {
			((VovaActivity) context).list_statesavers.add(statesaver);
		}
	}

	/**
	 * Only works when the saver's context is a VovaActivity. Returns true when a retained entry
	 * for its id existed and was applied now.
	 */
	public static boolean AddStateSaverAndRestore(IStateSaver statesaver) {
		if (statesaver.getContext() instanceof VovaActivity) {
			VovaActivity vova = (VovaActivity) statesaver.getContext();
			vova.list_statesavers.add(statesaver);
			return vova.Restore(statesaver);
		}
		return false;
	}

	public static void AddHandler(Context context, Integer handlerID) {
		if (context instanceof VovaActivity) {
			((VovaActivity) context).AddHandler(handlerID);
		}
	}

	/**
	 * A view that does not implement IActivityHandler throws ClassCastException, which is
	 * swallowed, so nothing is registered.
	 */
	public void AddHandler(Integer handlerID) {
		try {
			list_handlers.add((IActivityHandler) findViewById(handlerID));
		} catch (Exception e) {

		}
	}

	public static void AddHandler(Context context, View handler) {
		if (context instanceof VovaActivity) {
			((VovaActivity) context).AddHandler(handler);
		}
	}

	public void RemoveHandler(View handler) {
		try {
			list_handlers.remove((IActivityHandler) handler);
		} catch (Exception e) {

		}
	}

	public void AddHandler(View viewHandler) {
		try {
			list_handlers.add((IActivityHandler) viewHandler);
		} catch (Exception e) {
		}
	}

	/**
	 * Width of the current window's visible display frame, which excludes areas such as the status
	 * bar. With no current activity the call throws, and the full display width is used.
	 */
	public static Integer W() {
		try {
			Rect rectgle = new Rect();
			Window window = CURRENT_ACTIVITY.getWindow();
				
			window.getDecorView().getWindowVisibleDisplayFrame(rectgle);

			 return rectgle.right - rectgle.left;
		} catch (Exception e) {
			return ReaderApplication.Self().getResources().getDisplayMetrics().widthPixels/1*1;
		}
	}

	/**
	 * Height of the visible display frame, with the same fallback to the display height.
	 */
	public static Integer H() {
		try {
			Rect rectgle = new Rect();
			Window window = CURRENT_ACTIVITY.getWindow();
			int[] xy = new int[4];
			window.getDecorView().getLocationOnScreen(xy);
			window.getDecorView().getWindowVisibleDisplayFrame(rectgle);

			int w = window.getAttributes().width;
			return rectgle.bottom - rectgle.top;
		} catch (Exception e) {
			return ReaderApplication.Self().getResources().getDisplayMetrics().heightPixels/1*1;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SettingHelper.Bind(this);
		// Always points at the most recently created instance.
		CURRENT_ACTIVITY = this;
		super.onCreate(savedInstanceState);
		try {
			// Holds the map from the previous instance after a configuration change, and null on a
			// fresh start. A failed cast leaves it null.
			map_savestate = (HashMap<String, Object>) getLastCustomNonConfigurationInstance();
		} catch (Exception e) {

		}

		try {
			// With the default max of 3, creating a fourth instance with the same stack id makes
			// the list size 4. The oldest instance is then removed and finished, leaving 3.
			if (isRestrictedStack()) {
				if (!map_stacks.containsKey(getStackID()))
					map_stacks.put(getStackID(), new ArrayList<VovaActivity>());
				ArrayList<VovaActivity> list = map_stacks.get(getStackID());
				list.add(this);
				while (list.size() > getStackMax()) {
					VovaActivity a = list.remove(0);
					a.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean Restore(IStateSaver state) {
		if (map_savestate != null) {
			if (map_savestate.containsKey(state.getSaveStateId())) {
				state.restoreState(map_savestate.get(state.getSaveStateId()));
				map_savestate.remove(state.getSaveStateId());
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each entry is removed once applied, so later resumes do not restore the same state
		// again.
		if (map_savestate != null) {
			for (IStateSaver state : list_statesavers)
				if (map_savestate.containsKey(state.getSaveStateId())) {
					state.restoreState(map_savestate.get(state.getSaveStateId()));
					map_savestate.remove(state.getSaveStateId());
				}
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// A new map replaces the current one, so any entries that were never restored are dropped.
		// If two savers share an id, the later saver's state wins.
		this.map_savestate = new HashMap<String, Object>();
		for (IStateSaver state : list_statesavers)
			map_savestate.put(state.getSaveStateId(), state.saveState());
		return map_savestate;
	}
	
	@Override
	 protected void onSaveInstanceState(Bundle outState) {
	  // Adds an entry so the bundle is never empty when it reaches the superclass.
	  outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
	  super.onSaveInstanceState(outState);
	 }
	
	
	@Override
	protected void onStart() {
		// Handlers hear about start and stop before the superclass does.
		for (IActivityHandler handler : list_handlers)
			handler.onStart();
		super.onStart();
	}

	@Override
	protected void onStop() {
		for (IActivityHandler handler : list_handlers)
			handler.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		SettingHelper.Unbind(this);
		// The global is cleared only if it still refers to this instance.
		if (CURRENT_ACTIVITY == this)
			CURRENT_ACTIVITY = null;
		// Handlers are told about destruction, then both lists are replaced so the destroyed
		// activity keeps no references to them.
		for (IActivityHandler handler : list_handlers)
			handler.onDestroy();
		list_handlers = new ArrayList<VovaActivity.IActivityHandler>();
		list_statesavers = new ArrayList<VovaActivity.IStateSaver>();
		super.onDestroy();

		try {
			// Removing an instance that was already dropped by the cap does nothing.
			if (isRestrictedStack()) {
				if (!map_stacks.containsKey(getStackID()))
					map_stacks.put(getStackID(), new ArrayList<VovaActivity>());
				ArrayList<VovaActivity> list = map_stacks.get(getStackID());
				list.remove(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first handler that blocks back consumes the key, and the remaining handlers are
			// not asked.
			for (IActivityHandler handler : list_handlers) {
				if (handler.isBlockBack())
					return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	public interface IActivityHandler {
		public void onStart();

		public void onStop();

		public void onDestroy();

		public boolean isBlockBack();
	}

	public interface IStateSaver {
		public String getSaveStateId();

		public Object saveState();

		public void restoreState(Object state);

		public Context getContext();
	}

	public static boolean HasOpenActivity() {
		return !isApplicationBroughtToBackground();
	}

	/**
	 * Asks for only the top task. The result is true only when its top activity belongs to another
	 * package, and false when the task list is empty.
	 */
	public static boolean isApplicationBroughtToBackground() {
		ActivityManager am = (ActivityManager) ReaderApplication.Self().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(ReaderApplication.Self().getPackageName())) {
				return true;
			}
		}
		return false;
	}

	public static Activity CURRENT_ACTIVITY;

	/**
	 * Static across all instances and keyed by getStackID; each list is ordered oldest first.
	 */
	static HashMap<Integer, ArrayList<VovaActivity>> map_stacks = new HashMap<Integer, ArrayList<VovaActivity>>();

	/**
	 * Subclasses override these three to turn on the cap. By default the stack id is 0, the stack
	 * is unrestricted and the max is 3.
	 */
	protected int getStackID() {
		return 0;
	}

	protected boolean isRestrictedStack() {
		return false;
	}

	protected int getStackMax() {
		return 3;
	}

	@Override
	public void handle(Integer message, Object data) {
	}
}
