package com

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

/** The default view-model extras of a fragment. */
object FragmentCreationExtras {
    @JvmStatic
    fun create(fragment: Fragment): CreationExtras = ViewModelExtras.defaultExtras(fragment)
}
