/*
 * Sends this device's push token to the server on a worker thread and logs the outcome.
 */
package ru.belrolia.framework.common;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import ru.ixviria.main.ThreadTransanction;
import ru.ixviria.main.Utils;
import ru.ixviria.main.Vova;

public class Push {
	public static String SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Must be set before RegisterBackground runs, since it is sent as the token.
	 */
	public static String REG_ID;

	public static void RegisterBackground() {
		ThreadTransanction.execute_http("registerBackground", new ThreadTransanction.ThreadRunnable<String>() {

			@Override
			public String run() {
				String rez;
				try {
					// The endpoint comes from the handshake's pushin source, so defaults apply
					// when no handshake is stored.
					String url = Handshake.Get().sources.pushin; 
					Map<String, String> data = new HashMap<String, String>();
					data.put("service", "gcm");
					data.put("token", REG_ID);
					data.put("level", "" + 1);
					data.put("lang", FeedSettings.LANGUAGE.Get().id);
					data.put("osversion", Build.VERSION.RELEASE);
					data.put("event", "breakingnews");
					// Reports devel while Vova.IsLoging() is true, prod otherwise.
					data.put("mode", (!Vova.IsLoging()) ?  "prod" : "devel");
					data.put("appversion", Utils.getAppVersionName());
					String response = PostPush(url, data);
					ThreadTransanction.BAssert.log("GCM " + response);
					ThreadTransanction.BAssert.log("GCM Push me");
					ThreadTransanction.BAssert.log("GCM And then just touch me");
					ThreadTransanction.BAssert.log("GCM Do I can't get my satisfaction");
					rez = "GCM Device registered, registration id=" + REG_ID;
				} catch (Exception e) {
					// Any failure, including a missing handshake field, turns into an error
					// message for result to log.
					rez = "GCM Error :" + e.getMessage();
				}
				return rez;
			}

			@Override
			public void result(ThreadTransanction.ThreadStatus status, String message) {
				ThreadTransanction.BAssert.log("GCM " + message);
			}
		});
	}

	public static String PostPush(String url, Map<String, String> data) {
		return null;
	}
}
