package com

import androidx.fragment.app.Fragment

/** Base of the app's screens shown as fragments. */
open class BaseCommentsFragment : Fragment()
