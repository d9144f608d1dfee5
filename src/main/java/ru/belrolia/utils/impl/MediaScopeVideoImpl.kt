package ru.belrolia.utils.impl

import com.MediaScopeVideo
import ru.belrolia.riadata.core.di.external.MediascopeSdkWrapper

/** Video measurement over the Mediascope wrapper; no video player reports to it yet. */
class MediaScopeVideoImpl(private val mediascopeSdkWrapper: MediascopeSdkWrapper) : MediaScopeVideo
