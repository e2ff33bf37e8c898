// Stand-in for the ads SDK's NativeAd (never produced here, since no ad is served).
package com.yandex.mobile.ads.nativeads

interface NativeAd
