/*
 * Models an article record whose fields are filled through the Data and DataList annotations, with
 * nested types for authors, media enclosures, extra metadata and image request parameters. Image
 * URLs are built by joining the enclosure base URL from Handshake with a query string made from a
 * DataImageKey. The main enclosure is chosen by SortEnclosures and then getMain, which caches its
 * index. Publication and event dates are parsed lazily and cached, as are their formatted strings.
 * Lists can be flattened to delimited strings and back, strings can be encrypted with AES, and two
 * articles with an id are equal when their ids match.
 */
package ru.belrolia.framework.data;

import java.io.Serializable;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import ru.belrolia.framework.common.Handshake;
import ru.belrolia.framework.common.Hardcode;
import net.iharder.Base64;
import ru.ixviria.main.ReaderApplication;
import ru.ixviria.main.Vova;
import ru.ixviria.main.XMLExtension.Data;
import ru.ixviria.main.XMLExtension.DataList;

public class DataArticle implements Serializable
{
	private static final long serialVersionUID = 2033082619211774694L;

    /**
     * Base image size in density-independent units, multiplied by screen density in getBodyKey and
     * getBodyKeyCartoon.
     */
    public static final int DEFAULT_SIZE = 320;
    public static final int IMAGE_MAX_BITMAP_DIMENSION = 2048;

    
	/**
	 * Parses the yyyy-MM-dd strings in extra_data.date_start and date_end; it is static, so every
	 * instance shares it.
	 */
	static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	static String current_locale = null;
    /**
     * Height-to-width ratio used by getH; for example, a width of 320 gives a height of 280.
     */
    public static Double ASPECT = 7d/8d;
	
	@Data
	public String title ="";
	
	@Data
	public String priority = "3";

	@Data(name="body", type = "text")
	public String fulltext ="";

	@Data
    public String id;

	@Data
	public String type;

	@Data
	public String spiegel;

	@Data
	public String read = "0";

	public Long eventid = 0l;
	public String url_title =null;
	
	@Data(name = "lead", type = "text")
	public String description;

    @Data(name = "lead-excerpts")
    public String leadexcerpts;

    @Data(name = "title-excerpts")
    public String titleexcerpts;
 
	@DataList
	public ArrayList<DataArticle.DataAuthor> authors;

	@Data
	public String link;
	
	@Data
	public String issuer_article_uri;

	@Data
	public String sortkey;

	@DataList(name = "enclosures")
	public ArrayList<Data_Enclosure> enclosure;
	
	@DataList
	public ArrayList<String> related_articles;
	
	@DataList
	public ArrayList<String> topics;
	
	@Data
	public DataExtra extra_data;

	@DataList
	public ArrayList<String> categories;

	@Data(name = "pub_date_ut")
	public String pub_date;

	@Data(name = "pub_date_end_ut")
	public String pub_date_end;

	@Data(name = "updated_ut")
	public String updated_ut;
	
	@Data
	public String author;

	/**
	 * Lazily filled caches for pubDate, pubDateStartEvent and pubDateEndEvent; a null value means
	 * not yet computed or failed, so the next call tries again.
	 */
	Date d;
	Date d_event_start;
	Date d_event_end;
	public DataArticle() {
	}

    /**
     * Any exception yields "", so built URLs then begin with "/" and no host.
     */
    public static String GetEclosureUrl(){
        try{return Handshake.Get().enclosureurl();}catch (Exception e) {return "";}
    }

    /**
     * Returns null when the article has no enclosures; otherwise it builds the URL for the
     * enclosure chosen by getMain.
     */
    public String get(DataImageKey key){
        if( getMain()!=null ) return get(key, getMain());
        return null;
    }

