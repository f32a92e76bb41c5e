/*
 * Two file formats, CSV and PDF, as enum constants.
 */
package com.welvetia.redmine.domain.vo

enum class FileExtension {
    CSV,
    PDF
}
