/*
 * Maps a binder to an OpenDeviceIdentifierService, giving null for a null binder.
 */
package io.appmetrica.analytics.identifiers.impl

import android.os.IBinder

internal object OpenDeviceBinderMapper : (IBinder?) -> OpenDeviceIdentifierService? {

    override fun invoke(binder: IBinder?): OpenDeviceIdentifierService? {
        return binder?.let {
            val service = it.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService")
            // A same-process object of the service type is used directly; otherwise calls go
            // through a Stub.Proxy over the binder.
            if (service != null && service is OpenDeviceIdentifierService) {
                service
            } else {
                OpenDeviceIdentifierService.Stub.Proxy(it)
            }
        }
    }
}
