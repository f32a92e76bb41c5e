package com.welvetia.redmine.domain.mapper

import android.text.TextUtils
import com.welvetia.redmine.domain.dto.custom_fields.CustomField
import com.welvetia.redmine.domain.dto.custom_fields.FieldFormat
import com.welvetia.redmine.domain.dto.issues.IssueDetailDto
import com.welvetia.redmine.domain.dto.issues.attachment.Attachment
import com.welvetia.redmine.domain.dto.user.User
import com.welvetia.redmine.domain.dto.versions.Version
import com.welvetia.redmine.domain.repository.CustomFieldRepository
import com.welvetia.redmine.domain.vo.IssueDetailEntity
import com.welvetia.redmine.other.extensions.dateFormatted

/**
 * Builds the rows of the issue detail page: the issue info, its custom fields, its files, its
 * relations and its comments (newest first when showFirstNewComment is set).
 *
 * customFields are the issue's values; customFieldsValues the definitions with the possible values
 * whose labels are shown for the stored values.
 */
class IssueDetailMapper(
    private val showFirstNewComment: Boolean,
    private val customFields: List<CustomField>,
    private val customFieldsValues: List<CustomField>
) : BaseMapper<IssueDetailDto, List<IssueDetailEntity>>() {

    override fun map(f: IssueDetailDto): List<IssueDetailEntity> {
        val issue = f.issue ?: return listOf()
        val list = mutableListOf(IssueDetailEntity(TYPE_INFO, issue))

        customFields.forEach { field -> mapCustomField(field)?.let { list.add(it) } }

        if (!issue.attachments.isNullOrEmpty()) list.add(IssueDetailEntity(TYPE_FILES, issue))

        issue.relations?.takeIf { it.isNotEmpty() }?.let { list.add(IssueDetailEntity(TYPE_RELATIONS, ArrayList(it))) }

        val comments = issue.journals.orEmpty().filter { !it.notes.isNullOrBlank() }
        (if (showFirstNewComment) comments.reversed() else comments).forEach {
            list.add(IssueDetailEntity(TYPE_COMMENT, it))
        }
        return list
    }

    /**
     * Values already resolved to users, versions or attachments get their own rows; any other
     * value becomes a "name: value" text row. Empty fields give no row.
     */
    private fun mapCustomField(field: CustomField): IssueDetailEntity? {
        val data = field.data ?: field.value
        if (data is List<*>) {
            when (data.firstOrNull()) {
                is User -> return IssueDetailEntity(TYPE_USER, ArrayList(data))
                is Version -> return IssueDetailEntity(TYPE_VERSION, ArrayList(data))
                is Attachment -> return IssueDetailEntity(TYPE_ATTACHMENT, ArrayList(data))
            }
        }
        val values = when (data) {
            is List<*> -> data.mapNotNull { it?.toString() }
            null -> listOf()
            else -> listOf(data.toString())
        }.filter { it.isNotBlank() }
        if (values.isEmpty()) return null

        val option = customFieldsValues.firstOrNull { it.id == field.id }
        val text = when (field.fieldFormat) {
            FieldFormat.BOOLEAN -> CustomFieldRepository.boolLabel(values.first())
            FieldFormat.DATE -> values.first().dateFormatted("yyyy-MM-dd", "dd.MM.yyyy")
            else -> values.joinToString(", ") { value ->
                option?.possibleValues?.firstOrNull { it.value == value }?.label ?: value
            }
        }
        return IssueDetailEntity(TYPE_TEXT, "<b>${encode(field.name)}:</b> ${encode(text)}")
    }

    private fun encode(value: String?): String = TextUtils.htmlEncode(value.orEmpty())

    companion object {
        const val TYPE_INFO = 1
        const val TYPE_FILES = 2
        const val TYPE_COMMENT = 3
        const val TYPE_TEXT = 5
        const val TYPE_USER = 8
        const val TYPE_VERSION = 9
        const val TYPE_ATTACHMENT = 10
        const val TYPE_RELATIONS = 13
    }
}
