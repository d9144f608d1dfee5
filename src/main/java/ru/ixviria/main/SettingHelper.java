/*
 * Provides an in-process event bus and typed persistent settings. Event sends an integer event and
 * a parameter to the receivers registered for that id through BindDirected, or otherwise to every
 * receiver added by Bind; the Binded base classes bind and unbind themselves over their lifecycle.
 * SettingSingle and its subclasses cache one value per setting id and load it lazily from a
 * settings file, moving any older copy out of the shared preferences. Each save raises the setting
 * id as an event and writes the value as a Base64-encoded serialized object on a
 * ThreadTransanction worker. ProcessHelper separately tracks pairs of start and end events.
 */
package ru.ixviria.main;

import net.iharder.Base64;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.badoo.mobile.util.WeakHandler;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;

public class SettingHelper
{

    /**
     * Name of the shared preferences file that getSP opens; older setting values are read from it
     * and removed from it.
     */
    static final String SETTINGS = "SETTINGS";
    static WeakHandler handler;
    /**
     * True while a dispatch is running; Event checks it to keep dispatches from nesting.
     */
    static Boolean loop = false;
    /**
     * Broadcast receivers with the most recently bound first, because Bind inserts at index 0.
     */
    static ArrayList<IBinder> list_binders = new ArrayList<IBinder>();
    /**
     * Maps event or setting ids to readable names, filled by AddNames and AddName and read by
     * getSettingName.
     */
    static HashMap<Integer, String> map_names = new HashMap<Integer, String>();
    /**
     * Per-event receiver lists; an id present here is delivered only to its list and never to
     * list_binders.
     */
    static HashMap<Integer, ArrayList<IBinder>> map_directeds = new HashMap<Integer, ArrayList<IBinder>>();

    static SharedPreferences getSP()
    {
	return ReaderApplication.Self().getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
    }

    static SharedPreferences.Editor getEditor()
    {
	return getSP().edit();
    }

    public static void Event(Integer event)
    {
	Event(event, null, null);
    }

    public static void Event(Integer event, Object param)
    {
	Event(event, null, param);
    }

    /**
     * Any of the three overloads ends here; comment is accepted but not passed on to receivers.
     */
    public static void Event(final Integer event, final String comment, final Object param)
    {
	if (handler == null)
	{
	    handler = new WeakHandler(Looper.getMainLooper());
	}
	// an event dispatched while another one is running is re-posted to the main looper
	if (loop)
	{
	    handler.post(new Runnable() {

		@Override
		public void run()
		{
		    Event(event, comment, param);
		}
	    });
	    return;
	}
	// Second check under the lock; a dispatch that started in between makes this call retry on the
	// main looper 100 ms later.
	synchronized (loop)
	{
	    if (loop)
	    {
		handler.postDelayed(new Runnable() {

		    @Override
		    public void run()
		    {
			Event(event, comment, param);
		    }
		}, 100);
		return;
	    } else
	    {
		loop = true;
	    }
	}
	System.currentTimeMillis();

	// containsKey is true even for an empty list, which UnbindDirected can leave behind, so such
	// an event then reaches no receiver at all.
	if (map_directeds.containsKey(event))
	{
	    synchronized (map_directeds)
	    {
		for (IBinder binder : map_directeds.get(event))
		{
		    try
		    {
			binder.handle(event, param);
		    } catch (Exception e)
		    {
			e.printStackTrace();
		    }
		}

	    }
	} else
	{
	    // Dispatch runs over a snapshot, so handlers may Bind or Unbind without disturbing the
	    // loop; the contains check below skips receivers that an earlier handler has unbound.
	    ArrayList<IBinder> clone = new ArrayList<SettingHelper.IBinder>();
	    int size = list_binders.size();
	    synchronized (list_binders)
	    {
		for (int i = 0; i < size; i++)
		{
		    clone.add(list_binders.get(i));
		}
	    }
	    for (IBinder binder : clone)
	    {

		try
		{
		    if (list_binders.contains(binder))
			binder.handle(event, param);
		} catch (Exception e)
		{
		    e.printStackTrace();
		}

	    }
	}
	// Cleared only after every receiver has run; an exception from a receiver is caught above, so
	// it cannot leave the flag set.
	loop = false;
    }

