package ru.belrolia.inosmi.data;

import java.io.Serializable;
import java.util.ArrayList;

import ru.belrolia.framework.data.DataArticle;
import ru.ixviria.main.Vova;
import ru.ixviria.main.XMLExtension;

/** The comments of one article, as the comments address answers them: a tree of replies. */
public class DataComments implements Serializable {
	private static final long serialVersionUID = 1L;

	@XMLExtension.DataList
	public ArrayList<DataComment> comments = new ArrayList<DataComment>();
	public boolean is_error;

	public static class DataComment implements Serializable {
		private static final long serialVersionUID = 1L;

		@XMLExtension.Data
		public String id;
		@XMLExtension.Data
		public String body;
		@XMLExtension.Data(name = "pub_date_ut")
		public String pub_date;
		@XMLExtension.Data
		public DataUser user = new DataUser();
		@XMLExtension.DataList
		public ArrayList<DataComment> comments;

		/** The date as the article rows show theirs, or "" without one. */
		public String pubDateAdapterString() {
			try {
				return DataArticle.formatDate(Vova.DateUtil.GetDate(pub_date));
			} catch (Exception e) {
				return "";
			}
		}
	}

	public static class DataUser implements Serializable {
		private static final long serialVersionUID = 1L;

		@XMLExtension.Data
		public String nickname;
	}
}
