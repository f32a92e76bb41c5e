/*
 * Turns a failed request's Throwable into one callback on a BaseView, and returns the HTTP status
 * code or 0. For an HttpException it reads the error body and parses it with Gson into an
 * ErrorDto, but only when the body is valid JSON. The private route overload then picks a callback
 * from the status code and the parsed errors. Network exceptions all lead to noInternetConnection,
 * and any other throwable shows its localized message.
 */
package com.welvetia.redmine.domain.api.error

import android.util.Log
import com.welvetia.redmine.other.extensions.logE
import com.welvetia.redmine.view.BaseView
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class ErrorRouteHelper {

    companion object {

        private const val LOG_TAG = "ErrorRouteHelper"

        @JvmStatic
        fun route(baseView: BaseView?, error: Throwable?, isOnlyMessageLogin: Boolean = false): Int {
            // Callers name the arguments baseView and error.
            val contract = baseView
            val throwable = error
            if (throwable != null) {

                Log.e(LOG_TAG, throwable.toString())

                if (throwable is HttpException) {
                    // When the response or its body is null, errorBody stays null, so parseError
                    // returns null and the status-code callbacks still run.
                    val errorBody = throwable.response()?.errorBody()?.string()
                    val errorItem = parseError(errorBody)
                    route(contract, errorItem, throwable.code(), isOnlyMessageLogin)

                    return throwable.code()
                } else if (throwable is UnknownHostException ) {
                    // Unresolved host, timeout, refused connection and other socket failures all
                    // lead to the same no-connection callback.
                    contract?.noInternetConnection()
                } else if (throwable is SocketTimeoutException) {
                    contract?.noInternetConnection()
                } else if (throwable is ConnectException) {
                    contract?.noInternetConnection()
                } else if (throwable is SocketException) {
                    contract?.noInternetConnection()
                } else {
                    // A throwable with no localized message is shown as an empty string.
                    contract?.showError(throwable.localizedMessage ?: "")
                }
            }

            return 0
        }

        @JvmStatic
        private fun route(contract: BaseView?, errorItem: ErrorDto?, code: Int, isOnlyMessageLogin: Boolean = false) {
            // Example: a 401 with errors ["Invalid credentials"] and isOnlyMessageLogin false
            // shows that text; the same 401 with isOnlyMessageLogin true, or with no errors, calls
            // errorUnauthorized.
            when (code) {
                400 -> {
                    contract?.errorBadRequest()
                }
                401 -> {
                    // Multi error unauthorized
                    if (!errorItem?.errors.isNullOrEmpty() && !isOnlyMessageLogin) {
                        showErrorMessage(contract, errorItem)
                    } else {
                        contract?.errorUnauthorized()
                    }
                }
                403 -> {
                    contract?.errorForbidden()
                }
                404 -> {
                    contract?.errorNotFound()
                }
                500 -> {
                    contract?.errorInternalServer()
                }
                else -> {
                    // Codes with no callback of their own, such as 422, show only the server's
                    // first message, or nothing at all when there is none.
                    showErrorMessage(contract, errorItem)
                }
            }
        }

        private fun showErrorMessage(contract: BaseView?, errorItem: ErrorDto?) {
            // Only the first entry of errors is shown; a null or empty message is skipped.
            val message = errorItem?.errors?.firstOrNull()

            if (!message.isNullOrEmpty()) {
                contract?.showError(message)
            }
        }

        @JvmStatic
        private fun parseError(response: String?): ErrorDto? {
            logE("Error response: $response")
            // Checking syntax first means a non-JSON body, such as an HTML page, gives null
            // instead of throwing from the typed parse.
            if (!response.isNullOrEmpty() && isValidJSON(response)) {
                return Gson().fromJson(response, ErrorDto::class.java)
            }
            return null
        }

        private fun isValidJSON(string: String): Boolean {
            try {
                // The parse result is thrown away; only whether JsonSyntaxException is raised
                // matters.
                Gson().fromJson(string, Any::class.java)
            } catch (ex: JsonSyntaxException) {
                return false
            }
            return true
        }
    }
}
