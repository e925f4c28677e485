/*
 * Gson-mapped shapes of the splash response: Result carries one splash entry and a list of
 * entries.
 */
package com.dalvitia.riafy_sdk.network

object FlashDialogAPIResponse {

    data class SplashData(
        val translate: Int,
        val message: String,
        val image: String,
        val button: String,
        val type: String,
        val url: String,
        val fragment: String,
        val displayflag: Boolean?,
        val unlimited: Boolean?
    )

    data class Result(val splash: SplashData, val splashes: ArrayList<SplashData>)


}