    /**
     * Builds "<base>/<id>?w=..." and appends optional parameters in a fixed order: w, croparea, h,
     * crop, keepaspect, wmark, q. For example, with density 2.0, getBodyKey gives w=640, h=640,
     * crop=1, so enclosure id 42 yields "<base>/42?w=640&h=640&crop=1&q=60".
     */
    public static String get(DataImageKey key,Data_Enclosure data_Enclosure){

        // No constructor sets q, so every key uses quality 60 unless a caller assigns q directly.
        String q=key.q!=null ? "&q="+key.q : "&q=60";
        StringBuffer args = new StringBuffer();
        args.append(data_Enclosure.id)
            .append("?w=").append(key.w)
            .append(key.croparea!=null ?"&croparea="+key.croparea:"")
            .append(key.h!=null ?"&h="+key.h:"")
            .append("&crop=").append(key.crop)
            .append(key.keepaspect ? "&keepaspect=1":"")
            .append(key.wmark!=null ? "&wmark="+key.wmark:"")
            .append(q);

        return new StringBuffer().append(GetEclosureUrl()).append("/").append(args.toString()).toString();

    }

    /**
     * Image request parameters. A null h or croparea leaves that parameter out of the URL, and
     * crop is always written.
     */
    public static class DataImageKey{
        public boolean keepaspect=false;
        public String wmark;
        public int w;
        public Integer h;
        public static String CROPAREA_TOP = "top";
        public static String CROPAREA_CENTER = "center";
        public String croparea;
        public int crop;
        public Integer q;

        /**
         * The only constructor that takes a croparea; it always sets crop to 1.
         */
        public DataImageKey(int w,Integer h,String croparea) {
            this.w = w;
            this.h = h;
            this.crop = 1;
            this.croparea = croparea;
        }
        public DataImageKey(int w,Integer h,int crop) {
            this.w = w;
            this.h = h;
            this.crop = crop;
        }
        public DataImageKey(int w,Integer h,int crop,boolean keepaspect) {
            this.w = w;
            this.h = h;
            this.crop = crop;
            this.keepaspect = keepaspect;
        }
    }





	/**
	 * Builds an enclosure URL by id rather than through the sized-image query used by the static
	 * get.
	 */
	public String get(Data_Enclosure data_Enclosure){
        return new StringBuilder().append(DataArticle.GetEclosureUrl()).append("/enclosures/")
                .append("id=").append(data_Enclosure.id).toString();
	}

    /**
     * Substitutes a single space for a null sortkey, so callers never get null.
     */
    public String getValidSortkey(){
        return (sortkey == null) ? " " : sortkey;
    }

	public Date pubDate()
	{

		// A null result from GetDate is not cached, so a missing or unparsable pub_date is parsed
		// again on every call.
		if (d == null) {
		    d = Vova.DateUtil.GetDate(pub_date);

		}

		return d;
	}

    /**
     * Prefers extra_data.date_start, parsed as yyyy-MM-dd, and falls back to the publication date.
     * A parse exception is swallowed and leaves null.
     */
    public Date pubDateStartEvent() {

        if (d_event_start == null) {
            try {

                if (this.extra_data != null && this.extra_data.date_start != null) {

                    d_event_start = this.sdf.parse(this.extra_data.date_start);

                } else {
                    d_event_start = Vova.DateUtil.GetDate(pub_date);
                }
            } catch (Exception e){}
        }

        return d_event_start;
    }

    /**
     * Tries extra_data.date_end first, then pub_date_end, then the start date from
     * pubDateStartEvent, so an event without an end is treated as ending when it starts.
     */
    public Date pubDateEndEvent() {

        if (d_event_end == null) {
            try {

                if (this.extra_data != null && this.extra_data.date_end != null) {

                    d_event_end = this.sdf.parse(this.extra_data.date_end);

                } else if (this.pub_date_end != null){
                    d_event_end = Vova.DateUtil.GetDate(this.pub_date_end);

                }  else {
                    d_event_end = pubDateStartEvent();
                }
            } catch (Exception e){}
        }

        return d_event_end;

    }



	public boolean IsCartoon() {return type!=null && type.equals("cartoon");}
    public boolean IsQuiz() {return type!=null && type.equals("quiz");}
    public boolean isAudio() {return type!=null && type.equals("audio");}
	public boolean IsPhotos() {return type!=null && type.equals("photo");}
	public boolean isDocs() {return type!=null && type.equals("doc");}
	public boolean isVideo() {return type!=null && type.equals("video");}
	public boolean isEvent() {return type!=null && type.equals("event");}
	public boolean isInfogr() {return type!=null && type.equals("infographics");}
	
