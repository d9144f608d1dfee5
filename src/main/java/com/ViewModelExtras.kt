package com

import androidx.fragment.app.Fragment
import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.SAVED_STATE_REGISTRY_OWNER_KEY
import androidx.lifecycle.VIEW_MODEL_STORE_OWNER_KEY
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras

/** The extras a fragment's view models are made with: its application, itself as owner, its arguments. */
object ViewModelExtras {
    @JvmStatic
    fun defaultExtras(fragment: Fragment): CreationExtras {
        val extras = MutableCreationExtras()
        fragment.activity?.application?.let { extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] = it }
        extras[SAVED_STATE_REGISTRY_OWNER_KEY] = fragment
        extras[VIEW_MODEL_STORE_OWNER_KEY] = fragment
        fragment.arguments?.let { extras[DEFAULT_ARGS_KEY] = it }
        return extras
    }
}
