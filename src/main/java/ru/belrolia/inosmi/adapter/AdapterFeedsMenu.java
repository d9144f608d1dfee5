/*
 * Flattens the feed settings groups into side-menu rows: group headers, feed rows, and sub-feeds
 * placed under their parent. Set rebuilds the rows from SettingSections.Groups(); it runs on
 * construction and on every notifyDataSetChanged, so the menu follows the current settings. Each
 * row carries a gray and an orange styled copy of its name for its off and on states. getView
 * draws headers with ItemMenuGroup and all other rows with ItemMenuFeed.
 */
package ru.belrolia.inosmi.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import ru.belrolia.inosmi.R;
import ru.belrolia.inosmi.common.SettingSections;
import ru.belrolia.inosmi.item.ItemMenuFeed;
import ru.belrolia.inosmi.item.ItemMenuGroup;
import ru.ixviria.main.StringStyler;

public class AdapterFeedsMenu extends BaseAdapter {

	public AdapterFeedsMenu(){
		Set();
	}
	
	public static class DataItem{
		public String id;
		public String text;
		
		public boolean is_group=false;
		public boolean is_archive=false;
		public boolean has_parent=false;
		
		public CharSequence spanned_off;
		public CharSequence spanned_on;
	}

	ArrayList<DataItem> items;

	void Set(){
		ArrayList<DataItem> items=new ArrayList<AdapterFeedsMenu.DataItem>();
		
		ArrayList<SettingSections.DataGroupItem> myfeeds=(ArrayList) SettingSections.Groups().Get(); 
		
		for(SettingSections.DataGroupItem item:myfeeds){
			// Archive groups never get a header, but their default or checked feeds are still
			// listed below.
			if(!item.is_archive&&item.feeds!=null){
				// a group header is shown only if at least one of its feeds is checked
				for(SettingSections.DataFeedItem i:item.feeds){
					if(i.is_check){
						DataItem mitem=new DataItem();
						mitem.id=item.id;
						mitem.text=item.name;
						mitem.is_group=true;
						
						mitem.spanned_off=StringStyler.create(item.name, R.style.text_feed_gray).Get();
						mitem.spanned_on=StringStyler.create(item.name, R.style.text_feed_orange).Get();
						
						items.add(mitem);
						break;
					}
				}
			}
			if(item.feeds!=null){
				ArrayList<SettingSections.DataFeedItem> subitems=new ArrayList<SettingSections.DataFeedItem>();
				for(SettingSections.DataFeedItem i:item.feeds){
					if(i.is_default||i.is_check){
						// A feed whose parent is checked is held back in subitems so it can be
						// placed under that parent. All other shown feeds are appended in order.
						if(i.parent==null||!SettingSections.isCheck(myfeeds,i.parent)){
							DataItem mitem=new DataItem();
							mitem.id=i.id;
							mitem.text=i.name;
							
							mitem.spanned_off=StringStyler.create(i.name, R.style.text_feed_gray).Get();
							mitem.spanned_on=StringStyler.create(i.name, R.style.text_feed_orange).Get();
							
							mitem.is_archive=item.is_archive;
							mitem.is_group=false;
							items.add(mitem);
						}else{
							subitems.add(i);
						}
					}
				}
				// sub-feeds are inserted right after their parent
				for(SettingSections.DataFeedItem item2:subitems){
					// Each sub-feed goes right after the first row, header included, whose id
					// equals its parent. Sub-feeds of the same parent end up reversed: A1 then A2
					// gives A, A2, A1. If no row matches, the sub-feed is left out.
					int index=0;
					for(DataItem item3:items){
						if(item2.parent.equals(item3.id)){
							DataItem mitem=new DataItem();
							mitem.id=item2.id;
							mitem.text=item2.name;
							
							mitem.spanned_off=StringStyler.create(item2.name, R.style.text_feed_gray).Get();
							mitem.spanned_on=StringStyler.create(item2.name, R.style.text_feed_orange).Get();
							
							mitem.is_group=false;
							mitem.has_parent=true;
							mitem.is_archive=item2.is_archive;
							items.add(index+1,mitem);
							break;
						}
						index++;
					}
				}
			}
		}
		
		// The new list replaces the old one in a single assignment at the end.
		this.items=items;
	}

	@Override
	public void notifyDataSetChanged() {
		Set();
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return items.get(pos).id.hashCode();
	}
	
	@Override  
    public int getViewTypeCount() {  
        return 2;  
    }  
	
	@Override
	public int getItemViewType(int pos) {
		// Headers are view type 0 and feeds are type 1, matching the two view types.
		return !items.get(pos).is_group?1:0;
	}
	
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		DataItem item=items.get(pos); 
		View v=null;
		
		if(item.is_group){
			ItemMenuGroup ui;
			if(convertView!=null)
				ui=(ItemMenuGroup)convertView;
			else
				ui=new ItemMenuGroup(parent.getContext());
			
			ui.Set(item);
			v=ui;
		}else{
			ItemMenuFeed ui;
			if(convertView!=null)
				ui=(ItemMenuFeed)convertView;
			else
				ui=new ItemMenuFeed(parent.getContext());
			
			ui.Set(item);
			v=ui;
		} 
		
		return v;
	}
	
	public interface IUiItem{
		public void Set(DataItem item);
	}

}
