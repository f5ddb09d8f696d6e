/*
 * Replaces bracketed VAST macro placeholders in a URL with values for the current ad. expandMacros
 * walks MacroKey in enum order and computes a value only for keys found in the URL. It then
 * substitutes every occurrence of that key. Values come from the clock, a random number, the app's
 * package name, a fixed partner string and the caller's VastMacroData. A macro whose value is null
 * is left in the URL as written.
 */
package io.privonor.wave

import java.net.URLEncoder
import kotlin.random.Random

internal class VastMacroExpander(
    private val applicationInfoProvider: PackageInfoReader,
) {
    // Encodes macro values before they are inserted into the URL
    private val valueTransform: (String) -> String =
        { URLEncoder.encode(it, "UTF-8") }

    /**
     * Per-call inputs; a null field leaves its macro unexpanded.
     */
    data class VastMacroData(
        val adServingId: String?,
        val transactionId: String?,
        val universalAdIds: List<String>?,
        val playerSize: ScreenSize?,
        val clickPosition: ClickPosition?,
        val adPlayhead: String?,
    )

    private enum class MacroKey(val key: String) {
        CACHEBUSTING("[CACHEBUSTING]"),
        TIMESTAMP("[TIMESTAMP]"),
        APPBUNDLE("[APPBUNDLE]"),
        OMIDPARTNER("[OMIDPARTNER]"),
        ADSERVINGID("[ADSERVINGID]"),
        UNIVERSALADID("[UNIVERSALADID]"),
        TRANSACTIONID("[TRANSACTIONID]"),
        PLAYERSIZE("[PLAYERSIZE]"),
        CLICKPOS("[CLICKPOS]"),
        ADPLAYHEAD("[ADPLAYHEAD]"),
    }

    fun expandMacros(url: String, macroData: VastMacroData): String {
        var processedUrl = url

        // Only keys present in the URL get a value, so no random or clock value is produced for
        // absent macros.
        MacroKey.entries
            .filter { processedUrl.contains(it.key) }
            .forEach { macro ->
                val value: String? = when (macro) {
                    MacroKey.CACHEBUSTING -> {
                        // The upper bound of nextInt is exclusive, so this gives an eight-digit
                        // number from 10000000 to 99999998.
                        valueTransform(Random.nextInt(10000000, 99999999).toString())
                    }
                    MacroKey.TIMESTAMP -> {
                        // Unlike most values, the formatted time is not passed through
                        // valueTransform.
                        TimeUtils.Clock.format(System.currentTimeMillis())
                    }
                    MacroKey.APPBUNDLE -> {
                        valueTransform(applicationInfoProvider.getOwnPackageName())
                    }
                    MacroKey.OMIDPARTNER -> {
                        valueTransform("Examplepartner/1.8.0")
                    }
                    MacroKey.ADSERVINGID -> {
                        macroData.adServingId?.let {
                            // For example, an adServingId of "abc" becomes the environment URL, a
                            // hyphen and "abc", and this whole string is encoded.
                            valueTransform("${Environment2.current().url}-$it")
                        }
                    }
                    MacroKey.UNIVERSALADID -> {
                        // Each ID is encoded on its own and the commas stay raw, so ["a b","c"]
                        // gives "a+b,c".
                        macroData.universalAdIds?.joinToString(",") { valueTransform(it) }
                    }
                    MacroKey.TRANSACTIONID -> {
                        macroData.transactionId?.let { valueTransform(it) }
                    }
                    MacroKey.PLAYERSIZE -> {
                        // Width and height are joined by an unencoded comma, as in "640,480".
                        macroData.playerSize?.let { "${it.width},${it.height}" }
                    }
                    MacroKey.CLICKPOS -> {
                        macroData.clickPosition?.let { "${it.x},${it.y}" }
                    }
                    MacroKey.ADPLAYHEAD -> {
                        macroData.adPlayhead?.let { valueTransform(it) }
                    }
                }
                value?.let {
                    // replace substitutes every occurrence of the key, not only the first.
                    processedUrl = processedUrl.replace(macro.key, it)
                }
            }
        return processedUrl
    }
}