    public static interface IBinder {
	public void handle(final Integer event, final Object param);
    }

    /**
     * Reads static fields whose declared type is exactly Integer, so an Integer field FONT holding
     * 5 adds 5 -> "FONT"; primitive int fields are skipped, and fields whose read throws are
     * ignored silently.
     */
    public static void AddNames(Class clazz)
    {
	HashMap<Integer, String> map = new HashMap<Integer, String>();
	Field[] fs = clazz.getDeclaredFields();
	ArrayList<Field> list = new ArrayList<Field>();
	for (Field f : fs)
	{
	    if (Modifier.isStatic(f.getModifiers()) && f.getType() == Integer.class)
	    {
		try
		{
		    map.put((Integer) f.get(null), f.getName());

		} catch (Exception e)
		{
		}
	    }
	}
	map_names.putAll(map);
    }

    public static void AddName(Integer id, String name)
    {
	map_names.put(id, name);
    }

    public static void BindDirected(IBinder binder, Integer event)
    {
	ArrayList<IBinder> binds = map_directeds.get(event);
	if (binds == null)
	{
	    binds = new ArrayList<SettingHelper.IBinder>();
	    map_directeds.put(event, binds);
	}
	binds.add(binder);
    }

    /**
     * Creates an empty list for an unknown id, which from then on routes that event away from the
     * broadcast list.
     */
    public static void UnbindDirected(IBinder binder, Integer event)
    {
	ArrayList<IBinder> binds = map_directeds.get(event);
	if (binds == null)
	{
	    binds = new ArrayList<SettingHelper.IBinder>();
	    map_directeds.put(event, binds);
	}
	binds.remove(binder);
    }

    /**
     * Adding the same receiver twice has no effect; a new one goes to the front and is dispatched
     * to first.
     */
    public static void Bind(IBinder binder)
    {
	if (!list_binders.contains(binder)) list_binders.add(0, binder);
    }

    public static void Unbind(IBinder binder)
    {
	if (list_binders.contains(binder)) list_binders.remove(binder);
    }

    /**
     * Receives broadcast events from onCreate until onDestroy.
     */
    public abstract static class BindedFragmentActivity extends FragmentActivity implements IBinder {

	@Override
	protected void onSaveInstanceState(Bundle bundle)
	{
	    // Puts a fixed key and value into every saved state before the superclass writes its own
	    // entries.
	    bundle.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
	    super.onSaveInstanceState(bundle);
	}

	@Override
	protected void onCreate(Bundle bundle)
	{
	    Bind(this);
	    super.onCreate(bundle);
	}

	@Override
	protected void onDestroy()
	{
	    Unbind(this);
	    super.onDestroy();
	}
    }

    public abstract static class BindedActivity extends Activity implements IBinder {

	@Override
	protected void onCreate(Bundle bundle)
	{
	    Bind(this);
	    super.onCreate(bundle);
	}

	@Override
	protected void onDestroy()
	{
	    Unbind(this);
	    super.onDestroy();
	}
    }

    /**
     * Receives broadcast events only while attached to a window.
     */
    public abstract static class BindedRelativeLayout extends RelativeLayout implements IBinder {

	public BindedRelativeLayout(Context context)
	{
	    super(context);
	}

	public BindedRelativeLayout(Context context, AttributeSet set)
	{
	    super(context, set);
	}

	@Override
	protected void onAttachedToWindow()
	{
	    Bind(this);
	    super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow()
	{
	    Unbind(this);
	    super.onDetachedFromWindow();
	}
    }

