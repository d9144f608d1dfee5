/*
 * Static helpers for the app: they resolve a storage folder path, close objects through IClosable,
 * hold a logging flag, and convert dates. Dates are read from and written to second-based server
 * strings, and months, days or years can be subtracted on one shared Calendar.
 */
package ru.ixviria.main;

import android.os.Environment;

import java.util.Calendar;
import java.util.Date;

public class Vova {
	static private boolean logging;
	
	private static String DB_FOLDER;
	
	/**
	 * The package name is cached on first call. The result is the external app files folder when
	 * storage is mounted, otherwise the cache dir; either ends with '/'.
	 */
	public static String DB_EXTERNAL_PATH() {
		if(DB_FOLDER==null) DB_FOLDER = ReaderApplication.Self().getPackageName();
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED) ? Environment
				.getExternalStorageDirectory().toString()
				+ "/Android/data/"
				+ DB_FOLDER
				+ "/files/"
				: ReaderApplication.Self().getCacheDir().getPath() + "/";
	}
	
	public static boolean IS_ANIM_IMAGEVIEW = true;
	public static interface IClosable {
		public void Close();
	}
	
	/**
	 * Null objects and objects that are not IClosable are ignored. An exception thrown by Close is
	 * printed and swallowed, so the caller always continues.
	 */
	public static void Close(Object obj) {
		if (obj == null)
			return;
		if (obj instanceof IClosable) {
			ThreadTransanction.BAssert.log("Closing " + obj.getClass());
			try {
				((IClosable)obj).Close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void Init(String user_ini, String pass_ini) {
		ImageHelper.Init();
	}

	public static void setLoging(boolean logging) {
		Vova.logging = logging;
	}
	
	public static boolean IsLoging() {
		return logging;
	}

	public static class DateUtil {
		/**
		 * Shared by MinusMonth and MinusYear; each call resets it with setTime before reading any
		 * field.
		 */
		static Calendar calendar = Calendar.getInstance();

		public static Date GetDate(String serverformat) {
			if (serverformat == null)
				return null;
			// The server value is in seconds and may have a fraction; only the part before the
			// first dot is kept, so "1500.75" gives 1500 and then 1,500,000 ms. A non-numeric
			// string throws NumberFormatException.
			Long millisecond = Long.valueOf(serverformat.split("\\.")[0]);
			return new Date(millisecond * 1000);
		}

		public static String GetString(Date time) {
			if (time == null)
				return null;
			// Inverse of GetDate: milliseconds are divided by 1000, the fraction is dropped, and
			// the result is a decimal string.
			return time.getTime() / 1000 + "";
		}

		public static Date MinusMonth(int months) {
			return MinusMonth(new Date(), months);
		}

		public static Date MinusDays(int days) {
			return MinusDays(new Date(), days);
		}

		public static Date MinusDays(Date date, int days) {
			// The 24L makes the product long, so large day counts do not overflow int. One day is
			// a fixed 86,400,000 ms, and negative days move the date forward.
			return new Date(date.getTime() - days * 24L * 60 * 60 * 1000);
		}

		public static Date MinusMonth(Date date, int months) {
			calendar.setTime(date);
			// Months are borrowed from years by hand. January (0) minus 2 gives -2, which becomes
			// years = 1 and m = 10, so the result is November of the previous year.
			int m = (calendar.get(Calendar.MONTH) - months);
			int years = 0;
			while (m < 0) {
				years++;
				m += 12;
			}
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			// The day is reset to 1 before the month changes, so 31 March minus 1 cannot roll into
			// March. It then lands on day 1 of February and is clamped to 28 or 29 below.
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.MONTH, m);
			// current year minus the years borrowed for negative months
			calendar.add(Calendar.YEAR, -years);
			calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
			return calendar.getTime();
		}

		public static Date MinusYear(Date date, int years) {
			calendar.setTime(date);
			// Unlike MinusMonth, the day is not clamped, so a lenient Calendar turns 29 February
			// into 1 March of a non-leap year.
			calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - years);
			return calendar.getTime();
		}
	}
}
