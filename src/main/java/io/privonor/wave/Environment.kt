package io.privonor.wave

/**
 * The backend the SDK talks to. Its address is a setting, never built in: the system property
 * privonor.backend.url, which the host app (or a test) sets before the SDK starts.
 */
internal object Environment {
    const val URL_PROPERTY = "privonor.backend.url"

    class Entry(val name: String, val url: String)

    /** The URL without a trailing slash: callers append paths that start with one. */
    val current: Entry
        get() = Entry("production", checkNotNull(System.getProperty(URL_PROPERTY)) { "Set the system property $URL_PROPERTY to the backend's URL" }.trimEnd('/'))

    /**
     * current is rebuilt on every read, so a changed property takes effect at once. An unset
     * property throws IllegalStateException. All trailing slashes are trimmed, so a value ending
     * in "//" loses both.
     */
    fun current(): Entry = current

    /** The environment is fixed for the run, so a listener hears the current one at once. */
    fun addChangeListener(listener: (Entry) -> Unit) = listener(current)
}

internal typealias Environment2 = Environment
