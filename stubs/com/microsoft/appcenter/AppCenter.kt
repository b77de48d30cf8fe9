// Stand-in for the App Center SDK (an analytics service, not served here): start records nothing
// and sends nothing.
package com.microsoft.appcenter

import android.app.Application

abstract class AppCenterService

object AppCenter {
    @JvmStatic
    fun start(application: Application, appSecret: String, vararg services: Class<out AppCenterService>) {}
}