	static public class DataAuthor implements Serializable
	{
		private static final long serialVersionUID = -4292945655087170975L;
		
		@Data
		public String id;

		@Data
		public String first_name;

		@Data
		public String last_name;
		
		/**
		 * A null last name becomes "", but a null first name is appended as the text "null".
		 */
		public String toString(){
			return new StringBuilder().append("").append(this.first_name).append(" ").append((this.last_name!=null)?this.last_name:"").toString();
		}
	}
	
	
    /**
     * Pads values below 10 with a leading zero, so 5 becomes "05" and 12 stays "12".
     */
    static String getStrFromNum(int i){
        if( i<10 ) return new StringBuilder().append("0").append(i).toString();
        return new StringBuilder().append("").append(i).toString();
    }

    /**
     * Produces dd.MM.yyyy HH:mm from the deprecated Date getters, which read the default time
     * zone; the year is getYear() plus 1900.
     */
    static public String formatDate(Date d){
        return new StringBuilder().append(getStrFromNum(d.getDate())).append(".").append(getStrFromNum(d.getMonth() + 1)).append(".").append( d.getYear()+1900).append(" ").append(getStrFromNum(d.getHours())).append(":").append(getStrFromNum(d.getMinutes())).toString();
        }
    /**
     * Uses the full month name from a new SimpleDateFormat("MMMM"), so the name follows the
     * default locale.
     */
    static public String formatDateWithMonthName(Date d){
        return new StringBuilder().append(getStrFromNum(d.getDate())).append(" ").append(new SimpleDateFormat("MMMM").format(Long.valueOf(d.getTime()))).append(" ")
                .append( d.getYear()+1900).append(" ").append(getStrFromNum(d.getHours())).append(":").append(getStrFromNum(d.getMinutes())).toString();
    }

    static SimpleDateFormat sdf_d;
    static SimpleDateFormat sdf_MMMM;
    static public String formatDateOnly(Date d){

	return new StringBuilder().append(getStrFromNum(d.getDate())).append(".").append(getStrFromNum(d.getMonth() + 1)).append(".").append( d.getYear()+1900).toString();

    }
    /**
     * Unlike the other formatters, the day is not zero-padded here.
     */
    static public String formatDayOnly(Date d) {
	    return new StringBuilder().append(d.getDate()).append(" ").append(new SimpleDateFormat("MMMM").format(Long.valueOf(d.getTime()))).toString();
    }
    /**
     * Formatted-date caches. Once set, an empty string is kept too, so a missing date is not
     * looked up again.
     */
    String pubDateAdapterString;
    String pubDateLogoString;
    String pubDateOnlyString;

