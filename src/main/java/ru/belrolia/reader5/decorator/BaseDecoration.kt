/*
 * Base item decoration whose helper writes all four margins into a RecyclerView child's layout
 * params and assigns them back, which makes the view lay out again.
 */
package ru.belrolia.reader5.decorator

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * BaseDecoration
 * Декоратор, который позволяет устанавливать маргин itemView
 * */
abstract class BaseDecoration : RecyclerView.ItemDecoration() {

    fun setMargins(view: View, leftMargin: Int, rightMargin: Int, topMargin: Int, bottomMargin: Int) {
        // Throws ClassCastException unless the view is a RecyclerView child.
        val lp = view.layoutParams as RecyclerView.LayoutParams
        lp.rightMargin = rightMargin
        lp.leftMargin = leftMargin
        lp.bottomMargin = bottomMargin
        lp.topMargin = topMargin

        view.layoutParams = lp
    }
}
