// Stand-in for a third-party VAST player's URI helper (not served by any registry); only
// SdkVersionMacro calls it.
package com.renlarix.videoplayer.model.utils

import java.net.URLEncoder

/** Encodes like JavaScript's encodeURIComponent. */
fun String.encodeUriComponent(): String = URLEncoder.encode(this, "UTF-8").replace("+", "%20")
    .replace("%21", "!").replace("%27", "'").replace("%28", "(").replace("%29", ")").replace("%7E", "~")
