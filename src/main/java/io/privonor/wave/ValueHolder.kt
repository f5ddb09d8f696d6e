package io.privonor.wave

import android.os.Parcelable
import java.io.Serializable

/**
 * Each subclass must provide its own Parcelable implementation in addition to Serializable.
 */
internal sealed class ValueHolder(val value: ConfigHolder) : Serializable, Parcelable
