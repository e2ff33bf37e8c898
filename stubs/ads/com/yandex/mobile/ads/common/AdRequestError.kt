// Stand-in for the ads SDK's AdRequestError: a failed load with its description.
package com.yandex.mobile.ads.common

class AdRequestError(val description: String)
