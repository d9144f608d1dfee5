/*
 * Deletes files under IL.FolderFile() that are older than a given number of days. RunIfNeed starts
 * one background cleanup that keeps five days of files, guarded by a static flag.
 */
package com.il;

import java.io.File;
import java.util.Date;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.AgeFileFilter;

import ru.ixviria.main.ThreadTransanction;

public class ILCleaning {

	static boolean is_first = true;

	public static void deleteOld(int days) {
		// The 24L literal makes the product long; with days = 5 the offset is 432,000,000 ms. In
		// int arithmetic it would overflow from about 25 days upward.
		Date fileOldest = new Date(System.currentTimeMillis() - 24L * 60 * 60 * 1000 * days);
		// The same age filter also acts as the directory filter, so only subdirectories older than
		// the cutoff are descended into.
		Iterator it = FileUtils.iterateFiles(IL.FolderFile(), new AgeFileFilter(fileOldest), new AgeFileFilter(fileOldest));
		while (it.hasNext()) {
			File file = (File) it.next();
			deleteFile(file);
		}
	}

	public static void deleteFile(File file) {
		try {
			ThreadTransanction.BAssert.log( "delete file " + file.getName());
			// The file is renamed to a new name before deletion. Any exception is printed and
			// swallowed, so one failure does not stop deleteOld's loop.
			File temp = new File(file.getPath() + "_for_delete");
			file.renameTo(temp);
			temp.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void RunIfNeed() {
		// The flag is cleared before the task is scheduled, so any later call returns at once.
		if (is_first) {
			is_first = false;
			ThreadTransanction.execute_http("", new ThreadTransanction.ThreadRunnable() {
				@Override
				public void result(ThreadTransanction.ThreadStatus status, Object data) {
				}

				@Override
				public Object run() {
					ILCleaning.deleteOld(5);
					return null;
				}
			});
		}
	}
}
