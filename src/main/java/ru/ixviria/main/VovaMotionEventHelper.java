/*
 * Logs a MotionEvent's action as a readable name, together with a caller tag, through
 * ThreadTransanction.BAssert.log, using a fixed map from action constants to names.
 */
package ru.ixviria.main;

import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;

public class VovaMotionEventHelper {

    static Map<Integer, String> map_names;
    static{
        map_names = new HashMap<>();
        map_names.put(MotionEvent.ACTION_CANCEL, "ACTION_CANCEL");
        map_names.put(MotionEvent.ACTION_DOWN, "ACTION_DOWN");
        map_names.put(MotionEvent.ACTION_HOVER_ENTER, "ACTION_HOVER_ENTER");
        map_names.put(MotionEvent.ACTION_HOVER_EXIT, "ACTION_HOVER_EXIT");
        map_names.put(MotionEvent.ACTION_HOVER_MOVE, "ACTION_HOVER_MOVE");
        map_names.put(MotionEvent.ACTION_MASK, "ACTION_MASK");
        map_names.put(MotionEvent.ACTION_MOVE, "ACTION_MOVE");
        map_names.put(MotionEvent.ACTION_OUTSIDE, "ACTION_OUTSIDE");
        map_names.put(MotionEvent.ACTION_SCROLL, "ACTION_SCROLL");
        map_names.put(MotionEvent.ACTION_UP, "ACTION_UP");
    }

    public static void Log(String tag, MotionEvent event){
        // getAction also carries the pointer index for multi-touch pointer actions. Such values,
        // and any action not in the map, come out as "null" in the message.
        ThreadTransanction.BAssert.log("MotionEvent "+tag+" "+ map_names.get(event.getAction()));
    }
}
