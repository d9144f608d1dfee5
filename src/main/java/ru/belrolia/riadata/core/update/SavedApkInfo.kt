/*
 * Holds one saved APK's version, cached file name, source, time and error text as a data class
 * that Gson can serialize, and can delete that file from the app's cache directory.
 */
package ru.belrolia.riadata.core.update

import android.content.Context
import com.google.gson.annotations.SerializedName
import java.io.File

data class SavedApkInfo(
    @SerializedName("version") var version: Int = 0,
    @SerializedName("fileName") var fileName: String? = null,
    @SerializedName("loadedFrom") var loadedFrom: String? = null,
    @SerializedName("time") var time: Long? = null,
    @SerializedName("errorDesc") var errorDesc: String? = null
) {
    fun hasError() = !errorDesc.isNullOrEmpty()

    fun hasFileName() = !fileName.isNullOrEmpty()

    fun isObsolete(minVersion: Int): Boolean {
        return version < minVersion
    }

    /**
     * A null or empty name returns early, the name is resolved against cacheDir only, and the
     * result of delete is ignored.
     */
    fun removeFileIfExists(ctx: Context) {
        if (!hasFileName()) return
        fileName?.let { name ->
            val file = File(ctx.cacheDir, name)
            if (file.exists()) {
                file.delete()
            }
        }
    }
}
