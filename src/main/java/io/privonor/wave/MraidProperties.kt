package io.privonor.wave

import org.json.JSONObject

/** MRAID placement types as the bridge script names them. Every MRAID view here is fullscreen. */
internal enum class PlacementType(val value: String) {
    DEFAULT("interstitial"),
    INLINE("inline"),
}

/**
 * Builds the scripts the SDK runs in an ad's WebView to talk to the bridge (assets/privonor/mraid.js).
 * Each one does nothing when the page has no bridge.
 */
internal class MraidProperties private constructor() {

    /**
     * Every script goes through here. The caught error is dropped, so a failing bridge call gives
     * the SDK no feedback.
     */
    private fun call(js: String) = "(function(){try{mraidbridge.$js;}catch(e){}})();"

    fun readyScript(): String = call("notifyReady()")

    /**
     * Kotlin prints the Booleans as true or false, which are valid JS literals.
     */
    fun supports(video: Boolean): String = call("setSupports({inlineVideo:$video})")

    fun capabilities(sms: Boolean, tel: Boolean, calendar: Boolean, storePicture: Boolean, location: Boolean): String =
        call("setSupports({sms:$sms,tel:$tel,calendar:$calendar,storePicture:$storePicture,location:$location})")

    /**
     * The value goes between single quotes as it is. It is always one of the enum's fixed strings.
     */
    fun placementType(type: PlacementType): String = call("setPlacementType('${type.value}')")

    fun binder(binder: MraidWebViewBinder): String = with(binder) {
        // Max size equals the screen size, and viewable is always true, because the ad is taken to
        // be fullscreen and on screen.
        call(
            "setScreenSize($screenWidth,$screenHeight);mraidbridge.setMaxSize($screenWidth,$screenHeight);" +
                "mraidbridge.setDefaultPosition($x,$y,$width,$height);mraidbridge.setCurrentPosition($x,$y,$width,$height);" +
                "mraidbridge.setViewable(true)"
        )
    }

    /** Tells the bridge that a command finished, so it sends the next one. */
    fun forCommand(command: String): String = call("nativeCallComplete(${JSONObject.quote(command)})")

    companion object {
        val instance = MraidProperties()
    }
}
