/*
 * Small DOM helpers that read attributes, named children, text and XPath results into Kotlin
 * lists. Blank values are treated as absent throughout.
 */
package io.privonor.wave

import javax.xml.xpath.XPath
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathFactory
import org.w3c.dom.CharacterData
import org.w3c.dom.Node
import org.w3c.dom.NodeList

/**
 * A single XPath instance, created lazily, serves every select call in the process.
 */
private val xPath: XPath by lazy { XPathFactory.newInstance().newXPath() }

/**
 * Gives null when the node has no attributes, the attribute is missing, or its trimmed value is
 * blank.
 */
fun Node.attr(name: String): String? =
    attributes?.getNamedItem(name)
        ?.nodeValue
        ?.trim()
        ?.takeIf { it.isNotBlank() }

/**
 * Falls back on missing or non-numeric values; for example " 12 " gives 12, while "12px" gives
 * default.
 */
fun Node.intAttr(name: String, default: Int): Int =
    attr(name)?.toIntOrNull() ?: default

/**
 * A matching child with no text is skipped, and a later child of the same name can supply the
 * value.
 */
fun Node.childText(name: String): String? =
    childNodes.toNodes()
        .firstNotNullOfOrNull { node ->
            if (node.nodeName == name) node.text()
            else null
        }

/**
 * Keeps document order across all the given names and drops matching children without text.
 */
fun Node.urlsOf(vararg names: String): List<String> {
    return childNodes.toNodes()
        .filter { it.nodeName in names }
        .mapNotNull { node -> node.text() }
}

fun Node.child(name: String): Node? =
    childNodes.toNodes().firstOrNull { it.nodeName == name }

// First non-blank character data child, trimmed.
fun Node.text(): String? =
    childNodes.toNodes()
        .firstOrNull { it is CharacterData && !it.nodeValue.isNullOrBlank() }
        ?.nodeValue
        ?.trim()

fun Node.select(expression: String): List<Node> {
    // Any result that is not a NodeList becomes an empty list.
    val result = xPath.evaluate(expression, this, XPathConstants.NODESET) as? NodeList
    return result?.toNodes() ?: emptyList()
}

fun NodeList.toNodes(): List<Node> {
    // A zero length returns early, so an empty NodeList gives an empty list.
    if (length <= 0) return emptyList()
    val result = mutableListOf<Node>()
    for (index in 0 until length) {
        result.add(item(index))
    }
    return result
}
