package io.privonor.wave

import android.webkit.URLUtil
import io.privonor.wave.VastMacroExpander.VastMacroData

/** Fires a VAST document's error URLs with [ERRORCODE] and the other macros filled in. */
internal class VastErrorReportingRepository(
    private val httpCall: HttpCall,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val macroExpander: VastMacroExpander
) {
    private val userAgent by lazy { deviceInfoProvider.getUserAgent() }

    fun report(code: VastErrorCode, errorUrls: Set<String>?) {
        val macroData = VastMacroData(null, null, null, null, null, null)
        // [ERRORCODE] is replaced before other macros expand; URLs still invalid afterwards are
        // dropped, and a null set fires nothing.
        errorUrls.orEmpty()
            .map { macroExpander.expandMacros(it.replace("[ERRORCODE]", code.code.toString()), macroData) }
            .filter { URLUtil.isValidUrl(it) }
            .forEach { httpCall.request(endpoint = it, userAgent = userAgent) }
    }
}