    /**
     * One setting keyed by an integer id. value is the cache and def is the fallback whenever
     * nothing usable is stored; stored data lives in the file named by the id under "settings".
     */
    public static class SettingSingle<D extends Serializable> {
	/**
	 * Class loader handed to Base64.decodeToObject; it stays null unless a constructor sets it.
	 */
	ClassLoader loader = null;
	/**
	 * Set by SettingArray when items are Externalizable; Get then passes cl_extlistparam to
	 * ExternalizableArrayList before decoding.
	 */
	boolean is_extlist = false;
	Class cl_extlistparam;

	Integer setting;
	D value, def;

	/**
	 * While true, Save still updates the cache and raises the event but writes nothing to storage.
	 */
	public boolean IS_NO_SAVING = false;
	/**
	 * Flags for Base64 encoding and decoding; setGZIP uses 2 to enable compression, and the same
	 * value must be used to read what was written.
	 */
	int options = 0;
	boolean is_no_saving_before = false;

	public SettingSingle(Integer setting)
	{
	    this.setting = setting;
	    def = null;
	}

	/**
	 * The default is a new instance of clthis, which needs a no-arg constructor; if that fails,
	 * def and loader stay null.
	 */
	public SettingSingle(Integer setting, Class clthis)
	{
	    this.setting = setting;
	    try
	    {
		this.def = (D) clthis.newInstance();
		loader = clthis.getClassLoader();
	    } catch (Exception e)
	    {
		e.printStackTrace();
	    }

	}

	public Integer ID()
	{
	    return setting;
	}

	public void setGZIP(boolean enable)
	{
	    if (enable) options = 2;
	    else
	    {
		options = 0;
	    }
	}

	public SettingSingle(Integer setting, D def)
	{
	    this.setting = setting;
	    this.def = def;
	}

	/**
	 * Turns off IS_NO_SAVING for one write; the worker's result callback restores the previous
	 * flag once that write has run.
	 */
	public void SaveNoStoring()
	{
	    is_no_saving_before = IS_NO_SAVING;
	    IS_NO_SAVING = false;
	    Save();

	}

	public void Save()
	{
	    Save(Get());
	}

	String name = null;

	/**
	 * A found name is cached; an unknown id returns the id as text without caching, so a later
	 * AddName still takes effect.
	 */
	public String getSettingName()
	{
	    if (name != null) return name;
	    if (!map_names.containsKey(setting)) return "" + setting;
	    name = map_names.get(setting);
	    return name;
	}

	public void Save(D value)
	{
	    Save(value, false, true);
	}

	public void SaveWithoutEvent(D value)
	{
	    Save(value, false, false);
	}

	public void OnChangeEvent()
	{
	    Event(setting, getSettingName(), value);
	}

	public void Save(D value, boolean isgarbage)
	{
	    Save(value, isgarbage, true);
	}

	/**
	 * A null value is ignored entirely. The cache is updated and the event raised before anything
	 * is written, so receivers see the new value immediately. isgarbage skips only the write.
	 */
	public void Save(D value, boolean isgarbage, boolean needevent)
	{
	    if (value != null)
	    {
		this.value = value;

		if (needevent)
		    OnChangeEvent();
		final Long current_saving = System.currentTimeMillis();

		// Each save stamps the time; a queued write whose stamp is no longer the latest does
		// nothing. Two saves in the same millisecond share a stamp, and both write.
		last_saving = current_saving;

		if (!IS_NO_SAVING && !isgarbage)
		{

		    // The worker writes the value passed to this save. The
		    // timestamp check below skips it if a later save came in, so only the newest value is
		    // written.
		    final D saving_value = value;
		    ThreadTransanction.execute("Save setting " + getSettingName(), new ThreadTransanction.ThreadRunnable<Object>() {

			@Override
			public Object run()
			{
			    // a newer save has been requested meanwhile
			    if (!current_saving.equals(last_saving))
			    {
				return null;
			    }
			    try
			    {
				VovaFast.StringToFile("settings", "" + setting,
					Base64.encodeObject(saving_value, options));
			    } catch (Exception e)
			    {
				ThreadTransanction.BAssert.log("error " + getSettingName() + " " + SettingSingle.this.value);
				e.printStackTrace();
			    }
			    return null;
			}

			@Override
			public void result(ThreadTransanction.ThreadStatus status, Object data)
			{
			    // Restores the flag saved by SaveNoStoring; after a plain Save both fields are
			    // already equal, so nothing changes.
			    IS_NO_SAVING = is_no_saving_before;
			    is_no_saving_before = false;
			}
		    });
		}

	    }
	}

