/*
 * Binder plumbing for a cross-process service named by DESCRIPTOR that declares no calls beyond
 * IInterface. Stub registers itself in its constructor, so queryLocalInterface with DESCRIPTOR in
 * the same process returns the stub. Proxy instead wraps a binder from another process and hands
 * it back from asBinder.
 */
package io.appmetrica.analytics.identifiers.impl

import android.os.Binder
import android.os.IBinder
import android.os.IInterface

interface OpenDeviceIdentifierService : IInterface {

    /** The local side: a binder that answers queryLocalInterface for DESCRIPTOR with itself. */
    abstract class Stub : Binder(), OpenDeviceIdentifierService {

        init {
            attachInterface(this, DESCRIPTOR)
        }

        override fun asBinder(): IBinder = this

        /** The remote side: the service reached through a binder of another process. */
        class Proxy(private val remote: IBinder) : OpenDeviceIdentifierService {
            override fun asBinder(): IBinder = remote
        }

        companion object {
            const val DESCRIPTOR = "com.uodis.opendevice.aidl.OpenDeviceIdentifierService"
        }
    }
}
