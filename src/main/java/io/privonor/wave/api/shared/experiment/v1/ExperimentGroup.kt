/*
 * Enum for a proto2 field with wire numbers 1 and 2 and no zero constant. Experiment's adapter
 * reads and writes it through fromValue.
 */
package io.privonor.wave.api.shared.experiment.v1

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class ExperimentGroup(
  override val `value`: Int,
) : WireEnum {
  CONTROL(1),
  TREATMENT(2),
  ;

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ExperimentGroup> = object : EnumAdapter<ExperimentGroup>(
      ExperimentGroup::class,
      Syntax.PROTO_2,
      null
    ) {
      override fun fromValue(`value`: Int): ExperimentGroup? = ExperimentGroup.fromValue(value)
    }

    /**
     * Returns null for 0 or any other number, so the adapter has no default and reports the value
     * as unknown.
     */
    @JvmStatic
    fun fromValue(`value`: Int): ExperimentGroup? = when (value) {
      1 -> CONTROL
      2 -> TREATMENT
      else -> null
    }
  }
}
