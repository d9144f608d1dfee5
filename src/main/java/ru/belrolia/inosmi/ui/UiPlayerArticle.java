/*
 * Shows a play/pause button, a seek bar and a time label for one article's audio enclosure,
 * driving the shared Player by the enclosure URL. A button tap pauses, resumes or starts the play
 * service, depending on the player's state for that URL, and user drags on the bar seek the
 * player. Player events routed through handle either refresh the button (Set()) or, on update
 * ticks, copy the MediaPlayer position into the bar and label (Set(mp)). is_focused remembers that
 * this view was showing the loaded track, so the controls reset once when the player moves away
 * from it.
 */
package ru.belrolia.inosmi.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import ru.belrolia.framework.data.DataArticle;
import ru.belrolia.inosmi.R;
import ru.belrolia.inosmi.common.Player;
import ru.belrolia.inosmi.drawables.DrawableProgress;
import ru.ixviria.main.A;
import ru.ixviria.main.SettingHelper;

public class UiPlayerArticle extends SettingHelper.BindedRelativeLayout {
    TextView text;
    ImageView image;
    SeekBar seek;
    String url;
    boolean is_focused = false;
    boolean is_visible = false;
    /**
     * Drawable last shown on the button; null until the first Set, so the first icon is set
     * directly and later ones are swapped only when they differ.
     */
    Integer last_play_resource = null;

    public UiPlayerArticle(Context context, final DataArticle.Data_Enclosure enclosure) {
        super(context);
        inflate(getContext(), R.layout.ui_player_article, this);
        image = (ImageView) findViewById(R.id.image_player);

        text = (TextView)findViewById(R.id.text_player);
        text.setText("");

        seek = (SeekBar)findViewById(R.id.seek_player);
        seek.setEnabled(false);

        url = enclosure.uri;

        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // b is true only for user drags; progress set from Set(mp) also fires this
                // callback but must not seek the player back.
                if (b && Player.IsLoad(url)) {
                    Player.seekTo(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (url == null) return;

                // Taps during preparation are dropped so the same URL is not started twice.
                if (Player.IsPreparing(url))
                return;

                if (Player.IsPlaying(url))
                    Player.Pause();
                else if (Player.IsLoad(url))
                    Player.Resume();
                else
                    Player.PlayService(getContext(), url);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Set();
    }

    void Set(android.media.MediaPlayer mp){
        if (Player.IsLoad(url)){
            is_focused = true;
            seek.setEnabled(true);
            // Duration and position are in milliseconds, so the bar's range is the track length in
            // ms.
            seek.setMax(mp.getDuration());

            // For tracks of an hour or more, whole hours are counted by subtraction and prefixed;
            // position 3,725,000 ms gives h=1 and ":02:05", shown as "1:02:05".
            if (mp.getDuration() >= 3600000){
                int h = 0;

                int d = mp.getCurrentPosition();
                while (d >= 3600000){
                    d -= 3600000;
                    h++;
                }
                text.setText("" + h + DateFormat.format(":mm:ss", mp.getCurrentPosition()));
            }
            else{
                // Shorter tracks omit hours; position 125,000 ms shows "2:05".
                text.setText(DateFormat.format("m:ss", mp.getCurrentPosition()));
            }
            seek.setProgress(mp.getCurrentPosition());
        }
    }

    void Set(){
        if (url != null){
            if (Player.IsLoad(url)){
                is_focused = true;

                // A progress drawable is shown while preparing; otherwise the background is
                // cleared to transparent.
                if (Player.IsPreparing(url)) {
                    DrawableProgress.Set(image);
                }
                else {
                    image.setBackgroundColor(0);
                }

                int resource = R.drawable.play_new;
                if (Player.IsPlaying(url))
                    resource = R.drawable.pause_button;

                // The first icon is set directly; later, A.changeImage runs only when switching
                // between play and pause.
                if (last_play_resource == null){
                    image.setImageResource(resource);
                    last_play_resource = resource;
                }
                else if (last_play_resource != resource) {
                    A.changeImage(image, resource);
                    last_play_resource = resource;
                }
            }
            else if (is_focused){
                is_focused = false;
                SetStart();
            }
        }
    }

    void SetStart(){
        try {
            seek.setProgress(0);
            seek.setEnabled(false);
            text.setText("");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void handle(Integer id, Object message) {
        // State-change events re-evaluate the button; update events carry the MediaPlayer whose
        // position is shown.
        if (Player.EVENT_PAUSE.equals(id) || Player.EVENT_PLAY.equals(id) ||
            Player.EVENT_PREPARING.equals(id) || Player.EVENT_PREPARING.equals(id) ||
            Player.EVENT_CLOSE.equals(id)
        ){
            Set();
        }
        else if (Player.EVENT_UPDATE.equals(id)){
            Set((android.media.MediaPlayer)message);
        }
    }
}
