/*
 * Fragment helpers for AppCompatActivity: one looks up a fragment by container id, and another
 * replaces a container's content inside one committed transaction.
 */
package ru.belrolia.radioSp21.obsolete.settings

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

fun AppCompatActivity.findFragmentById(id: Int): Fragment? {
    val fm = supportFragmentManager
    return fm.findFragmentById(id)
}

fun FragmentManager.inTransaction(func: FragmentTransaction.() -> FragmentTransaction) {
    beginTransaction().func().commit()
}

fun AppCompatActivity.replaceFragment(containerId: Int, fragment: Fragment?) {
    // A null fragment skips the transaction entirely and leaves the container unchanged.
    fragment?.let { supportFragmentManager.inTransaction { replace(containerId, it) } }
}
