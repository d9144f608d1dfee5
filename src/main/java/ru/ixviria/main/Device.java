/*
 * Reads two device values from the application context: an ID built from the platform's ANDROID_ID
 * setting, and a username taken from the account list.
 */
package ru.ixviria.main;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.provider.Settings;

import java.util.LinkedList;
import java.util.List;

public class Device {	
    public static String ID() {
	    // The "dev" suffix is always appended, so the result is never a bare ANDROID_ID.
	    return Settings.Secure.getString(ReaderApplication.Self().getContentResolver(), Settings.Secure.ANDROID_ID) + "dev";
    }
	
	/**
	 * Returns null when no account of either type exists or any lookup throws.
	 */
	public static String getUsername() {
	    String username = null;
		try {
			AccountManager am = AccountManager.get(ReaderApplication.Self());
			Account[] accountsG = am.getAccountsByType("com.google");
			Account[] accountsY = am.getAccountsByType("ru.yandex");
			List<String> accounts = new LinkedList<String>();
			if (accountsG != null)
				for (Account item : accountsG)
					accounts.add(item.name);
			if (accountsY != null)
				for (Account item : accountsY)
					accounts.add(item.name);
			// Accounts of the first type are listed before the second, so the first type wins when
			// both exist.
			if (!accounts.isEmpty() && accounts.get(0) != null){
				String name = accounts.get(0);
				String[] names = name.split("@");
				if (names.length > 0 && names[0] != null)
                     username = names[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return username;
	}
}
