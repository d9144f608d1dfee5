/*
 * Supplies one UiArticleView per article from a shared list and records the latest scroll value
 * reported by each article's view. The constructor fills list_floats with 1f for every article.
 * getView attaches a fresh scroll listener to each bound view; the listener writes into
 * list_floats at that position and forwards the value to the ICallbackScroll set through
 * setCallbackScroll. After Close drops the list, getCount returns 0 through its catch block.
 */
package ru.belrolia.inosmi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import ru.belrolia.framework.data.DataArticle;
import ru.belrolia.inosmi.ui.UiArticleView;
import ru.ixviria.main.Vova;

public class AdapterArticles extends BaseAdapter implements Vova.IClosable {

	private LayoutInflater mInflater;
	private ArrayList<DataArticle> mList;
	private int mWidth;

	public AdapterArticles(Context context, ArrayList<DataArticle> list){
		try{
			this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mList = list;
			// mWidth becomes the smaller display side, so 1080x1920 in portrait and 1920x1080 in
			// landscape both give 1080.
			mWidth = context.getResources().getDisplayMetrics().widthPixels;

			if(mWidth > context.getResources().getDisplayMetrics().heightPixels){
				mWidth = context.getResources().getDisplayMetrics().heightPixels;
			}

			// Each article gets one entry, starting at 1f, so list_floats.set(position, ...) in
			// getView stays in range only while the list keeps the size it had at construction.
			list_floats=new ArrayList<Float>();
			for(int i=0;i<mList.size();i++){
				list_floats.add(1f);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Starts as a no-op so scrollTop can call callback.post without a null check before
	 * setCallbackScroll is used.
	 */
	ICallbackScroll callback=new ICallbackScroll() {
		@Override
		public void post(int pos, float value) {
		}
	};

	public void setCallbackScroll(ICallbackScroll callback){
		this.callback=callback;
	}

	public ArrayList<DataArticle> GetArray(){
		return mList;
	}

	@Override
	public int getCount() {
		try{
			return mList.size();
		}catch(Exception e){
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		try{
			// On a bad position the exception is caught and the boxed Integer 0 is returned
			// instead of an article.
			return mList.get(position);
		}catch(Exception e){
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public ArrayList<Float> list_floats;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try{
			UiArticleView ui;
			if(convertView==null){
				ui=new UiArticleView(parent.getContext());
			}else{
				ui=(UiArticleView)convertView;
			}

			// The listener is replaced on every bind because a recycled view still holds the old
			// one. Capturing the final position ties scroll updates to the article now shown.
			ui.setCallback(new UiArticleView.ICallback() {
				@Override
				public void scrollTop(float scroll) {
					list_floats.set(position,scroll);
					callback.post(position, scroll);
				}
			});

			ui.Set(mList.get(position));
			return ui;
		}catch(Exception e){
			e.printStackTrace();
		}
		// Reached only when binding throws, so the list still gets a non-null, empty row.
		return new View(parent.getContext());
	}

	public interface ICallbackScroll{
		void post(int pos,float value);
	}

	@Override
	public void Close() {
		try{
			mInflater=null;
			mList=null;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
