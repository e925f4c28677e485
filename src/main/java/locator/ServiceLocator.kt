package locator

import com.dalvitia.riafy_sdk.network.HIITApiService

/** Holds the app's one splash API service, built on first use. */
object ServiceLocator {
    val service: HIITApiService by lazy { HIITApiService.createSplashAPI() }
}
