/*
 * Pager adapter that shows one article page per list entry and gets each page's view from an inner
 * AdapterArticles. Set replaces both the list and the inner adapter, reapplies the stored scroll
 * callback, then notifies the pager. Views removed in destroyItem are kept in views, and
 * instantiateItem hands the first of them back to getView for reuse. Close clears the list, passes
 * the inner adapter to Vova.Close and drops it.
 */
package ru.belrolia.inosmi.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import ru.belrolia.framework.data.DataArticle;
import ru.ixviria.main.Vova;

public class AdapterPageArticle extends PagerAdapter implements Vova.IClosable {
 
	private LayoutInflater mInflater;
	private ArrayList<DataArticle> mList;
	private AdapterArticles.ICallbackScroll mCallback;

	public AdapterPageArticle(Context context, ArrayList<DataArticle> list, AdapterArticles.ICallbackScroll callback){
		try{
			this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mList = list;
			this.mCallback = callback;
			this.adapter=new AdapterArticles(context,list);

			adapter.setCallbackScroll(callback);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public Integer state_pos;
	public Integer state_value;
	
	/**
	 * Scroll values live in the inner adapter, so after Set every page starts again at 1f.
	 */
	public ArrayList<Float> getFloats(){
		return adapter.list_floats;
	}
	
	public ArrayList<DataArticle> GetArray(){
		return this.adapter.GetArray();
	}
	
	AdapterArticles adapter;
	public void Set(Context context, ArrayList<DataArticle> list){
		mList=list;
		adapter=new AdapterArticles(context,list);
		adapter.setCallbackScroll(mCallback);
		notifyDataSetChanged();
	} 
 
	@Override
	public int getCount() {
		// The page count comes from the current article list.
		if(mList==null){
			return 0;
		}else{
			return mList.size();
		}
	}
 
	@Override
	public boolean isViewFromObject(View v, Object obj) {
		try{
			// Each page's key object is its view, so matching is a plain equals.
			return v.equals(obj);
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	ArrayList<View> views=new ArrayList<View>();
	
	@Override
	public Object instantiateItem(View collection, int position) {
		try{
			View v=null;
			// The oldest pooled view is reused and removed from the pool; with an empty pool,
			// getView builds a new one.
			if(views.size()>0)
				v=views.get(0);
			if(v!=null)
				views.remove(0);
			
			v=adapter.getView(position, v, (ViewGroup)collection);
			((ViewPager) collection).addView(v, 0);
			return v;
		}catch(Exception e){
			e.printStackTrace();
		}
		return new View(collection.getContext());
	}
 
	@Override
	public void destroyItem(View collection, int position, Object view) {
		try{
			((ViewPager) collection).removeView((View) view);
		}catch(Exception e){
			e.printStackTrace();
		}
		// The view is pooled even when removal from the pager threw.
		views.add((View)view);
	}
 
	@Override
	public void Close() {
		try{
			mList=null;
			mInflater=null;
			Vova.Close(adapter);
			adapter=null;
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
