/*
 * Stand-in for the YouTube extraction library, which no registry serves: only the members that
 * the app calls. It fetches the watch page and reads the player response that the page carries.
 */
package com.prirarel.youtubeextractor

import io.reactivex.Single
import org.json.JSONObject
import org.json.JSONTokener
import java.io.IOException
import java.net.URL

class YouTubeExtractor private constructor() {

    class Builder {
        fun build() = YouTubeExtractor()
    }

    /**
     * Fetches `<base>/watch?v=<videoId>`; the base is https://www.youtube.com unless the system
     * property [BASE_PROPERTY] names another. Ends in an error when the fetch fails or the page
     * offers no stream with a plain url.
     */
    fun extract(videoId: String): Single<YouTubeExtraction> = Single.fromCallable {
        val base = System.getProperty(BASE_PROPERTY, "https://www.youtube.com")
        val page = URL("$base/watch?v=$videoId").readText()
        val start = page.indexOf(PLAYER_RESPONSE)
        if (start < 0) throw IOException("No player response in the page of $videoId")
        val response = JSONTokener(page.substring(page.indexOf('{', start))).nextValue() as JSONObject
        val formats = response.optJSONObject("streamingData")?.optJSONArray("formats")
        val streams = ArrayList<VideoStream>()
        for (i in 0 until (formats?.length() ?: 0)) {
            val format = formats!!.getJSONObject(i)
            val url = format.optString("url")
            if (url.isEmpty()) continue
            val mimeType = format.optString("mimeType")
            streams.add(VideoStream(url, mimeType.substringAfter('/').substringBefore(';').trim()))
        }
        if (streams.isEmpty()) throw IOException("No playable stream for $videoId")
        YouTubeExtraction(response.getJSONObject("videoDetails").getString("title"), streams)
    }

    companion object {
        const val BASE_PROPERTY = "youtubeextractor.base"
        private const val PLAYER_RESPONSE = "ytInitialPlayerResponse"
    }
}

class YouTubeExtraction(val title: String, val videoStreams: List<VideoStream>)

class VideoStream(val url: String, val format: String)
