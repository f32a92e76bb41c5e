/*
 * Gson models for CRM contacts. Contact is one person or company, told apart by isCompany.
 * ContactsCRM wraps a list together with total_count, and ContactDetailCRM wraps a single contact.
 */
package com.welvetia.redmine.domain.dto.crm.contacts

import com.google.gson.annotations.SerializedName

/** A contact or company of the CRM extension (contacts.json). */
class Contact(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("first_name") var firstName: String? = null,
    @SerializedName("last_name") var lastName: String? = null,
    @SerializedName("company") var company: String? = null,
    @SerializedName("is_company") var isCompany: Boolean? = null
)

/**
 * totalCount is read separately from the list, so it need not equal contacts.size.
 */
class ContactsCRM(
    @SerializedName("contacts") val contacts: List<Contact>? = null,
    @SerializedName("total_count") val totalCount: Int? = null
)

/**
 * The single-contact answer, whose contact sits under the "contact" key.
 */
class ContactDetailCRM(
    @SerializedName("contact") val contact: Contact? = null
)
