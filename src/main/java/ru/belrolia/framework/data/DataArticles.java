/*
 * Holds one page of articles plus a more-items flag and update marker, with a copy constructor and
 * a check that reads the string flag as a boolean.
 */
package ru.belrolia.framework.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import ru.ixviria.main.XMLExtension;

public class DataArticles implements Serializable {
	static final long serialVersionUID = -7173084481784235680L;
	@XMLExtension.Data
	public String has_more_items = "false";
	@XMLExtension.DataList
	public ArrayList<DataArticle> articles = new ArrayList<DataArticle>();
	@XMLExtension.Data
	public String updated_ut;
	public String head, tail;
	public Date date;

	public DataArticles() {
		super();
	}

	/**
	 * The copy gets its own list, but it holds the same DataArticle objects, so editing an article
	 * shows in both.
	 */
	public DataArticles(DataArticles d) {

		updated_ut = d.updated_ut;
		head = d.head;
		tail = d.tail;
		date = d.date;
		has_more_items = d.has_more_items;

		for (DataArticle o : d.articles) {
			articles.add(o);
		}
	}

	/**
	 * A null flag counts as false, and only the exact lowercase "true" counts as true, so "TRUE"
	 * gives false.
	 */
	public boolean hasMoreItems() {
		return has_more_items != null && has_more_items.equals("true");
	}
}
