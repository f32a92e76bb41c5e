package com.welvetia.redmine.domain.api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the credentials of [store] to every request: the API key, else basic auth, and the session
 * cookie when there is one. The values are read per request, so a new sign-in applies at once.
 */
class AuthInterceptor(private val store: RedmineAuthStore) : Interceptor {

    fun headers(): Map<String, String> {
        val headers = LinkedHashMap<String, String>()
        val apiKey = store.apiKey
        val basicToken = store.basicToken
        if (!apiKey.isNullOrEmpty()) {
            headers[HEADER_API_KEY] = apiKey
        } else if (!basicToken.isNullOrEmpty()) {
            headers[HEADER_AUTHORIZATION] = "Basic $basicToken"
        }
        store.cookie?.takeIf { it.isNotEmpty() }?.let { headers[HEADER_COOKIE] = it }
        return headers
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        headers().forEach { (name, value) -> builder.header(name, value) }
        return chain.proceed(builder.build())
    }

    companion object {
        const val HEADER_API_KEY = "X-Redmine-API-Key"
        const val HEADER_AUTHORIZATION = "Authorization"
        const val HEADER_COOKIE = "Cookie"
    }
}
