package com.welvetia.redmine.domain.api

import com.google.gson.GsonBuilder
import com.syvinor.shake.network.ShakeNetworkInterceptor
import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the [RedmineApi] clients: one for the stored account, and one for each sign-in form
 * (login and password, or API key) against a server address that is not stored yet.
 */
object RedmineApiClient {

    /**
     * Used only while no server address is stored (before the first sign-in); the presenters build
     * their client early, and a sign-in replaces it with one for the entered address.
     */
    private const val NO_SERVER_URL = "http://localhost/"

    /** The client of the stored account: its URL, and its credentials read per request. */
    fun api(): RedmineApi {
        val store = RedmineAuthStore()
        return create(store.url, AuthInterceptor(store))
    }

    /** Basic auth with [login] and [password] against [url]. */
    fun api(login: String, password: String, url: String): RedmineApi {
        val credentials = Credentials.basic(login, password)
        return create(url, header(AuthInterceptor.HEADER_AUTHORIZATION, credentials))
    }

    /** The API key [key] against [url]. */
    fun api(key: String, url: String): RedmineApi {
        return create(url, header(AuthInterceptor.HEADER_API_KEY, key))
    }

    private fun header(name: String, value: String) = Interceptor { chain ->
        chain.proceed(chain.request().newBuilder().header(name, value).build())
    }

    private fun create(url: String, auth: Interceptor): RedmineApi {
        val baseUrl = when {
            url.isEmpty() -> NO_SERVER_URL
            url.endsWith("/") -> url
            else -> "$url/"
        }
        val client = OkHttpClient.Builder()
            .addInterceptor(auth)
            .addInterceptor(ShakeNetworkInterceptor())
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(RedmineApi::class.java)
    }
}
