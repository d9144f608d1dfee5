package ru.belrolia.framework.data;

import java.util.ArrayList;

import ru.belrolia.framework.common.Handshake;
import ru.belrolia.framework.data.DataArticle.Data_Enclosure;

public class DataGallery {

	public static class DataImage {
		public String url;
		public String description = "";
		public Data_Enclosure enclosure;
		public boolean is_nodesc = false;
	}

	public String title = "";
	public ArrayList<DataImage> list;
	public int current;
	public DataArticle data;

	public DataGallery(String url) {
		current = 0;
		list = new ArrayList<DataImage>();
		DataImage dg = new DataImage();
		dg.is_nodesc = true;
		dg.url = url;
		list.add(dg);
	}

	public DataGallery(int curintcur, DataArticle dataarticle) {
		data = dataarticle;
		title = dataarticle.title;
		current = curintcur;

		list = new ArrayList<DataImage>();
		ArrayList<Data_Enclosure> list_des_desc = new ArrayList<Data_Enclosure>();

		Data_Enclosure selected;

		Data_Enclosure main_img = null;

		for (Data_Enclosure dei : dataarticle.enclosure) {
			// the main image goes first
			if (dei.is_main.equals("true"))
				main_img = dei;
			else
				list_des_desc.add(dei);
		}

		if (main_img != null)
			list_des_desc.add(0, main_img);

		// curintcur indexes the reordered list, main image first and nothing yet skipped; an index
		// outside it throws.
		selected = list_des_desc.get(curintcur);

		boolean is_after = true;

		// skip videos and small images, shifting the current index accordingly
		for (Data_Enclosure dei : list_des_desc) {
			// Each skipped item before the selected one lowers current so it indexes list.
			// Example: [main, video, photo] with curintcur 2 gives list [main, photo] and current
			// 1.
			if (dei.IsVideo() || dei.isSmallImage()) {
				if (is_after)
					current--;
			} else {

				if (selected == dei)
					is_after = false;

				DataImage d = new DataImage();

				// On Sputnik, the main image of a non-photo article is captioned with the article
				// title.
				if (Handshake.isSputnik()) {
					if (!dataarticle.IsPhotos() && dei.IsMain())
						d.description = dataarticle.title;
					else
						d.description = dei.description;
				} else
					d.description = dei.description;

				d.enclosure = dei;
				d.url = dataarticle.getBigImg(dei);

				list.add(d);
			}
		}
	}
}
