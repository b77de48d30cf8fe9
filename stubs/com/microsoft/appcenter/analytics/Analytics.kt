// Stand-in for the App Center SDK (an analytics service, not served here).
package com.microsoft.appcenter.analytics

import com.microsoft.appcenter.AppCenterService

class Analytics : AppCenterService()
