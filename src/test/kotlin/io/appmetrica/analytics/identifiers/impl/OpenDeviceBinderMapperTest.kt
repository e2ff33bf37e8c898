/*
 * Checks the three ways OpenDeviceBinderMapper turns a binder into an OpenDeviceIdentifierService:
 * an in-process Stub comes back as itself, a bare Binder is wrapped in a Proxy, and null gives
 * null.
 */
package io.appmetrica.analytics.identifiers.impl

import android.os.Binder
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OpenDeviceBinderMapperTest {

    @Test
    fun localBinderGivesItsService() {
        val service = object : OpenDeviceIdentifierService.Stub() {}

        // assertSame shows that no wrapper is made for a local stub.
        assertSame(service, OpenDeviceBinderMapper(service))
    }

    @Test
    fun remoteBinderGivesProxy() {
        // A binder with no local interface attached stands for one of another process.
        val remote = Binder()

        val mapped = OpenDeviceBinderMapper(remote)

        assertTrue(mapped is OpenDeviceIdentifierService.Stub.Proxy)
        // The Proxy keeps the very binder it was given, so its calls travel through that binder.
        assertSame(remote, mapped!!.asBinder())
    }

    @Test
    fun nullGivesNull() {
        assertNull(OpenDeviceBinderMapper(null))
    }
}
