/*
 * Opens an article from an incoming link. It leaves at once when Handshake is empty, then reads
 * the intent's data URI and builds the article parameter from one of two sources: the link's id
 * query parameter, or the feed URL plus the issuer id mapped from the host and the link's file
 * name. The parameter goes to a UiArticleViewerWithShell subclass that is set as the content view
 * and calls Set() once it is attached to a window. Any exception ends the activity.
 */
package ru.belrolia.inosmi.activity;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;

import ru.belrolia.framework.common.Handshake;
import ru.belrolia.inosmi.navigation.Navigation;
import ru.belrolia.inosmi.ui.UiArticleViewerWithShell;
import ru.ixviria.main.Utils;
import ru.ixviria.main.VovaActivity;

public class ActivityArticle extends VovaActivity {
	static HashMap<String, String> map_issuer_id = new HashMap<String, String>();
	static
	{
		// Host name to issuer id; a feed link whose host is not in this map finishes the activity.
		map_issuer_id.put("inosmi.ru","" + 17);		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Handshake.IsEmpty()) {
			finish();
			return;
		}
		try {
			String url = getIntent().getData().toString();
			String url_host_name = Utils.getDomainName(url);
			Navigation.DataNavigation nav;
			String params;
			// An article link names its article in the "id" parameter (a push's link has its
			// feed_sid before it).
			if (url_host_name.equals("article")) {
				params = getIntent().getData().getQueryParameter("id");
			} else // inoсmi feed url
			{
				String is_suer_id = map_issuer_id.get(url_host_name);			
				String is_suer_article_id = Utils.getFileName(url);
				if (is_suer_id == null) {
					finish();
					return;
				}
				// Example: a link on host inosmi.ru whose file name is X gives feedurl() +
				// "?issuer_id=17&issuer_article_id=X".
				params = Handshake.Get().feedurl()+"?issuer_id=" + is_suer_id
						+ "&issuer_article_id=" + is_suer_article_id;
			}

			nav = new Navigation.DataNavigation("NAV_ARTICLE", params,
					"DeepLinkOutside");

			UiArticleViewerWithShell_ intent = new UiArticleViewerWithShell_(this);
			intent.setParameters(nav.params);
			setContentView(intent);
		} catch (Exception e) {			
			e.printStackTrace();
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void handle(Integer code, Object data) {
		super.handle(code, data);

	}

	public static class UiArticleViewerWithShell_ extends UiArticleViewerWithShell
	{

		public UiArticleViewerWithShell_(Context context) {
			super(context);
			
		}
		
		 @Override
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
			// Set() is posted to the view's message queue, so it runs on a later pass after
			// attachment has returned.
			post(new Runnable() {
				
				@Override
				public void run() {
					Set();					
				}
			});
		}
		
	}
}
