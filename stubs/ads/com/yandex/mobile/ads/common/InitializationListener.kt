// Stand-in for the ads SDK's InitializationListener (a lambda at the call site).
package com.yandex.mobile.ads.common

fun interface InitializationListener {
    fun onInitializationCompleted()
}
