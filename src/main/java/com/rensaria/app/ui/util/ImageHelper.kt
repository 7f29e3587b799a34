package com.rensaria.app.ui.util

import com.rensaria.app.api.FumoApiService
import okhttp3.HttpUrl.Companion.toHttpUrl

object ImageHelper {
    /** Resolves [path] against the API's address and asks for an image of that size. */
    fun getResizedUrl(path: String?, width: Int = 400, height: Int = 600): String? {
        if (path.isNullOrBlank()) return null
        val url = FumoApiService.baseUrl.toHttpUrl().resolve(path) ?: return null
        return url.newBuilder().setQueryParameter("w", "$width").setQueryParameter("h", "$height").build().toString()
    }

    /** Drops the size that [getResizedUrl] asked for. */
    fun getOriginalUrl(url: String?): String? {
        if (url.isNullOrBlank()) return null
        return url.toHttpUrl().newBuilder().removeAllQueryParameters("w").removeAllQueryParameters("h").build().toString()
    }
}