	Long last_saving = 0L;

	public boolean hasCache()
	{
	    return value != null;
	}

	/**
	 * Loads lazily: the cached value, else a copy still in the preferences, else the settings
	 * file, else def. A decoded object whose class differs from def's class is dropped, and any
	 * exception calls Clear, so storage is erased and def is returned.
	 */
	public D Get()
	{
	    if (value != null) return value;
	    value = def;
	    try
	    {
		long n = System.currentTimeMillis();
		SharedPreferences sp = getSP();
		String res = null;
		boolean needclear = false;
		// a value still kept in the preferences is moved to the settings file
		if (sp.contains("" + setting))
		{
		    res = sp.getString("" + setting, null);
		    SharedPreferences.Editor ed = getEditor();
		    ed.remove("" + setting);
		    ed.commit();
		    needclear = res != null;
		}
		if (res == null)
		{
		    res = VovaFast.StringFromFile("settings", "" + setting);
		}

		if (res == null)
		{
		    value = def;
		} else
		{
		    if (is_extlist)
		    {
			// ExternalizableArrayList.readExternal reads this static field once, so it has to be
			// set immediately before decoding.
			ExternalizableArrayList.static_cl = cl_extlistparam;
		    }
		    value = (D) Base64.decodeToObject(res, options, loader);
		    if (def != null && def.getClass() != value.getClass())
		    {
			ThreadTransanction.BAssert.log(def.getClass().getName());
			value = null;
		    } else
		    {
			// A value taken from the preferences is written to the file; this Save also raises the
			// change event.
			if (needclear) Save(value);
		    }
		}
		ThreadTransanction.BAssert.log("Get " + getSettingName() + " ("
			+ ((System.currentTimeMillis() - n) * 0.001) + "sec) ");
	    } catch (Exception e)
	    {
		Clear();
		e.printStackTrace();
	    }

	    if (value == null)
	    {
		value = def;
	    }
	    return value;
	}

	public void ClearCache()
	{
	    value = null;
	}

	public void Clear()
	{
	    value = null;
	    VovaFast.RemoveFile("settings", "" + setting);
	    SharedPreferences.Editor ed = getEditor();
	    ed.remove("" + setting);
	    ed.commit();
	}

	/**
	 * True only when nothing usable is stored and def is null as well.
	 */
	public boolean IsEmpty()
	{
	    return Get() == null;
	}

    }

    /**
     * A setting with compression on (options 2) whose init consults sync_ and saved_ flags in the
     * preferences. Each Save also queues an execute_http task that encodes the cached value and
     * commits a preferences editor.
     */
    public static class SettingSingleSync<D extends Serializable> extends SettingSingle<D> {

	boolean is_sync = false;

	public SettingSingleSync(Integer setting)
	{
	    super(setting);
	    init();

	}

	@Override
	public void Save(D value)
	{

	    super.Save(value);
	    ThreadTransanction.execute_http("sync banana save " + getSettingName(), new ThreadTransanction.ThreadRunnable<D>() {

		@Override
		public D run()
		{
		    if (SettingSingleSync.this.value != null)
		    {
			try
			{
			    Base64.encodeObject(SettingSingleSync.this.value, options);
			    SettingHelper.getEditor().commit();
			} catch (Exception e)
			{

			}
		    }

		    return null;
		}

		@Override
		public void result(ThreadTransanction.ThreadStatus status, D data)
		{
		}

	    });

	}

	protected boolean isSynced()
	{
	    // In a remote process the setting always counts as synced and saved, so init starts no
	    // work there.
	    if (VovaProcess.isRemoteProcess()) return true;
	    return getSP().getBoolean("sync_" + setting, false);
	}

