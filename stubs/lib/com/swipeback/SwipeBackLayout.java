package com.swipeback;

/** Stand-in for SwipeBackLayout (not served): holds the settings SwipeBackActivity's users set. */
public class SwipeBackLayout {
    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 2;
    public static final int EDGE_BOTTOM = 8;

    private boolean enabled = true;
    private int edges = EDGE_LEFT;
    private int edgeSize;

    public void setEnableGesture(boolean enable) {
        enabled = enable;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        edges = edgeFlags;
    }

    public void setEdgeSize(int size) {
        edgeSize = size;
    }
}
