/*
 * Short helpers that run add, replace and remove fragment transactions on an activity and commit
 * them at once. They also find a fragment by tag and give a null-safe added check.
 */
package ru.belrolia.reader5.ui.utils

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

fun FragmentActivity.addFragment(@IdRes fragmentContainer: Int, fragment: Fragment, addToBackState:Boolean = true) {
    supportFragmentManager.beginTransaction().apply {
        add(fragmentContainer, fragment)
        // The back stack entry has no name; with false the add cannot be undone with Back.
        if(addToBackState) addToBackStack(null)
    }.commit()
}

fun FragmentActivity.replaceFragment(@IdRes fragmentContainer: Int, fragment: Fragment) {
    // Unlike addFragment, replace and remove are never added to the back stack.
    supportFragmentManager.inTransaction {
        replace(fragmentContainer, fragment)
    }
}

fun FragmentActivity.removeFragment(fragment: Fragment) {
    supportFragmentManager.inTransaction {
        remove(fragment)
    }
}

fun FragmentActivity.findFragment(tag : String): Fragment? {
    return supportFragmentManager.findFragmentByTag(tag)
}

/**
 * The lambda must return the transaction, and that returned transaction is the one committed.
 */
fun FragmentManager.inTransaction(func: FragmentTransaction.() -> FragmentTransaction) {
    beginTransaction().func().commit()
}

/**
 * A null fragment counts as not added.
 */
fun Fragment?.isAdded() = this?.isAdded ?: false