	protected boolean isSaved()
	{
	    if (VovaProcess.isRemoteProcess()) return true;
	    return getSP().getBoolean("saved_" + setting, true);
	}

	/**
	 * When saved_ is false, Save writes the current value through Get. When not yet synced, a task
	 * posted to the main looper loads the value and sets sync_ to true.
	 */
	void init()
	{
	    options = 2;
	    is_sync = isSynced();
	    if (!isSaved())
	    {
		Save();

	    }
	    if (!is_sync && isSaved())
	    {
		Handler handler = new Handler(Looper.getMainLooper());

		handler.post(new Runnable() {

		    @Override
		    public void run()
		    {
			ThreadTransanction.execute_http("sync banana get " + getSettingName(),
				new ThreadTransanction.ThreadRunnable<D>() {

				    @Override
				    public D run()
				    {
					Get();
					SharedPreferences.Editor ed = getEditor();
					is_sync = true;
					ed.putBoolean("sync_" + setting, true);
					ed.commit();
					ThreadTransanction.BAssert.log("SyncBanana sync_" + setting + " saveed");
					return null;
				    }

				    @Override
				    public void result(ThreadTransanction.ThreadStatus status, D data)
				    {
					// A non-null result is stored through SettingSingle's Save, which skips this
					// class's extra task.
					if (data != null)
					{
					    SettingSingleSync.super.Save(data);
					}
				    }

				});

		    }
		});
	    }

	}

	/**
	 * init runs before def is assigned, so any Get it performs sees a null default.
	 */
	public SettingSingleSync(Integer setting, D def)
	{
	    super(setting);
	    init();
	    this.def = def;
	}

	/**
	 * Returns the second argument unchanged.
	 */
	protected D merge(D a, D b)
	{
	    return b;
	}

    }

    /**
     * Coalesces saves: Save only updates the cache, and the first call schedules one write five
     * seconds later. Later calls within that time change only the cache, so the write stores the
     * latest value and then raises the change event.
     */
    public static class SettingSingleDelayed<D extends Serializable> extends SettingSingle<D> {

	Handler handler;

	public SettingSingleDelayed(Integer setting)
	{
	    super(setting);
	}

	public SettingSingleDelayed(Integer setting, D value)
	{
	    super(setting, value);
	}

	public SettingSingleDelayed(Integer setting, Class cl_this)
	{
	    super(setting, cl_this);
	}

	boolean is_saving_handler = false;

	public Integer delay;

	private void SaveNow()
	{
	    // A null cache here makes Get reload from storage before writing.
	    super.Save(super.Get());
	}

	@Override
	public void Save(D value)
	{
	    this.value = value;
	    if (handler == null) handler = new Handler(Looper.getMainLooper());
	    if (!is_saving_handler)
	    {
		is_saving_handler = true;

		handler.postDelayed(new Runnable() {

		    @Override
		    public void run()
		    {
			try
			{
			    SaveNow();
			} catch (Exception e)
			{
			    e.printStackTrace();
			}
			is_saving_handler = false;
		    }
		}, 1000 * 5);
	    }

	}
    }

    public static class SettingSortArray<D extends Serializable & Comparable<D>> extends SettingArray<D> {

	public SettingSortArray(Integer setting, Class clarr)
	{
	    super(setting, clarr);
	}

	/**
	 * Sorting happens only when nothing is cached yet; sort's own Get loads the list, and the
	 * sorted list is returned.
	 */
	@Override
	public ArrayList<D> Get()
	{
	    if (value == null)
	    {
		sort();
	    }
	    return super.Get();
	}

	void sort()
	{
	    // Sorts in place: copies to an array, sorts it by natural order, then refills the same
	    // cached list.
	    Object[] arr = super.Get().toArray();
	    Arrays.sort(arr);
	    super.Get().clear();
	    for (Object item : arr)
		super.Get().add((D) item);
	}

