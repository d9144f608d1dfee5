/*
 * Static launch helpers that turn app actions into Android intents: the main screen, the photo and
 * video viewers, article and comment screens, external or in-app web pages, and the system share
 * sheet. Articles open either through in-app Navigation or through a deep link on the app's own
 * scheme, and OpenLink chooses between the article viewer and the browser. Several launches catch
 * failures instead of passing them to the caller.
 */
package ru.belrolia.inosmi.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ru.belrolia.framework.common.ShemeUtil;
import ru.belrolia.framework.data.DataArticle;
import ru.belrolia.framework.data.DataGallery;
import ru.belrolia.inosmi.activity.ActivityMain;
import ru.belrolia.inosmi.activity.ActivityPhotoViewer;
import ru.belrolia.inosmi.activity.ActivityVideoViewer;
import ru.belrolia.inosmi.navigation.Navigation;

public class Starter 
{
	public static void Main(Context ctx)
    {
		Intent intent = new Intent(ctx, ActivityMain.class);
    	ctx.startActivity(intent);
    }
	public static void VideoView(Context ctx, String filepath)
    {
		Uri vid = Uri.parse(filepath);
		Intent iv = new Intent(ctx, ActivityVideoViewer.class);
    	// NEW_TASK lets the viewer start even when ctx is not an Activity.
    	iv.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		iv.setData(vid);
		
		ctx.startActivity(iv);
    }
	public static void ImageView(Context ctx, String file)
    {
		// The gallery is passed through a static setter, not an intent extra, so it has to be set
		// before startActivity.
		ActivityPhotoViewer.SetCurrentGallery(new DataGallery(file));
		Intent iv = new Intent(ctx, ActivityPhotoViewer.class);
		ctx.startActivity(iv);
    }	
	public static void View(Context ctx, String link)
	{
		try {
    		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    		
    		ctx.startActivity(i);
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
	}
	public static void OpenLink(Context ctx, String link)
    {
		// Links containing "rme-rian" open as in-app articles. The id is the text after the first
		// '=', so "...?id=123" gives "123". Links without an id after '=' open on the web.
		if(link.contains("rme-rian") && link.split("=").length > 1)
    	{
    		// Takes only the text between the first and second '=', so "a?id=5&x=2" yields "5&x".
    		String id = link.split("=")[1];
    		// A null title sends the id down FeedViewer's deep-link branch.
    		FeedViewer(ctx, id, null, "Feed");
    	}
    	else
    	{
    		OpenWeb(ctx, link);
    	}
    }
	public static void CommentViewer(Context ctx, String id)
    { 
		Navigation.Set(ctx, new Navigation.DataNavigation("NAV_COMMENT", id));
    }
	public static void FeedViewer(Context ctx, String id, String title, String type)
    {
    	Navigation.DataNavigation nav = new Navigation.DataNavigation("NAV_ARTICLE", id, type);
    	// With a title, Navigation shows the article with the title as an extra parameter; without
    	// one, a deep link on the app scheme opens it, and CLEAR_TOP drops activities above an
    	// existing instance.
    	if(title != null)
    	{
    		nav.params.add(title);
    		Navigation.Set(ctx, nav);
    	}
    	else
    	{
    		try {
        		Uri uri = Uri.parse(ShemeUtil.SHEME + "://article?id=" + id);
        		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		ctx.startActivity(intent);
        	}
        	catch (Exception e) {
        		e.printStackTrace();
        	}
		}
    }
	
	public static void openWebInternal(Context ctx, String link)
	{
		try {
    		// The target page travels in the "url" extra, not in the URI; any failure is ignored
    		// without a trace.
    		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("ru.belrolia.inosmi.web://"));
    		i.putExtra("url", link);
    		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		ctx.startActivity(i);
    	}
    	catch (Exception e) {
    	}
	}
	
	public static void OpenWeb(Context ctx, String link)
	{
		try {
    		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    		
    		ctx.startActivity(i);
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
	}
	
	public static void ShareToOtherApps(Context ctx, DataArticle article)
	{
		try {
			Intent share = new Intent(Intent.ACTION_SEND);

			String title = article.title;
			// The shared text is the title, then a blank line and the source link when one exists;
			// Uri.decode turns percent escapes back into characters.
			if(article.issuer_article_uri != null)
				title += "\n" + "\n" + article.issuer_article_uri;
			
			share.putExtra(Intent.EXTRA_TEXT, Uri.decode(title));
			
			share.setType("text/plain");
			ctx.startActivity(share);
			
			// The share is counted only after startActivity returns, because a throw above skips
			// this line.
			FlurryStat.ArticleShare(article, article.title);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
