/*
 * Short helpers that find a child by id under the given view and cast it to TextView, ImageView,
 * RelativeLayout or LinearLayout; a missing id gives null, and a view of the wrong type throws
 * ClassCastException.
 */
package ru.ixviria.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class VovaInf {

    public static TextView T(View usefull, Integer id){
        return (TextView)usefull.findViewById(id);
    }

    public static View V(View usefull, Integer id){
        return usefull.findViewById(id);
    }

    public static ImageView I(View usefull, Integer id){
        return (ImageView)usefull.findViewById(id);
    }

    public static RelativeLayout R(View usefull, Integer id){
        return (RelativeLayout)usefull.findViewById(id);
    }

    public static LinearLayout L(View usefull, Integer id){
        return (LinearLayout)usefull.findViewById(id);
    }

}
