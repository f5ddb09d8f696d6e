package io.privonor.wave

import android.os.Parcelable
import java.io.Serializable

/**
 * Each subclass must provide its own Parcelable implementation in addition to Serializable.
 */
internal sealed class ValueHolder(val value: ConfigHolder) : Serializable, Parcelable

/** The ad itself is on screen. */
internal data object AdReadyState : ValueHolder(ConfigHolder.MAIN) {
    override fun describeContents() = 0
    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {}
}

/** The VAST companion is on screen. */
internal data object CompanionState : ValueHolder(ConfigHolder.COMPANION) {
    override fun describeContents() = 0
    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {}
}

/** The install prompt closes the ad. */
internal data object EndCardState : ValueHolder(ConfigHolder.INSTALL_PROMPT) {
    override fun describeContents() = 0
    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {}
}

/** The ad is closed. */
internal data object ClosedState : ValueHolder(ConfigHolder.MAIN) {
    override fun describeContents() = 0
    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {}
}
