/*
 * Finds the current process's name by matching this pid against the running app processes, giving
 * an empty string when none matches; isRemoteProcess checks that name for the substring "remote".
 */
package ru.ixviria.main;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

public class VovaProcess
{
    public static String getProcessName()
    {
        ActivityManager am = (ActivityManager) ReaderApplication.Self().getSystemService(
                Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        int pid = android.os.Process.myPid();
        String processName = "";

        for (int i = 0; i < procInfos.size(); i++)
            if (procInfos.get(i).pid == pid)
                processName = procInfos.get(i).processName;

        return processName;
    }

    public static boolean isRemoteProcess()
    {
        return getProcessName().contains("remote");
    }
}