	@Override
	public void Save()
	{
	    sort();
	    Save(Get());
	}

    }

    public static interface IValidator {
	public boolean isValid();
    }

    /**
     * Save drops invalid items, then sorts the rest by natural order before writing.
     */
    public static class SettingValidSortArray<D extends Serializable & IValidator & Comparable<D>> extends
	    SettingValidArray<D> {

	public SettingValidSortArray(Integer setting, Class clarr)
	{
	    super(setting, clarr);
	}

	@Override
	public void Save()
	{
	    Valid();
	    Collections.sort(Get());
	    Save(Get());
	}

    }

    public static class SettingValidArray<D extends Serializable & IValidator> extends SettingArray<D> {

	public SettingValidArray(Integer setting, Class clarr)
	{
	    super(setting, clarr);
	}

	/**
	 * Removes invalid items in place. For [a, b, c] with b invalid, b is removed at i = 1, i moves
	 * back to 0 and cnt to 2, so the loop next checks c at index 1.
	 */
	protected void Valid()
	{
	    ArrayList<D> list = Get();
	    int cnt = list.size();
	    for (int i = 0; i < cnt; i++)
	    {
		D item = list.get(i);
		if (!item.isValid())
		{
		    list.remove(i);
		    i--;
		    cnt--;
		}
	    }
	}

	@Override
	public void Save()
	{
	    Valid();
	    Save(Get());
	}

    }

    /**
     * Stores a list whose default is an empty ArrayList. If an instance of the item class is
     * Externalizable, the default becomes an ExternalizableArrayList; an item class that cannot be
     * instantiated keeps the plain list.
     */
    public static class SettingArray<D extends Serializable> extends SettingSingle<ArrayList<D>> {
	/**
	 * max limits the list itself; max_for_saving limits only the stored part. Both start at
	 * Integer.MAX_VALUE, and null arguments to the setters are ignored.
	 */
	Integer max, max_for_saving;

	public SettingArray(Integer setting, Class clextlist)
	{
	    super(setting, new ArrayList<D>());
	    max = max_for_saving = Integer.MAX_VALUE;
	    try
	    {
		if (clextlist.newInstance() instanceof Externalizable)
		{
		    def = new ExternalizableArrayList(clextlist);
		    loader = def.getClass().getClassLoader();
		    is_extlist = true;
		    cl_extlistparam = clextlist;
		}
	    } catch (Exception e)
	    {
	    }

	}

	public void setMax(Integer max)
	{
	    if (max != null) this.max = max;

	}

	public void setSavingLimit(Integer max)
	{
	    if (max != null)
	    {
		max_for_saving = max;

	    }
	}

	// only the first max_for_saving items are stored, the whole list stays cached
	@Override
	public void Save(ArrayList<D> list)
	{
	    // Trims the caller's list in place; with max 3 and five items, index 3 is removed twice,
	    // keeping the first three.
	    while (list.size() > max)
	    {
		list.remove((int) max);
	    }
	    // With max_for_saving 2 and four items, the first two are written and the cache is then
	    // reset to all four. The change event is raised while value still holds the two-item copy.
	    if (list.size() > max_for_saving)
	    {
		ArrayList<D> saving = new ArrayList<D>();
		int i = 0;
		for (D item : list)
		{
		    saving.add(item);
		    i++;
		    if (i == max_for_saving) break;

		}

		super.Save(saving);
		super.value = list;

	    } else
	    {
		super.Save(list);
	    }
	}

	@Override
	public void Clear()
	{
	    // The cache becomes an empty list instead of null, so Get returns it without reading
	    // storage again.
	    value = new ArrayList<D>();
	    VovaFast.RemoveFile("settings", "" + setting);
	    SharedPreferences.Editor ed = getEditor();
	    ed.remove("" + setting);
	    ed.commit();
	}
    }

    /**
     * Serializes as the item count followed by each item's own writeExternal data. Reading needs
     * the item class, given to the constructor or through static_cl.
     */
    public static class ExternalizableArrayList<D> extends ArrayList<D>implements Externalizable {

