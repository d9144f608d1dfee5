/*
 * Shows a splash progress view while Handshake updates and a background thread cleans stored
 * articles and resolves the launching link, if any, to an article. The link and its article are
 * stored in ProjectRelations. Next opens the main screen, holding the splash for at least two
 * seconds. On a first launch it needs both the cleanup result and the handshake update; otherwise
 * the cleanup result alone is enough.
 */
package ru.belrolia.inosmi.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import ru.belrolia.framework.common.Articles;
import ru.belrolia.framework.common.Handshake;
import ru.belrolia.framework.data.DataArticle;
import ru.belrolia.inosmi.R;
import ru.belrolia.inosmi.app.App;
import ru.belrolia.inosmi.common.Starter;
import ru.belrolia.inosmi.drawables.DrawableProgressSplash;
import ru.belrolia.inosmi.navigation.Navigation;
import ru.ixviria.common.ProjectRelations;
import ru.ixviria.display.DisplayInfo;
import ru.ixviria.main.ThreadTransanction;
import ru.ixviria.main.VovaActivity;

public class ActivityStart2 extends VovaActivity {
	ImageView button_refresh;
	View progress;
	Boolean is_first = false;
	 Long start_time;
	/**
	 * Set when the background preparation has reported back; handle checks it so a handshake
	 * update arriving first does not skip the link lookup.
	 */
	boolean is_prepared = false;
	/**
	 * Set on the handshake update event; the cleanup result checks it so whichever of the two
	 * finishes last calls Next.
	 */
	boolean is_updated = false;
	
	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.activity_start);
		
		button_refresh = (ImageView)findViewById(R.id.button_refresh);
	
		DisplayInfo.install(this);

		if (App.IS_CLEAR_HANDSHAKE)
			Handshake.CURRENT.Clear();
		is_first = Handshake.IsEmpty();
		
		
		
		progress = findViewById(R.id.progress);
		DrawableProgressSplash.Set(progress);
		
		button_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				button_refresh.setVisibility(View.INVISIBLE);
				progress.setVisibility(View.VISIBLE);
				Handshake.Update();
			}
		});

		Start();
	}

	@Override
	public void handle(Integer event_id, Object event) {
		super.handle(event_id, event);
		
		// Without a first launch, handshake events never drive navigation, since the cleanup
		// result already calls Next.
		if(!is_first)
			return;
		
		if(Handshake.EVENT_ERROR.equals(event_id)) {
			progress.setVisibility(View.INVISIBLE);
			button_refresh.setVisibility(View.VISIBLE);
		} else if(Handshake.EVENT_UPDATED.equals(event_id)) {
			is_updated = true;
			if(is_prepared)
				Next();
		}
	}
	
	void Start() {
		progress.setVisibility(View.VISIBLE);
		start_time = System.currentTimeMillis();
		Handshake.Update();
		
		ThreadTransanction.execute("start prepare", new ThreadTransanction.ThreadRunnable<DataArticle>() {
			@Override
			public DataArticle run() {
				if(App.IS_CLEAR_ARTICLES)
					Articles.CleanAll();
				Articles.CleanOldFeeds();
								
				DataArticle result_article = null;
				
				// A non-null intent data URI means the screen was opened from a link; its text is
				// stored before the synchronous lookup, and the found article, which may be null,
				// is stored after it.
				Uri data = getIntent().getData();

	            if (data != null) {
	                ProjectRelations.setAppLinksUrl(data.toString());
	                result_article = Articles.getSyncArticleByIssuerUrl(data.toString());
	                ProjectRelations.setAppLinksDataArticle(result_article);
	            }	            	            
	            
				return result_article;
			}

			@Override
			public void result(ThreadTransanction.ThreadStatus status,  DataArticle result) {
				is_prepared = true;
				// Covers both orders of completion: with a stored handshake it proceeds at once,
				// and on a first launch only if the update event already came.
				if(!is_first || is_updated)
					Next();
			}			
		});
	}
	
	void Next() {
		Navigation.init();
		
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Starter.Main(ActivityStart2.this);
				ActivityStart2.this.finish();				
			}
		};
		
		// Same 2000 ms floor as the other start screen: calling Next 500 ms after Start posts the
		// runnable with a 1500 ms delay.
		if(System.currentTimeMillis() - start_time  > 2000)
			r.run();
		else
			new Handler().postDelayed(r, 2000 - (System.currentTimeMillis() - start_time));
	}
	
}
