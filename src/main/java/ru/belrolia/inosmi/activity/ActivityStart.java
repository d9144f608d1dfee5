/*
 * Shows a splash progress view, asks Handshake to update and cleans stored articles on a
 * background thread, then opens the main screen. With a handshake already stored, the cleanup
 * result triggers Next; with none, Next waits for the handshake update event, and an error swaps
 * the progress view for a refresh button that retries the update.
 */
package ru.belrolia.inosmi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import ru.belrolia.framework.common.Articles;
import ru.belrolia.framework.common.Handshake;
import ru.belrolia.inosmi.R;
import ru.belrolia.inosmi.app.App;
import ru.belrolia.inosmi.common.Starter;
import ru.belrolia.inosmi.drawables.DrawableProgressSplash;
import ru.belrolia.inosmi.navigation.Navigation;
import ru.ixviria.display.DisplayInfo;
import ru.ixviria.main.ThreadTransanction;
import ru.ixviria.main.VovaActivity;

public class ActivityStart extends VovaActivity {
	ImageView button_refresh;
	View progress;
	/**
	 * True when no handshake was stored at launch; it decides whether handshake events or the
	 * cleanup result lead to Next.
	 */
	Boolean is_first = false;
	 Long start_time;
	
	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.activity_start);
		
		button_refresh = (ImageView)findViewById(R.id.button_refresh);
	
		DisplayInfo.install(this);

		if (App.IS_CLEAR_HANDSHAKE)
			Handshake.CURRENT.Clear();
		// Read after the optional clear, so a forced clear makes this launch behave as a first
		// launch.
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
		
		if(!is_first)
			return;
		
		if(Handshake.EVENT_ERROR.equals(event_id)) {
			progress.setVisibility(View.INVISIBLE);
			button_refresh.setVisibility(View.VISIBLE);
		} else if(Handshake.EVENT_UPDATED.equals(event_id)) {
			Next();
		}
	}
	
	void Start() {
		progress.setVisibility(View.VISIBLE);
		start_time = System.currentTimeMillis();
		Handshake.Update();
		
		ThreadTransanction.execute("start prepare", new ThreadTransanction.ThreadRunnable<Object>() {
			@Override
			public Object run() {
				if(App.IS_CLEAR_ARTICLES)
					Articles.CleanAll();
				Articles.CleanOldFeeds();
				return null;
			}

			@Override
			public void result(ThreadTransanction.ThreadStatus status,  Object result) {
				// On a first launch this does nothing, leaving Next to the handshake update event
				// in handle.
				if(!is_first)
					Next();
			}			
		});
	}
	
	void Next() {
		Navigation.init();
		
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Starter.Main(ActivityStart.this);
				ActivityStart.this.finish();
				
			}
		};
		
		// Keeps the splash up for 2000 ms from Start: if Next runs 700 ms in, the runnable is
		// posted with a 1300 ms delay; past 2000 ms it runs at once.
		if(System.currentTimeMillis() - start_time  > 2000)
			r.run();
		else
			new Handler().postDelayed(r, 2000 - (System.currentTimeMillis() - start_time));
	}
	
}