	Class cl;

	static Class static_cl;

	public ExternalizableArrayList()
	{
	}

	public ExternalizableArrayList(Class cl)
	{
	    this.cl = cl;
	}

	@Override
	public synchronized void readExternal(ObjectInput input) throws IOException, ClassNotFoundException
	{
	    try
	    {
		int size = input.readInt();
		// a list created by deserialization takes the item class set before decoding
		if (cl == null)
		{
		    cl = static_cl;

		    // Cleared after one use, so the class applies to a single decode.
		    static_cl = null;
		}

		for (int i = 0; i < size; i++)
		{
		    // Items need a public no-arg constructor; any failure is rethrown as an IOException.
		    D d = (D) cl.newInstance();
		    ((Externalizable) d).readExternal(input);
		    this.add(d);
		}
	    } catch (Exception e)
	    {
		e.printStackTrace();
		throw new IOException(e);
	    }

	}

	@Override
	public synchronized void writeExternal(ObjectOutput output) throws IOException
	{
	    try
	    {
		int size = this.size();
		output.writeInt(size);
		for (D d : this)
		{
		    ((Externalizable) d).writeExternal(output);

		}
	    } catch (Exception e)
	    {
		e.printStackTrace();
	    }

	}

    }

    /**
     * Tracks running processes. A registered start event adds an active entry carrying the event
     * parameter; the matching end event with an equal parameter removes it.
     */
    public static class ProcessHelper {
	static ArrayList<DataProcess> list_process = new ArrayList<DataProcess>();
	static ArrayList<DataProcess> active_process = new ArrayList<DataProcess>();

	/**
	 * Also drops every registration, not only active entries.
	 */
	public static void Clear()
	{
	    list_process = new ArrayList<DataProcess>();
	    active_process = new ArrayList<DataProcess>();
	}

	public static DataProcess Register(Integer start_event, Integer end_event)
	{
	    DataProcess process = new DataProcess(start_event, end_event, null);
	    list_process.add(process);
	    return process;
	}

	public static boolean IsActive(DataProcess process)
	{
	    for (DataProcess active : active_process)
	    {
		if (active.equals(process)) return true;
	    }
	    return false;
	}

	/**
	 * With Register(10, 11), Event(10, "a") adds (10, 11, "a") once even if repeated; Event(11,
	 * "a") removes it, while Event(11, "b") leaves it.
	 */
	static void Event(Integer event, Object param)
	{
	    for (DataProcess process : list_process)
	    {
		if (Objects.equals(process.start_event, event))
		{
		    DataProcess started = new DataProcess(event, process.end_event, param);
		    boolean exists = false;
		    for (DataProcess active : active_process)
		    {
			if (active.equals(started))
			{
			    exists = true;
			    break;
			}
		    }
		    if (!exists) active_process.add(started);
		}
		if (Objects.equals(process.end_event, event))
		{
		    int size = active_process.size();
		    for (int i = 0; i < size; i++)
		    {
			if (active_process.get(i).equals(new DataProcess(process.start_event, event, param)))
			{
			    active_process.remove(i);
			    i--;
			    size--;
			}
		    }
		}
	    }
	}
    }

    public static class DataProcess {
	public Integer start_event;
	public Integer end_event;
	public Object value;

	public DataProcess(Integer start_event, Integer end_event, Object value)
	{
	    this.start_event = start_event;
	    this.end_event = end_event;
	    this.value = value;
	}

	public DataProcess()
	{
	}

	/**
	 * Equal only when both events match and the values are both null or equal.
	 */
	@Override
	public boolean equals(Object o)
	{
	    if (o instanceof DataProcess)
	    {
		DataProcess process = (DataProcess) o;
		if (Objects.equals(process.start_event, start_event) && Objects.equals(process.end_event, end_event)
			&& (value == null && process.value == null || process.value != null && process.value.equals(value)))
		{
		    return true;
		}
	    }
	    return false;
	}
    }

}
