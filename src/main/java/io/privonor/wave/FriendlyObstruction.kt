/*
 * Holds a view together with its obstruction purpose and reason text as read-only properties.
 */
package io.privonor.wave

import android.view.View
import com.iab.omid.library.adjoeio.adsession.FriendlyObstructionPurpose

class FriendlyObstruction(
    val view: View,
    val purpose: FriendlyObstructionPurpose,
    val reason: String
)
