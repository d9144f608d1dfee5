/*
 * Computes pixel positions and scroll progress for a row or column of indicator items, read from
 * an IndicatorState. Coordinates come from getCoordinateAt along the layout axis and from getSpace
 * across it, plus a start or end offset. calculateProgress maps a pager position and offset to a
 * target item and a progress in [0, 1], and updates the state's selected position as it goes.
 */
package com;

import android.util.Pair;

import com.rd.animation.type.AnimationType;
import com.rd.draw.data.Orientation;

public abstract class IndicatorOffsetCalculator {

    /**
     * Horizontal goes through getEndCoordinate and vertical through getStartCoordinate. In both
     * cases the branch taken adds getCoordinateAt along the axis to that method's offset.
     */
    public static int getCoordinate(IndicatorState state, int index) {
        if (state == null) return 0;

        if (state.getOrientation() == Orientation.HORIZONTAL) {
            return getEndCoordinate(state, index);
        } else {
            return getStartCoordinate(state, index);
        }
    }

    /**
     * Each step adds itemSize + spacing/2 before testing the position, then itemSize + padding +
     * spacing/2 after it, with spacing/2 truncated. Example with itemSize 6, spacing 4, padding 8:
     * position 0 gives 8, and position 1 gives 8 + 16 + 8 = 32. A position outside 0..count-1
     * returns the full length, plus 2 * itemSize for DROP.
     */
    public static int getCoordinateAt(IndicatorState state, int currentPosition) {
        int count = state.getCount();
        int itemSize = state.getItemSize();
        int padding = state.getPadding();
        int spacing = state.getSpacing();

        int coordinate = 0;
        for (int i = 0; i < count; i++) {
            int size = itemSize + (spacing / 2);
            coordinate += size;

            if (currentPosition == i) {
                return coordinate;
            }

            size = itemSize + (padding + (spacing / 2));
            coordinate += size;
        }

        AnimationType type = state.getAnimationType();
        if (type == AnimationType.DROP) {
            coordinate += (itemSize * 2);
        }

        return coordinate;
    }

    /**
     * The position is mirrored for right-side direction (count 5, position 1 gives 3), then
     * clamped to 0..count-1.
     */
    public static Pair<Integer, Float> calculateProgress(IndicatorState state, int position, float positionOffset, boolean rightSideDirection) {
        int count = state.getCount();
        int selectedPosition = state.getSelectedPosition();
        int invertedPosition = rightSideDirection ? (count - 1 - position) : position;

        if (invertedPosition < 0) {
            invertedPosition = 0;
        } else if (invertedPosition > count - 1) {
            invertedPosition = count - 1;
        }

        // When rightSideDirection is true, one of the first two tests always holds, so the
        // selection always follows the mirrored position. Otherwise it changes only when moving
        // forward or jumping back by two or more.
        if ((invertedPosition > selectedPosition) || (rightSideDirection && (invertedPosition - 1 < selectedPosition)) || (!rightSideDirection && (invertedPosition + 1 < selectedPosition))) {

            selectedPosition = invertedPosition;
            state.setSelectedPosition(invertedPosition);
        }


        // Left-to-right examples: selected 1, position 1, offset 0.3 returns (2, 0.3). Selected 2,
        // position 1, offset 0.3 keeps the selection and returns (1, 0.7).
        if (selectedPosition == invertedPosition && positionOffset != 0) {
            if (rightSideDirection) {
                invertedPosition--;
            } else {
                invertedPosition++;
            }
        } else {
            positionOffset = 1F - positionOffset;
        }


        if (positionOffset > 1) {
            positionOffset = 1;
        } else if (positionOffset < 0) {
            positionOffset = 0;
        }

        return new Pair<>(invertedPosition, positionOffset);
    }

    /**
     * Cross-axis extent: DROP reserves three item sizes (6 becomes 18), and other types reserve
     * one.
     */
    public static int getSpace(IndicatorState state) {
        int itemSize = state.getItemSize();
        AnimationType type = state.getAnimationType();

        if (type == AnimationType.DROP) {
            return (itemSize * 3);
        } else {
            return itemSize;
        }
    }

    public static int getEndCoordinate(IndicatorState state, int position) {
        if (state == null) return 0;

        int coordinate;
        if (state.getOrientation() == Orientation.HORIZONTAL) {
            coordinate = getCoordinateAt(state, position);
        } else {
            coordinate = getSpace(state);
        }
        return coordinate + state.getEndOffset();
    }

    public static int getStartCoordinate(IndicatorState state, int position) {
        if (state == null) return 0;

        int coordinate;
        if (state.getOrientation() == Orientation.HORIZONTAL) {
            coordinate = getSpace(state);
        } else {
            coordinate = getCoordinateAt(state, position);
        }
        return coordinate + state.getStartOffset();
    }
}
