/*
 * Builds the rows of a news feed list and picks a cell class for each row by its stored type.
 * Refresh takes articles from favorites or from Articles.GetData for this feed, and wraps each in
 * DataItemFeedAdapter, whose constructor chooses the type. It then inserts native ad rows when an
 * ad block id and a loaded ad both exist, and marks the first row big outside favorites. getView
 * maps the type to a cell, binds the article, the feed or the ad, and calls Anim. Anim only
 * animates within 500 ms of construction, or of a refill that starts from an empty list. mBannerId
 * links Refresh, ad binding and the ad event listener.
 */
package ru.belrolia.inosmi.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yandex.mobile.ads.nativeads.NativeAdEventListener;
import com.yandex.mobile.ads.nativeads.NativeAdException;
import com.yandex.mobile.ads.nativeads.NativeAppInstallAd;
import com.yandex.mobile.ads.nativeads.NativeContentAd;
import com.yandex.mobile.ads.nativeads.NativeGenericAd;

import java.util.ArrayList;

import ru.belrolia.framework.common.Articles;
import ru.belrolia.framework.common.Favorites;
import ru.belrolia.framework.data.DataArticle;
import ru.belrolia.framework.data.DataHandshake;
import ru.belrolia.inosmi.banner.NativeYandexAdView;
import ru.belrolia.inosmi.banner.YandexStorage;
import ru.belrolia.inosmi.common.FlurryStat;
import ru.belrolia.inosmi.item.ItemFeedCellBig;
import ru.belrolia.inosmi.item.ItemFeedCellSmallNoImg;
import ru.belrolia.inosmi.item.ItemFeedImageCellSmall;
import ru.belrolia.inosmi.item.ItemFeedOrdinaryCellSmall;
import ru.belrolia.inosmi.item.ItemFeedSearch;
import ru.belrolia.inosmi.item.ItemFeedTitle;
import ru.ixviria.main.A;
import ru.ixviria.main.Q;
import ru.ixviria.main.VovaMetrics;

public class AdapterFeed extends BaseAdapter {
	
	DataHandshake.DataFeed feed;
	
	public AdapterFeed(DataHandshake.DataFeed feed){
		this.feed=feed;
		time_start=System.currentTimeMillis();
		// Refresh runs here, so list is set before any other method reads it.
		Refresh(); 
	}
	
	ArrayList<DataItemFeedAdapter> list;
	
	public DataArticle Get(int pos){
		return list.get(pos).article;
	}
	
	public DataItemFeedAdapter GetItem(int pos){
		return list.get(pos);
	} 
	
	
	/**
	 * Ad rows need at least 7 articles. The first goes at index 6, and the next ones come every 15
	 * positions after that.
	 */
	public static final Integer YANDEX_BANNER_MINIMUM_ARTICLE_COUNT = 7;
	public static final Integer YANDEX_BANNER_ROW = 6;
	public static final Integer YANDEX_BANNER_PERIOD = 15;
	private String mBannerId = null;
	
	void Refresh(){
		list=new ArrayList<DataItemFeedAdapter>();
		ArrayList<DataArticle> list_articles=null;
		if(feed.isFavorites())
			list_articles=Favorites.FAVORITES.Get();
		else
			list_articles=Articles.GetData(feed);
		// id counts articles only, so only the first article (id 0) can get TYPE_BIG from the
		// constructor.
		Integer id=0;
		for(DataArticle item:list_articles){
			list.add(new DataItemFeedAdapter(item,feed,id));
			id++;
		}
		
	    Integer feedSize = list.size();
	    String yandexBannerId = YandexStorage.getInstance().getBlockId("feed_cell");
	    // Вставляем баннер
	    if (yandexBannerId != null && feedSize >= YANDEX_BANNER_MINIMUM_ARTICLE_COUNT) {
	        mBannerId = yandexBannerId;
	        // Баннер вставляется только на нужное место
	        Integer row = YANDEX_BANNER_ROW;
	        // Если баннер успешно загрузился
	        final NativeGenericAd yandex = YandexStorage.getInstance().getData(mBannerId);
	        if (yandex != null)
	            while (row < feedSize) {
	            	DataArticle article=new DataArticle();
	            	// Добавляется новым элементом
	                DataItemFeedAdapter item = new DataItemFeedAdapter(article,feed, row);
	                item.type=DataItemFeedAdapter.TYPE_BANNER;
	                list.add(row, item);

	                // Обновляем количество элементов
		            feedSize = list.size();

	                // Добавляем период
	                row += YANDEX_BANNER_PERIOD;
	            }
	    }
		
		// Index 0 is always an article because ads start at index 6. In a search feed getView
		// still draws this row as a search cell.
		if(list.size()>0&&!feed.isFavorites()){
			DataItemFeedAdapter item=list.get(0);
			item.setType(DataItemFeedAdapter.TYPE_BIG);
		}
	}
	
