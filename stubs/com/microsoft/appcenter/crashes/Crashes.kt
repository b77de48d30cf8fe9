// Stand-in for the App Center SDK (a crash reporting service, not served here).
package com.microsoft.appcenter.crashes

import com.microsoft.appcenter.AppCenterService

class Crashes : AppCenterService()
