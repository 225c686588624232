/*
 * Builds APIRequest values for the common call styles. Each builder copies the caller's parameter
 * and header maps into fresh mutable maps, then adds or overwrites the keys its style needs, so
 * the caller's maps are left unchanged and forced keys win over caller values. jsonRequest is the
 * shared base for the crema, token and password builders.
 */
package com.quavolio.ebook.fourth.api

import com.quavolio.ebook.fourth.Const
import com.quavolio.ebook.fourth.db.data.User
import com.quavolio.ebook.fourth.util.DeviceUtil
import com.quavolio.ebook.fourth.util.TraceUtil

object APIRequestFactory {
    fun simpleGetRequest(baseUrl: String, path: String?): APIRequest {
        // Null headers become an empty map inside APIRequest; parameters stay null.
        return APIRequest(APIRequest.Method.get,
            baseUrl, path, null, null)
    }

    // 크레마 api 호출용 요청: deviceInfo와 trace를 파라미터에 추가한다.
    fun cremaRequest(
        baseUrl: String,
        path: String?,
        parameters: Map<String, Any>?
    ): APIRequest {

        val newParameters = mutableMapOf<String, Any>()
        parameters?.let {
            newParameters.putAll(parameters)
        }
        // Set after the caller's entries are copied, so a caller-supplied deviceInfo or trace key
        // is replaced.
        newParameters["deviceInfo"] = DeviceUtil.deviceInfo()
        newParameters["trace"] = TraceUtil.traceInfo()

        return jsonRequest(
            baseUrl, path,
            APIRequest.Method.post, newParameters, null
        )
    }

    fun authTokenRequest(
        url: String,
        path: String? = null,
        method: APIRequest.Method,
        parameters: Map<String, Any>? = null,
        token: String
    ): APIRequest {
        // The token is sent as "Authorization: Bearer <token>", and jsonRequest keeps it because
        // it only sets Accept and Content-Type.
        return jsonRequest(
            url, path,
            method, parameters, mutableMapOf("Authorization" to "Bearer $token")
        )
    }

    /**
     * Asks the member service whether a legacy user's password is right. The answer is text
     * holding <verify>, <error> and <Timestamp>.
     */
    fun checkPasswordRequest(user: User, pw: String, encPw: String) = jsonRequest(
        Const.URL_MEMBER, "/CheckUserPassword", APIRequest.Method.post,
        mapOf("userId" to user.userId, "userNo" to user.userNo, "password" to pw, "encPassword" to encPw), null
    )

    fun jsonRequest(
        baseUrl: String,
        path: String?,
        method: APIRequest.Method?,
        parameters: Map<String, Any>?,
        headers: Map<String, String>?
    ): APIRequest {
        val newHeaders = mutableMapOf<String, String>()
        headers?.let { newHeaders.putAll(headers) }

        // These two keys override any caller value; all other caller headers stay.
        newHeaders["Accept"] = "application/json"
        newHeaders["Content-Type"] = "application/json"

        // A null method falls back to post; parameters are passed through as given, possibly null.
        return APIRequest(
            method ?: APIRequest.Method.post, baseUrl,
            path, parameters, newHeaders
        )

    }

    fun defaultRequest(
        baseUrl: String,
        path: String?,
        method: APIRequest.Method,
        parameters: Map<String, Any>?,
        headers: Map<String, String>?
    ): APIRequest {
        val newParams = mutableMapOf<String, Any>()
        parameters?.let {
            newParams.putAll(parameters)
        }

        val newHeaders = mutableMapOf<String, String>()
        headers?.let {
            newHeaders.putAll(headers)
        }

        // Unlike jsonRequest, adds no headers, and null parameters or headers become empty maps
        // rather than null.
        return APIRequest(
            method, baseUrl,
            path, newParams, newHeaders
        )
    }

    fun formRequest(
        url: String,
        path: String? = null,
        method: APIRequest.Method,
        parameters: Map<String, Any>?,
        headers: Map<String, String>? = null
    ): APIRequest {
        val newParams = mutableMapOf<String, Any>()
        parameters?.let {
            newParams.putAll(parameters)
        }

        val newHeaders = mutableMapOf<String, String>()
        headers?.let {
            newHeaders.putAll(headers)
        }

        // Replaces any caller Content-Type so the body is marked as form-encoded.
        newHeaders["Content-Type"] = "application/x-www-form-urlencoded"


        return APIRequest(
            method, url,
            path, newParams, newHeaders
        )
    }

}
