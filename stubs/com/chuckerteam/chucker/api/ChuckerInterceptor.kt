// Stand-in for the Chucker HTTP inspector, which no registry serves: only the form that
// di/Koin_android.kt calls, an OkHttp interceptor that passes each call on and logs it.
package com.chuckerteam.chucker.api

import android.content.Context
import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

class ChuckerInterceptor private constructor() : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        Log.d("Chucker", "${request.method} ${request.url.encodedPath} -> ${response.code}")
        return response
    }

    class Builder(@Suppress("UNUSED_PARAMETER") context: Context) {
        fun build(): ChuckerInterceptor = ChuckerInterceptor()
    }
}
