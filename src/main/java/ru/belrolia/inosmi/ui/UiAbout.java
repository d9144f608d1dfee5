package ru.belrolia.inosmi.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.onesignal.OneSignal;

import java.util.ArrayList;

import ru.belrolia.inosmi.R;
import ru.belrolia.inosmi.app.App;
import ru.belrolia.inosmi.navigation.INavigationItem;
import ru.belrolia.inosmi.navigation.Navigation;
import ru.ixviria.main.Q;
import ru.ixviria.main.SettingHelper;
import ru.ixviria.main.Utils;

public class UiAbout extends RelativeLayout implements INavigationItem{

    RelativeLayout frame_navbar;
    ImageView navbar_close;
    TextView text_project;

    public UiAbout(final Context cont) {
        super(cont);
        inflate(getContext(), R.layout.ui_about, this);
        frame_navbar = (RelativeLayout) findViewById(R.id.frame_navbar);
        navbar_close = (ImageView) findViewById(R.id.navbar_image_close);

        navbar_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handled by RianDrawer while it is attached and bound, which opens the side menu
                // instead of leaving this screen.
                SettingHelper.Event(RianDrawer.REQUEST_OPEN_MENU);
            }
        });

        TextView text = (TextView) findViewById(R.id.navbar_text);
        // The version line is the upper-cased label followed by the name and the code in
        // parentheses; for example, name 2.1 and code 40 give "<LABEL> 2.1 (40)".
        text.setText(Q.getStr(R.string.about_title).toUpperCase());
        ((TextView) findViewById(R.id.textview_infoversion)).setText(Q.getStr(R.string.about_version).toUpperCase() + " " + Utils.getAppVersionName() + " " + "(" + Utils.getAppVersionCode() + ")");
        ((TextView) findViewById(R.id.textview_infodev)).setText("");

        // Declared final so the asynchronous OneSignal callback can write into it.
        final TextView textView_infoappid = ((TextView) findViewById(R.id.textview_infoappid));
        textView_infoappid.setMaxLines(2);
        // The text is set only when the handler runs, and only its first id argument is shown
        // after the appid label.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String s, String s1) {
                textView_infoappid.setText(Q.getStr(R.string.about_appid) + ": " + s);
            }
        });

        TextView textView_infocopyright = ((TextView) findViewById(R.id.textview_infocopyright));
        textView_infocopyright.setMaxLines(3);
        textView_infocopyright.setText(Q.getStr(R.string.about_copyright));

        Button button_about_project = ((Button) findViewById(R.id.button_about_project));
        button_about_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button passes a string key to Navigation.Set, which decides the screen to
                // show.
                Navigation.DataNavigation data = new Navigation.DataNavigation("NAV_ABOUT_PROJECT");
                Navigation.Set(cont, data);
            }
        });

        Button button_tos = ((Button) findViewById(R.id.button_tos));
        button_tos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation.DataNavigation data = new Navigation.DataNavigation("NAV_TERMS");
                Navigation.Set(cont, data);
            }
        });

        Button button_privacy = ((Button) findViewById(R.id.button_privacy));
        button_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation.DataNavigation data = new Navigation.DataNavigation("NAV_PRIVACY");
                Navigation.Set(cont, data);
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after the normal layout and moves the bar's left edge to half of App.WIDTH; the
        // right and bottom edges are the bar's own width and height.
        frame_navbar.layout(App.WIDTH / 2, frame_navbar.getTop(), frame_navbar.getWidth(), frame_navbar.getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Posted so that App.WIDTH is written after the current measure pass, which means an
        // onLayout in the same pass may still read the earlier width.
        post(new Runnable() {
            @Override
            public void run() {
                App.WIDTH = getMeasuredWidth();
            }
        });
    }

    /**
     * No work is needed when navigation animations end or parameters arrive, so these are empty.
     */
    @Override
    public void onEndFirstAnimation() {

    }

    @Override
    public void onEndBackAnimation() {

    }

    @Override
    public void setParameters(ArrayList<String> parameter) {

    }
}
