// Stand-in for a third-party VAST player's error type (not served by any registry); only
// SdkVersionMacro names it.
package com.renlarix.videoplayer.model

class VastError
