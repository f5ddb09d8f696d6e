package io.privonor.wave

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * Each subclass must provide its own Parcelable implementation in addition to Serializable.
 */
internal sealed class ValueHolder(val value: ConfigHolder) : Serializable, Parcelable

/** Reads a state back as its one instance; nothing of it is written to the parcel. */
private class StateCreator<T : ValueHolder>(private val state: T) : Parcelable.Creator<T> {
    override fun createFromParcel(source: Parcel): T = state

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<T?> = java.lang.reflect.Array.newInstance(state.javaClass, size) as Array<T?>
}

/** The ad itself is on screen. */
internal data object AdReadyState : ValueHolder(ConfigHolder.MAIN) {
    @JvmField val CREATOR: Parcelable.Creator<AdReadyState> = StateCreator(this)
    override fun describeContents() = 0
    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {}
}

/** The VAST companion is on screen. */
internal data object CompanionState : ValueHolder(ConfigHolder.COMPANION) {
    @JvmField val CREATOR: Parcelable.Creator<CompanionState> = StateCreator(this)
    override fun describeContents() = 0
    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {}
}

/** The install prompt closes the ad. */
internal data object EndCardState : ValueHolder(ConfigHolder.INSTALL_PROMPT) {
    @JvmField val CREATOR: Parcelable.Creator<EndCardState> = StateCreator(this)
    override fun describeContents() = 0
    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {}
}

/** The ad is closed. */
internal data object ClosedState : ValueHolder(ConfigHolder.MAIN) {
    @JvmField val CREATOR: Parcelable.Creator<ClosedState> = StateCreator(this)
    override fun describeContents() = 0
    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {}
}
