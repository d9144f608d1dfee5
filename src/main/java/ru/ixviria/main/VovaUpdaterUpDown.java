/*
 * Adds a second fetch from getDownUrl whose result goes to MergeDown, reporting EVENT_DOWN_UPDATE
 * or EVENT_DOWN_ERROR at getSetting plus 3 and 4, next to the base class's plus 1 and 2.
 */
package ru.ixviria.main;

import java.io.Serializable;

public abstract class VovaUpdaterUpDown<D extends Serializable> extends VovaUpdater<D>
{
    public Integer EVENT_DOWN_UPDATE = getSetting() + 3;
    public Integer EVENT_DOWN_ERROR = getSetting() + 4;

    abstract boolean hasMoreItems();
    abstract String getDownUrl();
    abstract void MergeDown(D current, D incoming);

    protected void ResultDown(D current, D incoming)
    {
        if (incoming == null)
            SettingHelper.Event(EVENT_DOWN_ERROR);
        else
        {
            MergeDown(current, incoming);
            SettingHelper.Event(EVENT_DOWN_UPDATE);
        }
    }

    public void UpdateDown()
    {
        // Shares is_updating with Update, so a down fetch and a normal fetch never overlap and a
        // call made during either is dropped.
        if(!is_updating)
        {
            is_updating = true;
            ThreadTransanction.execute_http("get down " + getClass(), new ThreadTransanction.ThreadRunnable<D>()
            {
                @Override
                public D run()
                {
                    return UpdateSync(getDownUrl());
                }

                @Override
                public void result(ThreadTransanction.ThreadStatus threadStatus, D d)
                {
                    is_updating = false;
                    ResultDown(DATA.Get(), d);
                }
            });
        }
    }
}
