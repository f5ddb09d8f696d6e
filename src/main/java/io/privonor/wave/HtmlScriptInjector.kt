/*
 * Inserts a script tag into an HTML string unless a matching script is already referenced, and
 * pulls the target URL out of a meta refresh tag. Both entry points catch exceptions and return
 * them as a failed Result instead of throwing. The four patterns are compiled lazily once and
 * shared. injectScript first asks containsScript, which compares normalizeUrl forms of every
 * existing src attribute, then inserts after the opening body tag, else after head, else after
 * html, else at the very start.
 */
package io.privonor.wave

internal object HtmlScriptInjector {

    private val htmlRegex by lazy { Regex("<html\\b[^>]*>", RegexOption.IGNORE_CASE) }
    private val bodyRegex by lazy { Regex("<body\\b[^>]*>", RegexOption.IGNORE_CASE) }
    private val headRegex by lazy { Regex("<head\\b[^>]*>", RegexOption.IGNORE_CASE) }
    private val scriptRegex by lazy { Regex("(?i)<script[^>]*src\\s*=\\s*(['\"])([^'\"]+)\\1[^>]*>") }

    internal fun extractMetaRefreshUrl(html: String): Result<String?> = try {
        val metaRegex = Regex(
            "<meta\\b[^>]*http-equiv\\s*=\\s*(['\"])refresh\\1[^>]*content\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')",
            RegexOption.IGNORE_CASE
        )
        Result.success(
            metaRegex.find(html)?.let {
                // Group 2 holds a double-quoted content value and group 3 a single-quoted one, so
                // whichever is non-empty is used.
                val content = it.groupValues[2].ifEmpty { it.groupValues[3] }
                // For content "5; url=/next" this yields "/next"; without a url= part the result
                // is null, as it is when no refresh meta tag matches.
                Regex("(?i)\\burl\\s*=\\s*['\"]?([^'\"]+)").find(content)?.groupValues?.get(1)?.trim()
            }
        )
    } catch (e: Exception) {
        Result.failure(e)
    }

    internal fun injectScript(html: String, src: String, id: String?): Result<String> {
        return try {
            // The input is returned unchanged when the script is already present, so repeated
            // calls do not stack duplicate tags.
            if (containsScript(html, src)) return Result.success(html)

            val scriptTag = buildString {
                append("<script")
                if (!id.isNullOrBlank()) append(" id=\"$id\"")
                append(" src=\"$src\"></script>")
            }

            bodyRegex.find(html)?.let { match ->
                return Result.success(html.replaceRange(match.range, "${match.value}\n$scriptTag\n"))
            }

            // Without a body tag, a new head block holding the script is written right after the
            // matched opening head tag.
            headRegex.find(html)?.let { match ->
                return Result.success(
                    StringBuilder(html.length + scriptTag.length + 32)
                        .append(html, 0, match.range.last + 1)
                        .append("\n<head>\n")
                        .append(scriptTag)
                        .append("\n</head>\n")
                        .append(html, match.range.last + 1, html.length)
                        .toString()
                )
            }

            // Same insertion as the head case, but after the opening html tag.
            htmlRegex.find(html)?.let { match ->
                return Result.success(
                    StringBuilder(html.length + scriptTag.length + 32)
                        .append(html, 0, match.range.last + 1)
                        .append("\n<head>\n")
                        .append(scriptTag)
                        .append("\n</head>\n")
                        .append(html, match.range.last + 1, html.length)
                        .toString()
                )
            }

            // No html, head or body tag at all: the head block is prepended to the whole string.
            Result.success(
                StringBuilder()
                    .append("<head>\n")
                    .append(scriptTag)
                    .append("\n</head>\n")
                    .append(html)
                    .toString()
            )
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // A script counts as present when its path matches ignoring case, or its file name matches.
    private fun containsScript(html: String, src: String): Boolean {
        val (srcAbs, srcFile) = normalizeUrl(src)

        return scriptRegex.findAll(html).any { match ->
            val (existingAbs, existingFile) = normalizeUrl(match.groupValues[2])

            existingAbs.equals(srcAbs, ignoreCase = true) ||
                    existingFile == srcFile
        }
    }

    private fun normalizeUrl(raw: String): Pair<String, String> {
        val withoutHash = raw.substringBefore('#')
        val withoutQuery = withoutHash.substringBefore('?')

        val file = withoutQuery
            .substringAfterLast('/', withoutQuery)
            .lowercase()

        return withoutQuery to file
    }
}
