/*
 * Downloads the page whose URL is chosen by the given config type, sending the app's checked user
 * agent. The body is wrapped in a minimal HTML page whose text color follows the stored theme. The
 * function returns null on an empty result or on any exception.
 */
package ru.belrolia.reader5.settings.data

import android.text.TextUtils
import com.AuthHelper
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.util.network.NetworkWrapper
import ru.belrolia.reader4.util.network.WebUtil

fun retrieverSettingsContent(type: Int): String? {
    val url = AuthHelper.getConfigValue(type)
    try {
        val agent: String = WebUtil.getCheckedUserAgentValue(ApiEngineHelper.getInstance().getUserAgent(
                ReaderApp.getInstance()))
        // A null URL makes url!! throw inside the try, so the function returns null.
        val networkResult = NetworkWrapper.getNetworkResult(url!!, agent, null)
        if (networkResult == null || TextUtils.isEmpty(networkResult.result)) return null

        // Only a stored value of 1 gives white text; any other value, including the default 0,
        // gives black. Both variants hide h1.
        return if (ApiEngineHelper.getInstance().getIntValue("settings_theme", 0) == 1) {
            "<html><head><meta charset=\"utf-8\"><style> h1 { display: none } body { margin: 0px;   color: #ffffff; word-wrap: break-word; } a { color: #076ab0; } h1.title { text-align: center;  }</style></head><body>" +
                    networkResult.result + "</body></html>"
        } else {
            "<html><head><meta charset=\"utf-8\"><style> h1 { display: none }  body { margin: 0px;   color: #000000; word-wrap: break-word; } a { color: #076ab0; } h1.title { text-align: center;  }</style></head><body>" +
                    networkResult.result + "</body></html>"
        }
    } catch (e: Exception) {
        // Every exception is printed and then falls through to the null return.
        e.printStackTrace()
    }
    return null
}
