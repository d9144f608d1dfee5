package com

import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.util.network.WebUtil
import ru.belrolia.riadata.core.di.external.CheckedUserAgentProvider

/** The app's user agent, checked for use in a request header. */
class CheckedUserAgentProviderImpl : CheckedUserAgentProvider {
    override fun provideCheckedUserAgent(): String =
        WebUtil.getCheckedUserAgentValue(ApiEngineHelper.getInstance().getUserAgent(ReaderApp.getAppContext())) ?: ""
}
