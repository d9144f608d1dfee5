/*
 * Base for data sets parsed from JSON at a URL and kept in a setting slot keyed by getSetting.
 * Update runs the fetch on a ThreadTransanction job, then Result either fires EVENT_ERROR or
 * merges and fires EVENT_UPDATE; by default Merge just saves the new object.
 */
package ru.ixviria.main;

import java.io.Serializable;

public abstract class VovaUpdater<D extends Serializable >
{
    Boolean is_updating = false;
    /**
     * These initializers call getSetting while the base class is still constructing, before
     * subclass fields are set, so getSetting must not rely on them; DATA comes after SETTING
     * because it reads it.
     */
    public Integer SETTING = getSetting();
    public Integer EVENT_UPDATE = getSetting() + 1;
    public Integer EVENT_ERROR = getSetting() + 2;

    abstract Integer getSetting();
    abstract String getUrl();
    abstract D newObj();

    public SettingHelper.SettingSingle<D> DATA = new SettingHelper.SettingSingle<D>(SETTING);
    public void Update()
    {
        // is_updating blocks a second fetch until result clears it.
        if(!is_updating)
        {
            is_updating = true;
            ThreadTransanction.execute_http("get " + getClass(), new ThreadTransanction.ThreadRunnable<D>()
            {
                @Override
                public D run()
                {
                    return UpdateSync();
                }

                @Override
                public void result(ThreadTransanction.ThreadStatus threadStatus, D d)
                {
                    is_updating = false;
                    Result(DATA.Get(), d);
                }
            });
        }
    }

    protected void Result(D current, D incoming)
    {
        if (incoming == null)
            SettingHelper.Event(EVENT_ERROR);
        else
        {
            Merge(current, incoming);
            SettingHelper.Event(EVENT_UPDATE);
        }
    }

    protected void Merge(D current, D incoming)
    {
        Save(incoming);
    }

    public D UpdateSync(String url)
    {
        D d = newObj();
        if (XMLExtension.VovaJSONparser.Parse(d, url))
        {
            return d;
        }
        return null;
    }

    public D UpdateSync()
    {
        return UpdateSync(getUrl());
    }

    public Boolean IsEmpty()
    {
        return DATA.Get() == null;
    }

    public D Get()
    {
        return DATA.Get();
    }

    public void Save(D d)
    {
        DATA.Save(d);
    }


}
