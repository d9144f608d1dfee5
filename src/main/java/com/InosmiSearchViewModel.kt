package com

import android.app.Application

/** The search screen's view model (the screens keep their own state; it is bound to their layout). */
class InosmiSearchViewModel(application: Application) : BaseViewModel(application)

/** The search screens ask Koin for this name; the search module provides [InosmiSearchViewModel]. */
typealias SearchViewModel = InosmiSearchViewModel
