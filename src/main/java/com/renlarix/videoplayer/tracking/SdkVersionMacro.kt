package com.renlarix.videoplayer.tracking

import com.renlarix.videoplayer.model.VastError
import com.renlarix.videoplayer.model.utils.encodeUriComponent

/**
 * Supplies the URI-encoded player name and version for tracking macros.
 */
object SdkVersionMacro : (VastError) -> String {
    /**
     * The error argument is ignored; every call returns the same encoded string regardless of
     * input.
     */
    override fun invoke(error: VastError): String =
        "RenlaRixVASTPlayer/Android_1.9.3".encodeUriComponent()
}
