// Stand-in for the ads SDK's ImpressionData (never produced here, since no ad is shown).
package com.yandex.mobile.ads.common

interface ImpressionData
