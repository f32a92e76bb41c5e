/*
 * Gson models for CRM deals and their lookups. Deal nests a DealStatus and a DealCategory, each an
 * id and name pair. The wrapper classes match the top-level keys of the list, detail, status and
 * category answers. Every field is null when its key is absent.
 */
package com.welvetia.redmine.domain.dto.crm.deals

import com.google.gson.annotations.SerializedName

/** A deal of the CRM extension (deals.json). */
class Deal(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("price") var price: Double? = null,
    @SerializedName("currency") var currency: String? = null,
    @SerializedName("due_date") var dueDate: String? = null,
    @SerializedName("status") var status: DealStatus? = null,
    @SerializedName("category") var category: DealCategory? = null
)

/**
 * The same type serves both the status nested in a Deal and the items of deal_statuses.
 */
class DealStatus(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("name") var name: String? = null
)

class DealCategory(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("name") var name: String? = null
)

/**
 * totalCount is read separately from the deals list and can differ from its size.
 */
class DealsCRM(
    @SerializedName("deals") val deals: List<Deal>? = null,
    @SerializedName("total_count") val totalCount: Int? = null
)

/**
 * The single-deal answer, whose deal sits under the "deal" key.
 */
class DealDetailDto(
    @SerializedName("deal") val deal: Deal? = null
)

class DealStatusDto(
    @SerializedName("deal_statuses") val dealStatuses: List<DealStatus>? = null
)

/**
 * The same type serves both a deal's category and the items of deal_categories.
 */
class DealCategoriesDto(
    @SerializedName("deal_categories") val dealCategories: List<DealCategory>? = null
)
