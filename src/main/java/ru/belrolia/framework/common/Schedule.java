/*
 * Parses an article's text into schedule data, or returns null if parsing fails.
 */
package ru.belrolia.framework.common;

import ru.belrolia.framework.data.DataArticle;
import ru.belrolia.framework.data.DataSchedule;
import ru.ixviria.main.XMLExtension;

public class Schedule {

	public static DataSchedule Get(DataArticle art) {
		DataSchedule rez = new DataSchedule();
		// The text must be a bare JSON value, such as an array, to be wrapped as the dates field.
		String json = "{\"dates\":" + art.fulltext + "}";
		boolean ret = XMLExtension.VovaJSONparser.ParseText(rez, json);
		if (ret) return rez;
		return null;
	}
}
