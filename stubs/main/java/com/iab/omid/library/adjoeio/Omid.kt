// Stand-in for the IAB Open Measurement SDK (not served by any registry): Omid, ScriptInjector and
// a call log. Only the members the SDK calls; each call is recorded so a run shows the OM events.
package com.iab.omid.library.adjoeio

import android.content.Context
import android.util.Log

object OmidStubLog {
    val calls: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    fun record(call: String) {
        calls += call
        Log.d("OMIDStub", call)
    }
}

object Omid {
    private var active = false

    fun isActive(): Boolean = active

    fun activate(context: Context) {
        active = true
        OmidStubLog.record("Omid.activate")
    }
}

object ScriptInjector {
    private val head = Regex("<head\\b[^>]*>", RegexOption.IGNORE_CASE)
    private val html = Regex("<html\\b[^>]*>", RegexOption.IGNORE_CASE)

    /** Puts the script right after the first head (else html) tag, else at the start. */
    fun injectScriptContentIntoHtml(scriptContent: String, html: String): String {
        val tag = "<script type=\"text/javascript\">$scriptContent</script>"
        val at = (head.find(html) ?: this.html.find(html))?.range?.last?.plus(1) ?: 0
        OmidStubLog.record("ScriptInjector.injectScriptContentIntoHtml")
        return html.substring(0, at) + tag + html.substring(at)
    }
}
