// Stands in for the HTML editor library Aztec (org.wordpress.aztec, not served here); own code,
// written from the callers in this project.
package org.wordpress.aztec.source

import org.wordpress.aztec.AztecAttributes

/** Reads and writes the declarations of an element's style attribute ("name: value; ..."). */
object CssStyleFormatter {

    private const val STYLE_ATTRIBUTE = "style"

    @JvmStatic
    fun containsStyleAttribute(attributes: AztecAttributes, styleAttributeName: String) =
        styles(attributes).containsKey(styleAttributeName)

    /** Sets one declaration, keeping the others. */
    @JvmStatic
    fun addStyleAttribute(attributes: AztecAttributes, styleAttributeName: String, styleAttributeValue: String) {
        val styles = styles(attributes)
        styles[styleAttributeName] = styleAttributeValue
        attributes.setValue(STYLE_ATTRIBUTE, styles.entries.joinToString(" ") { "${it.key}: ${it.value};" })
    }

    private fun styles(attributes: AztecAttributes): MutableMap<String, String> =
        attributes.getValue(STYLE_ATTRIBUTE).orEmpty().split(';')
            .map { it.split(':', limit = 2) }
            .filter { it.size == 2 }
            .associateTo(LinkedHashMap()) { it[0].trim().lowercase() to it[1].trim() }
}
