/*
 * A drawer layout that builds its own children: a center view and a left menu that slides in from
 * the start edge. It reports each drawer opening to FlurryStat, and the is_request flag tells
 * apart an opening started through openDrawer from one made by swiping. While attached to a window
 * it is bound to SettingHelper, so the REQUEST_CLOSE_MENU and REQUEST_OPEN_MENU events reach
 * handle and close or open the menu.
 */
package ru.belrolia.inosmi.ui;

import android.content.Context;
import androidx.drawerlayout.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import ru.belrolia.inosmi.common.FlurryStat;
import ru.ixviria.common.LPR;
import ru.ixviria.main.SettingHelper;

public class RianDrawer extends DrawerLayout implements SettingHelper.IBinder {
    /**
     * Event ids sent through SettingHelper; handle compares them with equals because they are
     * boxed Integers.
     */
    public static Integer REQUEST_CLOSE_MENU = 99972124;
    public static Integer REQUEST_OPEN_MENU = 99972125;

    Integer gravity;

    /**
     * True from an openDrawer call until the next onDrawerOpened, so a swipe that finishes with no
     * call counts as a swipe.
     */
    boolean is_request = false;

    public RianDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDrawerListener(new DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                if (is_request)
                    FlurryStat.MenuOpenButton();
                else
                    FlurryStat.MenuOpenSwipe();
                // Cleared after each open so the next open starts as a swipe unless openDrawer
                // runs again.
                is_request = false;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }
        });

        // Runs after the field initializers, so left_menu is still null here and the first call
        // creates and adds both children.
        changeLang();
    }

    public View left_menu = null;

    @Override
    public void openDrawer(View view) {
        is_request = true;
        super.openDrawer(view);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SettingHelper.Bind(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SettingHelper.Unbind(this);
    }

    void changeLang() {
        gravity = Gravity.START;
        // Only the first call adds views; later calls just replace the menu's layout params, so
        // the children are never added twice. The center view goes in first because DrawerLayout
        // treats its first child as the main content.
        if (left_menu == null) {
            left_menu = new UiLeftMenu(getContext());
            addView(new UiCenter(getContext()));
            addView(left_menu, new DrawerLayout.LayoutParams(LPR.MATCH, LPR.MATCH, gravity));
        } else {
            left_menu.setLayoutParams(new DrawerLayout.LayoutParams(LPR.MATCH, LPR.MATCH, gravity));
        }
    }

    @Override
    public void handle(Integer t, Object param) {
        if (t.equals(REQUEST_CLOSE_MENU)) {
            closeDrawers();
        } else if (t.equals(REQUEST_OPEN_MENU)) {
            // Goes through the overridden openDrawer, so this open is counted as a button open.
            openDrawer(left_menu);
        }
    }
}
