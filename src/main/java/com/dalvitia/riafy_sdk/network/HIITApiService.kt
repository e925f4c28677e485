/*
 * Declares the splash.php GET endpoint and a factory that builds its implementation. Arguments
 * become query parameters, and Gson parses the JSON body into Result, delivered as an RxJava 2
 * Observable. getSplashData passes every argument, so the defaults here do not apply to it.
 */
package com.dalvitia.riafy_sdk.network

import com.google.gson.Gson
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

interface HIITApiService {

    @GET("splash.php")
    fun getSplashData(
        @Query("appname") appName: String = "com.rstream.crafts",
        @Query("country") country: String = "IN",
        @Query("simcountry") sim: String = "in",
        @Query("version") version: String = "1.3.2",
        @Query("versioncode") versionCode: Int? = 24,
        @Query("lang") lang: String? = "en",
        @Query("inputlang") inputLang: String? = "en",
        @Query("network") network: String? = "wifi",
        @Query("loadcount") loadCount: Int? = 3,
        @Query("devtype") deviceType: String? = "p"
    ): Observable<FlashDialogAPIResponse.Result>

    companion object {
        // Each call builds a new Retrofit instance; the base URL's trailing slash lets
        // "splash.php" resolve beneath it.
        fun createSplashAPI(): HIITApiService {
            val retrofit = Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .baseUrl("http://api.example/")
                .build()

            return retrofit.create(HIITApiService::class.java)
        }
    }


}
