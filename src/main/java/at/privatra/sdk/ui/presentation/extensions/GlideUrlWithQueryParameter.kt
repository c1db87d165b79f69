/*
 * A GlideUrl that requests the full URL, with query parameters appended, but reports only the base
 * URL as its cache key. Each constructor builds the full URL with the matching buildUrl overload,
 * passes it to GlideUrl and keeps the base for getCacheKey. Images whose URLs differ only in the
 * query therefore share one cache entry. toString returns the parent's cache key, which is the
 * full URL.
 */
package at.privatra.sdk.ui.presentation.extensions

import com.bumptech.glide.load.model.GlideUrl

class GlideUrlWithQueryParameter : GlideUrl {

    // Used as the cache key, so the query part does not affect caching
    private val baseUrl: String

    constructor(
        baseUrl: String,
        key: String,
        value: String
    ) : super(
        buildUrl(
            baseUrl,
            key,
            value
        )
    ) {
        this.baseUrl = baseUrl
    }

    constructor(
        baseUrl: String,
        query: String?
    ) : super(
        buildUrl(
            baseUrl,
            query
        )
    ) {
        this.baseUrl = baseUrl
    }

    constructor(
        baseUrl: String,
        queryParams: Map<String?, Any?>
    ) : super(
        buildUrl(
            baseUrl,
            queryParams
        )
    ) {
        this.baseUrl = baseUrl
    }

    companion object {
        private fun buildUrl(
            url: String,
            query: String?
        ): String {

            // A null query leaves the URL unchanged. Otherwise a separator is added, "&" if the
            // URL already has a "?": "a?x=1" with "y=2" gives "a?x=1&y=2".
            return if (null != query) {
                val urlBuilder = StringBuilder(url)
                if (urlBuilder.toString().contains("?")) {
                    urlBuilder.append("&")
                } else {
                    urlBuilder.append("?")
                }
                urlBuilder.append(query)
                return urlBuilder.toString()
            } else {
                url
            }
        }

        private fun buildUrl(
            url: String,
            queryName: String,
            queryValue: String
        ): String {
            // The name and value are appended as given: "a" with "k" and "1" gives "a?k=1".
            return StringBuilder(url).run {

                if (this.toString().contains("?")) append("&") else append("?")

                append(queryName)
                    .append("=")
                    .append(queryValue)
                    .toString()

            }
        }

        private fun buildUrl(
            url: String,
            queryParameters: Map<String?, Any?>
        ): String {

            // The separator is checked again for each entry, so the first one gets "?" (unless the
            // base has one) and the rest get "&": "a" with {k=1, m=2} gives "a?k=1&m=2". Null keys
            // or values are written as "null", and an empty map returns the URL unchanged.
            val urlBuilder = StringBuilder(url)
            for ((key, value) in queryParameters) {
                if (urlBuilder.toString().contains("?")) {
                    urlBuilder.append("&")
                } else {
                    urlBuilder.append("?")
                }
                urlBuilder.append(key)
                    .append("=")
                    .append(value)
            }
            return urlBuilder.toString()
        }
    }

    override fun toString(): String {
        return super.getCacheKey()
    }

    /**
     * Returns the URL without its query, unlike toString, which returns the full request URL.
     */
    override fun getCacheKey(): String {
        return baseUrl
    }
}