	/**
	 * Rebuilds the list and tells the observers when its length changed.
	 */
	public void notifyDataSetChangedIfNeed() {
		// A rebuild that keeps the same length updates list but is not announced to observers.
		int size = list.size();
		Refresh();
		if (size != list.size()) super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int pos) { 
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) { 
		// The ID comes from the title text, so rows with equal titles share an ID.
		return list.get(pos).hashCode();
	}

	@Override
	public int getItemViewType(int pos) {
		return list.get(pos).type;
	} 
	
	@Override  
    public int getViewTypeCount() {  
        // Stored types are used directly as view type indices, so this count must stay above the
        // largest type, 8.
        return 12;  
    }

	/**
	 * One row of the feed: its cell type, an optional title and the article it shows.
	 */
	public static class DataItemFeedAdapter{
		public static Integer TYPE_BIG=0;
		public static Integer TYPE_TITLE=1;
		public static Integer TYPE_SMALL=2;
		public static Integer TYPE_SMALL_NOIMAGE=3;
		public static Integer TYPE_PHOTO=5;
		public static Integer TYPE_INFOGRAPHICS=6;
		public static Integer TYPE_SEARCH=7;
		public static Integer TYPE_BANNER=8;
		
		public Integer type; 
		public String title; 
		public DataArticle article;
		
		public DataItemFeedAdapter(){
			type=TYPE_TITLE; 
		}
		
		public DataItemFeedAdapter(DataArticle article,DataHandshake.DataFeed feed,int id){
			// The row counts as important only when extra_data.is_important is the string "true".
			boolean is_important=false;
			if(article.extra_data!=null) 
				if(article.extra_data.is_important!=null) 
					is_important=article.extra_data.is_important.equals("true");
			
			// Rules apply in this order: search, then infographics, then the first row outside
			// favorites, then media or important articles. For example, a video at id 3 with a
			// title image gets TYPE_PHOTO, and the same video without a title image gets
			// TYPE_SMALL_NOIMAGE.
			type=TYPE_SMALL;
			if(feed.isSearch()){
				type=TYPE_SEARCH;
			}else{
				if(article.isInfogr()){
					type=TYPE_INFOGRAPHICS;
				}else{ 
					if(id==0&&!feed.isFavorites()&&!feed.isSearch()){
						type=TYPE_BIG;
					}else{ 
						if(article.IsPhotos()||article.isVideo()||article.isAudio()||is_important){
							type=article.isTitleImg()?TYPE_PHOTO:TYPE_SMALL_NOIMAGE;
						}else{
							type=article.isTitleImg()?TYPE_SMALL:TYPE_SMALL_NOIMAGE;
						}
					}
				}
			}
			this.article=article;
		}
		
		public void setType(Integer type){
			this.type=type;
		}
		
		@Override
		public int hashCode() {
			// A set title wins over the article's title, and the identity hash is used when
			// neither is set.
			if(title!=null)
				return title.hashCode();
			if(article!=null)
				return article.title.hashCode();
			 return super.hashCode();
		}
	 
	}
	    
	@Override
	public void notifyDataSetChanged() {
		// Refilling an empty list resets the animation values and the 500 ms window, so the new
		// rows animate again.
		if(list==null||list.size()==0){
			dur=200;
			r=VovaMetrics.d10;
			time_start=System.currentTimeMillis();
		}
		Refresh();
		super.notifyDataSetChanged();
	}
	
	/**
	 * dur and r grow with each animated row, starting from these values.
	 */
	int dur=200;
	int r=VovaMetrics.d10;
	Long time_start;
	
	public void Anim(View img){
		// Rows bound after the 500 ms window appear without animation.
		if(System.currentTimeMillis()-time_start<500){
			// Stops any animation still running on a recycled view before starting a new one.
			img.clearAnimation();
			A.fromy_and_vis(img, dur, (int)-Q.getRealSize(r) , false);
			// The third row animated in the window gets dur 400 and r of VovaMetrics.d10 plus 10.
			r+=5;
			dur+=100;
		}
	}
	
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		int type=getItemViewType(pos);
		// In a search feed every row except a banner is drawn as a search cell, whatever type is stored.
		if(feed.isSearch()&&type!=DataItemFeedAdapter.TYPE_BANNER)
			type=DataItemFeedAdapter.TYPE_SEARCH;
		View v;
		
		// For an ad row this is the empty placeholder article.
		DataArticle article=list.get(pos).article;
		