    /**
     * Any exception from formatting is printed and turns into "", and that result is not cached.
     */
    public String pubDateLogoString() {
        try{
        if (pubDateLogoString == null) {

            if (pubDate() != null) {
                pubDateLogoString = formatDayOnly(pubDate());
            } else {
                pubDateLogoString = "";
            }
        }

        return pubDateLogoString;} catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String pubDateAdapterString() {
        	try{
        	if (pubDateAdapterString == null) {

	        	if (pubDate() != null) {
	        		pubDateAdapterString = formatDate(pubDate());
	        	} else {
	        		pubDateAdapterString = "";
	        	}
        	}

        	return pubDateAdapterString;} catch (Exception e) {
        		e.printStackTrace();
        		return "";
        	}
        	}

    public String pubDateOnlyString() {
        try{
            if (pubDateOnlyString == null) {

                if (pubDate() != null) {
                    pubDateOnlyString = formatDateOnly(pubDate());
                } else {
                    pubDateOnlyString = "";
                }
            }

            return pubDateOnlyString;} catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    
    
    /**
     * One media attachment. The size and flag fields arrive as strings and are parsed on demand.
     */
    static public class Data_Enclosure implements Serializable
    {
		private static final long serialVersionUID = -425147628567616012L;
		
		@Data
		public String description;

		@Data
		public String id;
		
		@Data
		public String is_main;
		
		@Data
		public String media_id;

		@Data
		public String mimetype;

		@Data
		public String title;

		@Data
		public String uri;
		
		@Data
		public String share_uri;

		@Data
		public String media_type;

		@Data
		public String copyright;

		@Data
		public String source;
		
		@Data
		public String iwidth;
		
		@Data
		public String iheight;

		@Data
		public String filesize;

        /**
         * Parsed size caches. Being transient, they are null again after deserialization and are
         * parsed anew.
         */
        transient Integer w=null,h=null;

		public Data_Enclosure()
		{
		}

		public boolean IsImage()
		{
			return media_type!=null && media_type.equals("photo");
		}        
		
		public boolean IsInfographics()
		{
			return media_type!=null && media_type.equals("infographics");
		}
		
		/**
		 * Active only when Hardcode.IS_SMALL_IMAGE_FINDER is set. A missing or non-numeric size is
		 * caught and counts as not small.
		 */
		public boolean isSmallImage(){
			if (Hardcode.IS_SMALL_IMAGE_FINDER) {
				try {
					int i_w = Integer.parseInt(iwidth);
					int i_h = Integer.parseInt(iheight);

					// Either side under 300 counts, so 250 by 400 is small.
					if (i_w < 300 || i_h < 300) return true;
					else return false;
				}
				catch (Exception e) {}
			}
			return false;

		}

        public boolean IsApplicationExternal(){
            return mimetype!=null && mimetype.equals("application/external");
        }

        public boolean IsYoutube(){
            return uri!=null && uri.toLowerCase().contains("youtube");
        }

		public boolean IsVideo()
		{
			return media_type!=null && media_type.equals("video");
		}

		public boolean IsAudio()
		{
			return media_type!=null && media_type.equals("audio");
		}

        /**
         * When Hardcode.IS_ALL_CARTOONS is set, every enclosure reports as a cartoon, which makes
         * getBodyImg use the cartoon key.
         */
        public boolean IsCartoon()
        {
            if (!Hardcode.IS_ALL_CARTOONS)
                return media_type!=null && media_type.equals("cartoon");
            else
                return true;

        }

		/**
		 * Only the exact string "true" counts as main.
		 */
		public boolean IsMain()
		{
			return is_main!=null?is_main.equals("true"):false;
		}

		public boolean IsPDF() {
			return media_type != null && media_type.equals("pdf") && uri!=null;
		}

        /**
         * A null or non-numeric iheight falls back to 512 and caches it; getWidth below does the
         * same for iwidth.
         */
        public int getHeight() {
            if( h==null ) {

                try{

                    h = Integer.parseInt(iheight);

                }catch(Exception e){
                    h = 512;
                }
            }
            return h;
        }
        public int getWidth() {
            if( w==null ) {
                try{
                    w = Integer.parseInt(iwidth);
                }catch(Exception e){
                    w = 512;
                }
            }
            return w;
        }


    }

    /**
     * Index of the main enclosure in the list, cleared only by SortEnclosures, so a list changed
     * in between keeps the old index until then.
     */
    Integer index_main;
    public Data_Enclosure getMain(){
        if( index_main==null ) {
            // Sorting first moves the main enclosure to position 0, so the loop below finds it
            // there.
            SortEnclosures();

            // Returns without caching, so a later call with a list set will search again.
            if (enclosure == null)
                    return null;

            for(int i=0;i<enclosure.size();i++)
            {
                if( enclosure.get(i).IsMain() ) {
                    index_main = i;
                    break;
                }
            }

            // Without an enclosure marked main, the first one is used. An empty list leaves the
            // index null, so the method returns null.
            if( index_main==null && enclosure.size()>0 ){
                index_main = 0;
            }

        }
        if( index_main==null ) return null;
        return enclosure.get(index_main);
    }

    
    /**
     * Truncates toward zero, so a width of 100 gives 87 (87.5 cut down).
     */
    public static int getH(int w_) {
    	double w = w_;
    	return (int)(ASPECT * w);
    }
    
    /**
     * Crop 0 with keepaspect asks for at most 2048 by 2048 at the original aspect ratio.
     */
    public static DataImageKey getBigKey() {
        return new DataImageKey(IMAGE_MAX_BITMAP_DIMENSION,IMAGE_MAX_BITMAP_DIMENSION,0,true);
    }
    
    public static DataImageKey getBodyKey() {

        // Needs the running ReaderApplication for screen density; the square size is 320 times
        // density, cast to int.
        float scale = ReaderApplication.Self().getResources().getDisplayMetrics().density;
        int w = (int)(DEFAULT_SIZE*scale);
        int h = w;


        return new DataImageKey(w,h,1);
    }

    public static DataImageKey getBodyKeyCartoon() {

        float scale = ReaderApplication.Self().getResources().getDisplayMetrics().density;
        int w = (int)(DEFAULT_SIZE*scale);

        // A null height omits the h parameter and crop is 0, so only the width is fixed.
        return new DataImageKey(w,null,0);
    }
 

    public static class DataExtra implements Serializable
    {
		private static final long serialVersionUID = -731094967333123680L;
		@Data
		public String is_important;

		@Data
		public String is_live;

		@Data
		public String is_breakingnews;

		/**
		 * The accreditation statuses default to "0", which the getters also return when the value
		 * is null.
		 */
		@Data
		public String accreditation_media_status="0";

		@Data
		public String accreditation_delegates_status="0";

		@Data
		public String accreditation_media_url;

		@Data
		public String accreditation_delegates_url;

		@Data
		public String publisher_logo;

		@Data
		public String publisher_title;

		@Data
		public String publisher_article_url;

		@Data
		public String publisher_article_author;

		@Data
		public String publisher_article_title;

		@Data
		public String publisher_article_pub_dt_raw;

		@Data
		public String publisher_country;

		@Data
		public String location;

		@Data
		public String track;

		@Data
		public String subtitle;


		@Data
		public String date_start;

		@Data
		public String date_end;
    }



    /**
     * Moves the first enclosure whose is_main is "true" to the front, keeping the others in order.
     * The search starts at 1 because one already at 0 needs no move.
     */
    public void SortEnclosures(){

        try {
            // Cleared before the list changes so that getMain recomputes from the new order.
            index_main=null;
            if( enclosure!=null )
            {
                for(int i=1;i<enclosure.size();i++)
                {
                    if( enclosure.get(i).is_main!=null && enclosure.get(i).is_main.equals("true") )
                    {
                        DataArticle.Data_Enclosure tmp = enclosure.get(i);
                        enclosure.remove(tmp);
                        enclosure.add(0,tmp);
                        break;
                    }
                }
            }
        }catch (Exception e){e.printStackTrace();}
        
    }

    /**
     * Joins with "##" between elements only; for example ["a","b"] gives "a##b", and a null or
     * empty list gives "".
     */
    String getStringFromArrayString(ArrayList<String> list) {
    	
    	StringBuilder res = new  StringBuilder("");
    	
    	if (list != null) {
            int count = 1;
            int size = list.size();
            for (String str : list) {
                res.append(str);
                if (count != size) res.append("##");
                count++;
            }
        }
    	
    	return res.toString();
    	
    }
    
    /**
     * An empty string gives an empty list, and a null argument throws NullPointerException.
     * String.split drops trailing empty pieces, so "a##b####" gives ["a","b"].
     */
    ArrayList<String> getArrayStringFromString(String str) {
    	
    	ArrayList<String> list = new ArrayList<String>();
    	if (!str.equals("")) {
    		String splitStr[] = str.split("##");
    		for (String s : splitStr) {
    			list.add(s);
    		}
    	}
    	
    	return list;
    }
    
    // Fields are joined with "##", enclosures with "&&"; "_" stands for an empty value
    String getStringFromArrayEnc(ArrayList<Data_Enclosure> list) {
    	
    	StringBuilder res = new StringBuilder("");
    	
    	// Each enclosure always writes twelve fields, so the reader can index pieces by position.
    	// The round trip holds only while no value contains "##" or "&&".
    	if (list != null) {

    		int count = 1;
	    	int size = list.size();
			
	        for (DataArticle.Data_Enclosure de : list) {    
	        	
	        	// A null or empty value is written as "_" so that split never removes a slot.
	        	res.append((de.description != null && !de.description.equals(""))? de.description : "_").append("##");
	        	res.append((de.id != null && !de.id.equals(""))? de.id : "_").append("##");
	        	res.append((de.is_main != null && !de.is_main.equals(""))? de.is_main : "_").append("##");
	        	res.append((de.media_id != null && !de.media_id.equals(""))? de.media_id : "_").append("##");
	        	res.append((de.mimetype != null && !de.mimetype.equals(""))? de.mimetype : "_").append("##");
	        	res.append((de.title != null && !de.title.equals(""))? de.title : "_").append("##");
	        	res.append((de.uri != null && !de.uri.equals(""))? de.uri : "_").append("##");
	        	res.append((de.media_type != null && !de.media_type.equals(""))? de.media_type : "_").append("##");
	        	res.append((de.copyright != null && !de.copyright.equals(""))? de.copyright : "_").append("##");
	        	res.append((de.source != null && !de.source.equals(""))? de.source : "_").append("##");
	        	res.append((de.iwidth != null && !de.iwidth.equals(""))? de.iwidth : "_").append("##");
	        	res.append((de.iheight != null && !de.iheight.equals(""))? de.iheight : "_");
	        		        	
	        	// "&&" goes only between enclosures, never after the last one.
	        	if (count != size) res.append("&&");
	            count++;
	        }
    	}
    	
    	return res.toString();
    }
    
    /**
     * Reverses getStringFromArrayEnc. The first eight fields must be present, or
     * ArrayIndexOutOfBoundsException escapes; the last four are optional and left unset when
     * missing.
     */
    ArrayList<Data_Enclosure> getArrayEncFromString(String str) {
		
		ArrayList<Data_Enclosure> list = new ArrayList<Data_Enclosure>();
		
		if (!str.equals("")) {
			String encPieces[] = str.split("&&");
			
			for (String s : encPieces) {
				String pieces[] = s.split("##");
		    	DataArticle.Data_Enclosure de = new DataArticle.Data_Enclosure();
		    	list.add(de);
		    	
		    	// "_" becomes "" here, so fields that were null before encoding come back as empty
		    	// strings.
		    	de.description  = pieces[0].equals("_") ? "" : pieces[0];
		    	de.id 			= pieces[1].equals("_") ? "" : pieces[1];
		    	de.is_main  	= pieces[2].equals("_") ? "" : pieces[2];
		    	de.media_id 	= pieces[3].equals("_") ? "" : pieces[3];
		    	de.mimetype 	= pieces[4].equals("_") ? "" : pieces[4];
		    	de.title 		= pieces[5].equals("_") ? "" : pieces[5];
		    	de.uri 			= pieces[6].equals("_") ? "" : pieces[6];
		    	de.media_type 	= pieces[7].equals("_") ? "" : pieces[7];
		    	try {de.copyright 	= pieces[8].equals("_") ? "" : pieces[8]; } catch (Exception e) {}
		    	try {de.source 		= pieces[9].equals("_") ? "" : pieces[9]; } catch (Exception e) {}
		    	// Size fields are restored as null rather than "", so getWidth and getHeight fall
		    	// back to 512.
		    	try {de.iwidth 		= pieces[10].equals("_") ? null : pieces[10]; } catch (Exception e) {}
		    	try {de.iheight 	= pieces[11].equals("_") ? null : pieces[11]; } catch (Exception e) {}
		        
			}
		}
		
		return list;
	}
    
    
    /**
     * Cartoons get a width-only key at crop 0. Everything else gets the square cropped body key.
     */
    public String getBodyImg(Data_Enclosure data){

        if( data.IsCartoon() ) return get(getBodyKeyCartoon(),data);

        return get(getBodyKey(),data);
    }

    public boolean isTitleImg() {
        return getMain()!=null;
    }



    /**
     * Videos get no large image and return null.
     */
    public String getBigImg(Data_Enclosure data) {
        return data.IsVideo()?null:get(getBigKey(), data);
    }

    /**
     * Depends on getMain, so a call here can reorder the enclosure list through SortEnclosures.
     */
    public boolean havePDF() {

        return this.enclosure!=null && getMain()!=null && getMain().IsPDF();

    }

    /**
     * A static Cipher shared by both encrypt methods, created on first use and re-initialised on
     * every call with the same key and IV.
     */
    static Cipher cipher = null;
    static byte[] keyBytes = "REPLACE_WITH_24_BYTE_KEY".getBytes();
    static byte[] iv = "1010101010101010".getBytes();

    private static String encrypt(String str)
    {
        try {

            byte[] plaintext = str.getBytes();
            if (cipher == null) {
                cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            }
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] cipherbytes = cipher.doFinal(plaintext);
            return URLEncoder.encode(Base64.encodeBytes(cipherbytes), "UTF-8");
        } catch (Exception e){e.printStackTrace();}

        return "";
    }

    public String getTrack() {

        if (this.extra_data != null) {

            return this.extra_data.track;
        }

        return null;

    }

    /**
     * Returns "0" when there is no extra data or no status; getDelegatesStatus below works the
     * same way.
     */
    public String getMediaStatus() {

        if (this.extra_data != null && this.extra_data.accreditation_media_status != null)
           return this.extra_data.accreditation_media_status;

         return "0";

    }

    public String getMediaUrl() {

        if (this.extra_data != null && this.extra_data.accreditation_media_url != null)
            return this.extra_data.accreditation_media_url;

        return null;

    }

    public String getDelegatesUrl() {

        if (this.extra_data != null && this.extra_data.accreditation_delegates_url != null)
            return this.extra_data.accreditation_delegates_url;

        return null;

    }

    public String getDelegatesStatus() {

        if (this.extra_data != null && this.extra_data.accreditation_delegates_status != null)
            return this.extra_data.accreditation_delegates_status;

        return "0";

    }

    /**
     * True only for the exact string "true"; a missing value gives false.
     */
    public boolean isImportant() {
    	
    	try {
	    	if (this.extra_data != null && this.extra_data.is_important != null) {
	    		return this.extra_data.is_important.equals("true");
	    	}
    	} catch (Exception e){e.printStackTrace();}
        
        return false;
    }
    
    /**
     * True when any of the article's categories equals one of the Handshake main categories. A
     * null categories list throws inside the try, so the method prints it and returns false.
     */
    public boolean isMainCategory(){
        try {
            if( Handshake.Get()!=null &&
                    Handshake.Get().extra_data!=null &&
                    Handshake.Get().extra_data.main_categories!=null ) {
                for(String tag:Handshake.Get().extra_data.main_categories){
                    for(String cat:categories){
                        if( cat.equals(tag) ){
                            return true;
                        }
                    }
                }
                return false;
            }
        } catch (Exception e){e.printStackTrace();}
        return false;
    }

    
    public boolean isLive() {
    	
    	try {
	    	if (this.extra_data != null && this.extra_data.is_live != null) {
	    		return this.extra_data.is_live.equals("true");
	    	}
    	} catch (Exception e) {e.printStackTrace();}
        
        return false;
    }
    
    public boolean isBreakingNews() {
    	
    	try {
	    	if (this.extra_data != null && this.extra_data.is_breakingnews != null) {
	    		return this.extra_data.is_breakingnews.equals("true");
	    	}
    	} catch (Exception e){e.printStackTrace();}
        
        return false;
    }

    /**
     * Returns "" rather than null when no location is set.
     */
    public CharSequence getLockation() {
        if(this.extra_data != null && this.extra_data.location != null) {
            return  this.extra_data.location;
        }
        return  "";
    }

    /**
     * Encrypts with AES in CBC mode with PKCS7 padding and returns plain Base64, without
     * URL-encoding. Any failure is printed and gives "".
     */
    public static String encrypt_push(String str)
    {
        try {

            byte[] plaintext = str.getBytes();
            if (cipher == null) {
                cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            }
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] cipherbytes = cipher.doFinal(plaintext);
            return Base64.encodeBytes(cipherbytes);
        } catch (Exception e){e.printStackTrace();}

        return "";
    }
    
    /**
     * Articles with an id are equal when their ids are equal. When this id is null, equality falls
     * back to identity.
     */
    @Override
    public boolean equals(Object o) {
    	if (o instanceof DataArticle && this.id != null) {
    		return this.id.equals(((DataArticle)o).id);
    	}
    	return super.equals(o);
    }

    /**
     * Uses the same id rule as equals, so equal articles have equal hash codes.
     */
    @Override
    public int hashCode() {
    	return id != null ? id.hashCode() : super.hashCode();
    }
}
