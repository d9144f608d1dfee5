/*
 * Builds the drawer's left menu: a list of feeds plus search, favorites and settings icons that
 * each set a navigation target and then raise the close-menu event. The constructors inflate the
 * layout, wire the icons and add spacer rows. Each attach to a window creates a fresh feeds
 * adapter, installs the row click handler and highlights the icons from the current navigation.
 * handle re-highlights the icons whenever the current-navigation setting changes.
 */
package ru.belrolia.inosmi.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import ru.belrolia.framework.common.SH;
import ru.belrolia.inosmi.R;
import ru.belrolia.inosmi.adapter.AdapterFeedsMenu;
import ru.belrolia.inosmi.common.FlurryStat;
import ru.belrolia.inosmi.navigation.Navigation;
import ru.ixviria.main.Q;
import ru.ixviria.main.SettingHelper;
import ru.ixviria.ui.UiListView;

public class UiLeftMenu extends SettingHelper.BindedRelativeLayout {
    UiListView listview;
    AdapterFeedsMenu adapter;
    ImageView image_search,  image_fav, image_settings;
    float top_margin = Q.getDim(R.dimen.top_margin_and_header);

    void init(){
        // Clearing children first means the view holds exactly one copy of the inflated layout.
        removeAllViews();
        inflate(getContext(), R.layout.ui_left_menu, this);
        listview = (UiListView) findViewById(R.id.listview);

        image_search = (ImageView)findViewById(R.id.image_left_menu_search);
        image_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });

        image_fav = (ImageView)findViewById(R.id.image_left_menu_favorites);
        image_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFavorites();
            }
        });

        image_settings = (ImageView)findViewById(R.id.image_left_menu_settings);
        image_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
            }
        });

        // Empty 10-unit spacers pad the top and bottom of the list; the header counts in
        // getHeaderViewsCount, so adapter rows start at list position 1.
        View view  = new View(getContext());
        view.setMinimumHeight((int)Q.getRealSize(10));
        listview.addHeaderView(view);

        view  = new View(getContext());
        view.setMinimumHeight((int)Q.getRealSize(10));
        listview.addFooterView(view);
    }

    /**
     * Sets the target before asking the drawer to close; the favorites and settings methods follow
     * the same order and differ only in the navigation key.
     */
    void openSearch(){
        Navigation.DataNavigation navigation = new Navigation.DataNavigation("NAV_SEARCH");
        Navigation.Set(getContext(), navigation);
        SettingHelper.Event(RianDrawer.REQUEST_CLOSE_MENU);
    }

    void openFavorites(){
        Navigation.DataNavigation navigation = new Navigation.DataNavigation("NAV_FAVORITES");
        Navigation.Set(getContext(), navigation);
        SettingHelper.Event(RianDrawer.REQUEST_CLOSE_MENU);
    }

    void openSettings(){
        Navigation.DataNavigation navigation = new Navigation.DataNavigation("NAV_SETTINGS");
        Navigation.Set(getContext(), navigation);
        SettingHelper.Event(RianDrawer.REQUEST_CLOSE_MENU);
    }

    /**
     * Needs onAttach to have run first, since adapter is only created there.
     */
    void Refresh(){
        adapter.notifyDataSetChanged();
        listview.stopUpdate();
        listview.setDownupdatable(false);
    }

    void onAttach(){
        // A new adapter is built on every attach and replaces the previous one on the list.
        adapter = new AdapterFeedsMenu();

        listview.setAdapter(adapter);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 1000);

        listview.setCallback(new UiListView.ICallback() {
            @Override
            public void onUpdate() {
            }

            @Override
            public void onDownUpdate() {

            }
        });

        // Load-more is switched off because the menu has no paging.
        listview.setDownupdatable(false);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on the top spacer are ignored; with one header, position 0 is the spacer
                // and position 1 is the first feed.
                if (position < listview.getHeaderViewsCount()) return;

                try {
                    // The parent's adapter wraps the header and footer, so the raw position is
                    // passed without subtracting the header count.
                    AdapterFeedsMenu.DataItem item = (AdapterFeedsMenu.DataItem) ((ListView) parent).getAdapter().getItem(position);
                    // Group rows do not navigate, but the feed-open statistic below is still
                    // logged for them.
                    if (!item.is_group) {
                        Navigation.DataNavigation navigation = new Navigation.DataNavigation("NAV_FEED", item.id);
                        Navigation.Set(getContext(), navigation);
                        SH.Event(RianDrawer.REQUEST_CLOSE_MENU);
                    }
                    FlurryStat.FeedOpen("Menu");
                }
                catch (Exception e){
                    // A failed cast or lookup is printed and the tap has no other effect.
                    e.printStackTrace();
                }
            }
        });

        SetIcons();
    }

    public UiLeftMenu(Context context) {
        super(context);
        init();
    }

    public UiLeftMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onAttach();
    }

    void SetIcons(){
        Navigation.DataNavigation nav = Navigation.Current();

        // With no current navigation, or a closure, the icons keep whatever images they had;
        // nav_last is still updated.
        if (nav != null && !nav.isClosure()) {
            if (nav.isSearch())
                image_search.setImageResource(R.drawable.menu_search_button_on);
            else
                image_search.setImageResource(R.drawable.menu_search_button);

            if (nav.isFavorite())
                image_fav.setImageResource(R.drawable.menu_favs_button_on);
            else
                image_fav.setImageResource(R.drawable.menu_favs_button);

            if (nav.isSettings())
                image_settings.setImageResource(R.drawable.menu_settings_button_on);
            else
                image_settings.setImageResource(R.drawable.menu_settings_button);
        }

        nav_last = nav;
    }

    Navigation.DataNavigation nav_last;

    @Override
    public void handle(Integer id, Object message) {
        if(id.equals(Navigation.SETTING_CURRENT_NAVIGATION))
            SetIcons();
    }
}
