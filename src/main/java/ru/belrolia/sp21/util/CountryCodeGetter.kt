package ru.belrolia.sp21.util

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.telephony.TelephonyManager
import java.util.Locale
import ru.belrolia.radioSp21.obsolete.settings.data.locale.LocCountryLang

/**
 * Country and language lookups that never throw: every failure is logged and returned as null.
 */
object CountryCodeGetter {
    private val TAG = javaClass::getSimpleName.toString()

    private fun getLocale(
        currentConfiguration: Configuration
    ): Locale? {
        return currentConfiguration.locales[0]
    }

    private fun getLegacyLocale(
        currentConfiguration: Configuration
    ): Locale? {
        return currentConfiguration.locale
    }

    /**
     * Gets Country code from configuration locale
     *
     * @param currentConfiguration - current configuration of device
     * @return - Two letter ISO 3166 country code.
     */
    fun getCountry(currentConfiguration: Configuration): String? {
        // Any exception from the configuration lookup is printed and turned into null instead of
        // propagating.
        return try {
            // Configuration.locales exists only from API 24 (N); older releases have just the
            // single deprecated locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                getLocale(currentConfiguration)?.country
            } else {
                // The country may come back as an empty string rather than null; callers must
                // check both.
                getLegacyLocale(currentConfiguration)?.country
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Gets language code from configuration locale
     *
     * @param currentConfiguration - current configuration of device
     * @return - Two letter ISO 639 codes of the language
     */
    fun getLanguage(currentConfiguration: Configuration): String? {
        try {
            val localResult = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                getLocale(currentConfiguration)?.language
            } else {
                getLegacyLocale(currentConfiguration)?.language
            }
            // An empty language code is treated as missing, so callers get null, never "".
            if (!localResult.isNullOrEmpty()) return localResult
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Gets country code from network settings of device
     *
     * @param context - activity/fragment context to get Telephony service
     * @return - Two letter ISO 3166 country code.
     */
    fun getNetworkCountry(
        context: Context
    ): String? {
        return try {
            // If the service lookup yields null, the cast throws; the catch below turns that into
            // null.
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            telephonyManager.networkCountryIso
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Gets country code from Sim Card
     *
     * @param context - activity/fragment context to get Telephony service
     * @return - Two letter ISO 3166 country code.
     */
    fun getSimCountry(
        context: Context
    ): String? {
        return try {
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            telephonyManager.simCountryIso
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Gather country and language codes
     */
    fun getLocCountryLang(context: Context): LocCountryLang? {
        // Sources in priority order: SIM, then network, then configuration locale. Each later one
        // is tried only when the earlier gave null or empty. TelephonyManager codes are lower-case
        // while Locale.country is upper-case, so the case depends on the source.
        var country = getSimCountry(context)
        if (country.isNullOrEmpty()) {
            country = getNetworkCountry(context)
        }

        val currentConfiguration = context.resources.configuration
        if (country.isNullOrEmpty()) {
            country = getCountry(currentConfiguration)
        }
        val language = getLanguage(currentConfiguration)
        // Returns an object when at least one field is non-empty; the other may still be null or
        // empty. Null only when both are missing.
        if (!country.isNullOrEmpty() || !language.isNullOrEmpty()) return LocCountryLang(
            country,
            language
        )
        return null
    }
}
