// Stands in for the HTML editor library Aztec (org.wordpress.aztec, not served here); own code,
// written from the callers in this project.
package org.wordpress.aztec

import org.xml.sax.Attributes
import org.xml.sax.helpers.AttributesImpl

/** The attributes of an HTML element, changeable by name. */
class AztecAttributes(attributes: Attributes = AttributesImpl()) : AttributesImpl(attributes) {

    fun setValue(key: String, value: String) {
        val index = getIndex(key)
        if (index == -1) addAttribute("", key, key, "string", value) else setValue(index, value)
    }

    fun hasAttribute(key: String) = getIndex(key) != -1
}