		// The casts below rely on the list handing back only recycled views of the same view type.
		if(type==DataItemFeedAdapter.TYPE_SMALL){
			ItemFeedOrdinaryCellSmall ui;
			if(convertView!=null)
				ui=(ItemFeedOrdinaryCellSmall)convertView;
			else
				ui=new ItemFeedOrdinaryCellSmall(parent.getContext(),feed.isFavorites());
			
			ui.Set(article);
			v=ui;
			
			Anim(v);
		}else if(type==DataItemFeedAdapter.TYPE_PHOTO||type==DataItemFeedAdapter.TYPE_INFOGRAPHICS){
			ItemFeedImageCellSmall ui;
			if(convertView!=null)
				ui=(ItemFeedImageCellSmall)convertView;
			else
				ui=new ItemFeedImageCellSmall(parent.getContext());
			
			ui.Set(article);
			v=ui;
			
			Anim(v);
		}else if(type==DataItemFeedAdapter.TYPE_SMALL_NOIMAGE){
			ItemFeedCellSmallNoImg ui;
			if(convertView!=null)
				ui=(ItemFeedCellSmallNoImg)convertView;
			else
				ui=new ItemFeedCellSmallNoImg(parent.getContext(),feed.isFavorites());
			
			ui.Set(article);
			v=ui;

			Anim(v);
		}else if(type==DataItemFeedAdapter.TYPE_SEARCH){
			ItemFeedSearch ui;
			if(convertView!=null)
				ui=(ItemFeedSearch)convertView;
			else
				ui=new ItemFeedSearch(parent.getContext());
			
			ui.Set(list.get(pos).article); 
			v=ui;

			Anim(v);
		}else if(type==DataItemFeedAdapter.TYPE_BIG){
			ItemFeedCellBig ui;
			if(convertView!=null)
				ui=(ItemFeedCellBig)convertView;
			else
				ui=new ItemFeedCellBig(parent.getContext());
			
			ui.Set(article);
			v=ui;

			Anim(v);
		}else if(type==DataItemFeedAdapter.TYPE_TITLE){
			ItemFeedTitle ui;
			if(convertView!=null)
				ui=(ItemFeedTitle)convertView;
			else
				ui=new ItemFeedTitle(parent.getContext()); 
			
			// A title row binds the feed, not an article.
			ui.Set(feed); 
			v=ui;

			Anim(v);
		}else if (type == DataItemFeedAdapter.TYPE_BANNER) {
			NativeYandexAdView ui;
			if(convertView!=null)
				ui=(NativeYandexAdView)convertView;
			else
				ui=new NativeYandexAdView(parent.getContext(), false); 
		    // Загрузка баннера
            final NativeGenericAd yandex = YandexStorage.getInstance().getData(mBannerId);
            if (yandex != null) {
        	    ui.setBackgroundColor(Color.WHITE);
        	    
        	    // Content and app-install ads use separate subviews. One is shown and the other
        	    // hidden, so a recycled view that last showed the other kind switches over.
        	    if (yandex instanceof NativeContentAd) {
                    try {
                        ((NativeContentAd) yandex).bindContentAd(ui.getNativeContentAdView());
                        // Запуск
                        ui.setup();
                        ui.hideNativeAppInstallAdView();
                        ui.showNativeContentAdView();
                        // Установка слушателя
                        ((NativeContentAd) yandex).setAdEventListener(mNativeAdEventListener);
                    } catch (NativeAdException e) {
                        e.printStackTrace();
                    }
                } else if (yandex instanceof NativeAppInstallAd) {
                    try {
                        ((NativeAppInstallAd) yandex).bindAppInstallAd(ui.getNativeAppInstallAdView());
                        // Запуск
                        ui.setup();
                        ui.hideNativeContentAdView();
                        ui.showNativeAppInstallAdView();
                        // Ставим слушателя
                        ((NativeAppInstallAd) yandex).setAdEventListener(mNativeAdEventListener);
                    } catch (NativeAdException e) {
                        e.printStackTrace();
                    }
                }
                Anim(ui);
            }
            v=ui;
        } else 
		{
			// Any type not handled above gets an empty View.
			v=new View(parent.getContext());
		}
		return v;
	}	
	
	 /**
	  * Opened and left-application events both report the same block id to FlurryStat; closing is
	  * not reported.
	  */
	 private NativeAdEventListener mNativeAdEventListener = new NativeAdEventListener() {
        @Override
        public void onAdLeftApplication() {
            if (mBannerId != null) {
                FlurryStat.YandexBannerOpen(mBannerId);
            }
        }

        @Override
        public void onAdClosed() {

        }

        @Override
        public void onAdOpened() {
            if (mBannerId != null) {
                FlurryStat.YandexBannerOpen(mBannerId);
            }
        }
    };

}
