/*
 * Fetches the comment list for one article, keeps the parsed result in a single persisted setting
 * slot, and reports the outcome as events that carry the article id. Update hands Download to
 * ThreadTransanction.execute_http; its result callback saves the data and fires
 * EVENT_COMMENTS_UPDATED, or fires the error event when the result is null or flagged as an error.
 * Get returns the saved data, and Get(String) searches that data for one comment.
 */
package ru.belrolia.inosmi.common;

import ru.belrolia.framework.common.Handshake;
import ru.belrolia.framework.common.SH;
import ru.belrolia.framework.data.DataHandshake;
import ru.belrolia.inosmi.data.DataComments;
import ru.belrolia.reader4.ServerAddress;
import ru.ixviria.main.SettingHelper;
import ru.ixviria.main.ThreadTransanction;
import ru.ixviria.main.XMLExtension;

public class Comments {

	public static String URL = "http://comments.example/comments.json";
	/**
	 * Shared by every call: Update overwrites it, and the no-argument Download reads the latest
	 * value.
	 */
	private static String article_id;

	public static Integer EVENT_COMMENTS_UPDATED = 386010710;
	public static Integer EVENT_COMMENTS_UPDATED_ERROR = 386010711;

	public static Integer EVENT_COMMENTS_VIEW_CLOSED = 386010713;

	public static Integer SETTING_COMMENTS_LANGUAGES = 386010722;
	private static SettingHelper.SettingSingle<DataComments> setting = new SettingHelper.SettingSingle<DataComments>(SETTING_COMMENTS_LANGUAGES);

	public static SettingHelper.SettingSingle<DataComments> GetSetting() {
		return setting;
	}

	/**
	 * Never returns null: when nothing has been saved yet it returns a fresh, unsaved
	 * DataComments.
	 */
	public static DataComments Get() {
		DataComments data_comments = GetSetting().Get();
		if (data_comments == null) {
			data_comments = new DataComments();
		}
		return data_comments;
	}

	static boolean is_update = false;

	public static boolean IsUpdating() {
		return is_update;
	}

	public static void Update(final String article_id) {
		// Kept for callers of the no-argument Download, which reads this static field.
		Comments.article_id = article_id;
		ThreadTransanction.execute_http("Update authors", new ThreadTransanction.ThreadRunnable<DataComments>() {
			@Override
			public void result(ThreadTransanction.ThreadStatus status, DataComments data) {
				// A null result and an error result are handled the same way, and the saved
				// setting is left untouched, so Get keeps returning the previously stored
				// comments.
				if (data == null) {
					SH.Event(Comments.EVENT_COMMENTS_UPDATED_ERROR, article_id);
				} else {
					if (data.is_error) {
						SH.Event(Comments.EVENT_COMMENTS_UPDATED_ERROR, article_id);
					} else {
						Comments.GetSetting().Save(data);
						SH.Event(Comments.EVENT_COMMENTS_UPDATED, article_id);
					}
				}
			}

			@Override
			public DataComments run() {
				return Download(article_id);
			}
		});
	}

	public static DataComments Download() {
		return Download(article_id);
	}

	private static DataComments Download(String article_id) {
		DataComments data = new DataComments();
		DataHandshake handshake = Handshake.Get();
		String url = handshake.commentsurl();
		// Falls back to the built-in address, passed through ServerAddress.rebase, when the
		// handshake gives no comments URL.
		if (url == null) {
			url = ServerAddress.rebase(Comments.URL);
		}
		// For example, article id "123" on the default URL gives
		// "...comments.json?app=inosmi&article_id=123".
		url += "?app=inosmi&article_id=" + article_id;
		// Always returns an object, so callers tell success from failure by is_error and not by
		// null.
		if (XMLExtension.VovaJSONparser.Parse(data, url)) {
			data.is_error = false;
		} else {
			data.is_error = true;
		}
		return data;
	}

	// Ищет загруженный комментарий по его id
	public static DataComments.DataComment Get(String parent_id) {
		// Returns the first comment whose id matches; any exception during the scan, such as a
		// null comments list, is swallowed and ends in null.
		try {
			for (DataComments.DataComment comment : Get().comments) {
				if (comment.id.equals(parent_id)) {
					return comment;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

}
