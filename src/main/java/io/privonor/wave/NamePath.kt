/*
 * Builds a dot-joined path from a chain of parents, computed once on first read: label b under a
 * gives a.b.
 */
package io.privonor.wave

internal class NamePath(val label: String, val parent: NamePath? = null) {
    val path: String by lazy {
        buildString {
            append(parent?.let { "${parent.path}." }.orEmpty())
            append(label)
        }
    }
}

internal typealias EventSourceTag = NamePath
