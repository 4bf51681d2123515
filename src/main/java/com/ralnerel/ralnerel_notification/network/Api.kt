package com.ralnerel.ralnerel_notification.network

import android.os.Handler
import android.os.Looper
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object Api {
    fun service(baseUrl: String): ApiInterface {
        // Callbacks arrive on the main thread. Nulls are written out, so a null field goes to the
        // server as JSON null rather than being dropped.
        return Retrofit.Builder().baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().serializeNulls().create()))
            .client(okHttp.build())
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()
            .create(ApiInterface::class.java)
    }

    /**
     * Each service() call builds a new client from this one shared builder.
     */
    private val okHttp =
        OkHttpClient.Builder().apply {
            // Connect, write and read each allow 45 seconds.
            connectTimeout(45, TimeUnit.SECONDS)
            writeTimeout(45, TimeUnit.SECONDS)
            readTimeout(45, TimeUnit.SECONDS)
        }
}
