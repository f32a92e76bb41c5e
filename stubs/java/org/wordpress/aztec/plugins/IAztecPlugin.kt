// Stands in for the HTML editor library Aztec (org.wordpress.aztec, not served here); own code,
// written from the callers in this project.
package org.wordpress.aztec.plugins

/** A plugin of the editor; what it does depends on the plugin interfaces it implements. */
interface IAztecPlugin
