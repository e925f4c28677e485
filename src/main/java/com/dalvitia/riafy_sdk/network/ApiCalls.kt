/*
 * Fetches the splash entries from the shared service and hands them to one callback. The request
 * runs on the IO scheduler and the callback runs on the Android main thread. On success it
 * receives the list and null, and on failure null and the error message. appId is sent as the
 * "appname" query value.
 */
package com.dalvitia.riafy_sdk.network

import android.util.Log
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import locator.ServiceLocator

/**
 * Java callers get overloads that drop trailing defaulted arguments, but the callback is always
 * required.
 */
@JvmOverloads
fun getSplashData(
    appId: String = "walking.workout.weightloss",
    country: String = "IN",
    simCountry: String = "in",
    version: String = "1.3.2",
    versionCode: Int? = 24,
    lang: String? = "en",
    inputLang: String? = "en",
    network: String? = "wifi",
    loadCount: Int? = 3,
    deviceType: String? = "p",
    callback: (arr: ArrayList<FlashDialogAPIResponse.SplashData>?, error: String?) -> Unit
) {

    ServiceLocator.service.getSplashData(
        appId,
        country,
        simCountry,
        version,
        versionCode,
        lang,
        inputLang,
        network,
        loadCount,
        deviceType
    )
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            // Only the list is passed on; the single splash entry in the result is ignored.
            callback(it.splashes, null)
        },
            {
                // If the error has no message, both callback arguments are null.
                callback(null, it.message)
                it.printStackTrace()
                Log.d("ERROR2", it.message.toString())
            })
}
