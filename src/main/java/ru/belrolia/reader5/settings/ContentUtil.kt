/*
 * Turns content and file URIs into file-system paths and reads MIME types through the content
 * resolver. getPath and getFilePath both recognise document URIs by their authority and map
 * external-storage ids to a path under the external storage directory. Both also rewrite download
 * and media ids into a content URI, plus an _id selection for media, and then read the _data
 * column. getPath does that read through getDataColumn, while getFilePath runs its own query and
 * drops its errors. Other content URIs are queried directly, and file URIs return their path.
 */
package ru.belrolia.reader5.settings

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import ru.belrolia.reader4.ReaderApp

object ContentUtil {

    var TAG: String = ContentUtil::class.java.simpleName

    /**
     * Get the value of the data column for this Uri. This is useful for
     * MediaStore Uris, and other file-based ContentProviders.
     *
     * @param context The context.
     * @param uri     The Uri to query.
     * @return The value of the _data column, which is typically a file path.
     */
    fun getDataColumn(
        context: Context,
        uri: Uri?,
        selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        // Only the first row's _data value is returned; no row or a null cursor gives null, and
        // the finally block closes any cursor that was opened. A null uri throws at the !! before
        // any query runs.
        var cursor: Cursor? = null
        val column = "_data"
        val projection = arrayOf(
            column
        )
        try {
            cursor = context.contentResolver.query(
                uri!!, projection, selection, selectionArgs,
                null
            )
            if (cursor != null && cursor.moveToFirst()) {
                val column_index = cursor.getColumnIndexOrThrow(column)
                val retStr = cursor.getString(column_index)
                return retStr
            }
        } finally {
            cursor?.close()
        }
        return null
    }


    /**
     * @param uri The Uri to check.
     * @return True if the given URI authority is ExternalStorageProvider.
     */
    fun isExternalStorageDocument(uri: Uri): Boolean {
        // These authority checks compare only the authority, so any URI from that provider matches
        // whatever its path is.
        return "com.android.externalstorage.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return True if the given URI authority is DownloadsProvider.
     */
    fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return True if the given URI authority is MediaProvider.
     */
    fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return True if the given URI authority is Google Photos.
     */
    fun isGooglePhotosUri(uri: Uri): Boolean {
        return "com.google.android.apps.photos.content" == uri.authority
    }

    fun getPath(uri: Uri): String? {
        // Uri is different in versions after KITKAT (Android 4.4), we need to
        // check here to KITKAT or new version
        val isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        var pathRes: String? = null
        // Document URIs are dispatched by provider, and all other URIs fall through to the scheme
        // checks below. A document URI from any other provider gives null.
        if (isKitKat && DocumentsContract.isDocumentUri(ReaderApp.getInstance(), uri)) {
            if (isExternalStorageDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                // The id is split at ':', so "primary:Download/a.pdf" becomes the external storage
                // directory plus "/Download/a.pdf". A type other than primary leaves the result
                // null, and an id with no ':' throws at split[1].
                val split = docId.split(":".toRegex()).toTypedArray()
                val type = split[0]
                if ("primary".equals(type, ignoreCase = true)) {
                    pathRes = Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                }
            } else if (isDownloadsDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                val contentUri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"), docId.toLongOrNull() ?: return null
                )
                pathRes = getDataColumn(ReaderApp.getInstance(), contentUri, null, null)
            } else if (isMediaDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":".toRegex()).toTypedArray()
                val type = split[0]
                var contentUri: Uri? = null
                if ("image" == type) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                } else if ("video" == type) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                } else if ("audio" == type) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }
                // For a media id such as "image:42", the table is picked from the prefix and row
                // 42 is selected by _id; an unknown prefix leaves the result null.
                val selectionx = "_id=?"
                val selectionArgs = arrayOf(split[1])
                if (contentUri != null) {
                    pathRes =
                        getDataColumn(ReaderApp.getInstance(), contentUri, selectionx, selectionArgs)
                }
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            if (isGooglePhotosUri(uri)) {
                // For this authority, the last path segment is returned as it is, without any
                // query.
                pathRes = uri.lastPathSegment
            } else {
                pathRes = getDataColumn(ReaderApp.getInstance(), uri, null, null)
            }
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            pathRes = uri.path
        }
        return pathRes
    }

    fun getMimeType(selectedUri: Uri): String {
        val filePathColumn = arrayOf(
            MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE
        )
        // The query asks for both DATA and MIME_TYPE but reads only index 1, the MIME type of the
        // first row; the finally block closes the cursor.
        val cursor: Cursor =
            ReaderApp.getInstance().contentResolver.query(selectedUri, filePathColumn, null, null, null)
        try {
            cursor.moveToFirst()
            val columnIndex: Int = cursor.getColumnIndex(filePathColumn[1])
            val mimeType: String = cursor.getString(columnIndex)
            return mimeType;
        } finally {
            cursor.close()
        }
    }

    fun getFilePath(context: Context, uri: Uri): String? {
        var contentUri: Uri? = uri
        var selection: String? = null
        var selectionArgs: Array<String>? = null
        var filePath: String? = null
        // Unlike getPath, the external-storage branch here does not check the type before the ':'.
        // The download and media branches only replace contentUri and the selection, so the single
        // query below handles both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context.applicationContext, uri)) {
            // ExternalStorageProvider
            if (isExternalStorageDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":".toRegex()).toTypedArray()
                return Environment.getExternalStorageDirectory().toString() + "/" + split[1]

                // DownloadsProvider
            } else if (isDownloadsDocument(uri)) {
                val id = DocumentsContract.getDocumentId(uri)
                contentUri =
                    ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id.toLongOrNull() ?: return null)

                // MediaProvider
            } else if (isMediaDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":".toRegex()).toTypedArray()
                // An unknown media prefix keeps the original document URI but still adds the _id
                // selection built from split[1].
                when (split[0]) {
                    "image" -> contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" -> contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }
                selection = "_id=?"
                selectionArgs = arrayOf(split[1])
            }
        }
        // contentUri cannot be null here, because it starts as uri and is only ever replaced by
        // non-null values.
        if ("content".equals(contentUri!!.scheme, ignoreCase = true)) {
            val projection = arrayOf(
                MediaStore.Images.Media.DATA
            )
            // Any failure in the query is dropped and leaves filePath null, including a null
            // cursor at the !! and a missing _data column, since getColumnIndexOrThrow runs before
            // moveToFirst.
            try {
                val cursor = context.contentResolver.query(contentUri, projection, selection, selectionArgs, null)
                cursor!!.use {
                    val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    if (cursor.moveToFirst()) {
                        filePath = cursor.getString(column_index)
                    }
                }
            } catch (e: Exception) {
            }
        } else if ("file".equals(contentUri.scheme, ignoreCase = true)) {
            // File URIs skip the resolver and simply return their path component.
            filePath = contentUri.path
        }
        return filePath
    }

}
