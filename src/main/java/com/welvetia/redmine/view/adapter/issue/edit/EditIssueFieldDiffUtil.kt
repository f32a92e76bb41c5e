/*
 * Tells RecyclerView's list diffing when two issue field rows are the same entry and when their
 * shown content is unchanged. Identity is the field id alone. Content is compared per subtype, and
 * the Context turns each Text into characters first, so texts built differently but with equal
 * output count as equal.
 */
package com.welvetia.redmine.view.adapter.issue.edit

import android.content.Context
import androidx.recyclerview.widget.DiffUtil
import com.welvetia.redmine.domain.vo.IssueField
import com.welvetia.redmine.other.Text

class EditIssueFieldDiffUtil(private val context: Context) : DiffUtil.ItemCallback<IssueField>() {
    override fun areItemsTheSame(oldItem: IssueField, newItem: IssueField): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: IssueField, newItem: IssueField): Boolean {
        // A matching id is assumed to mean a matching subtype. newItem is cast to oldItem's class,
        // and a mismatch throws ClassCastException. The when has no else branch, so it must cover
        // every subtype.
        return when (oldItem) {
            is IssueField.Select -> areContentsTheSameSelect(oldItem, newItem as IssueField.Select)
            is IssueField.Date -> areContentsTheSameDate(oldItem, newItem as IssueField.Date)
            is IssueField.Input -> areContentsTheSameInput(oldItem, newItem as IssueField.Input)
            is IssueField.File -> areContentsTheSameFile(oldItem, newItem as IssueField.File)
        }
    }

    private fun areContentsTheSameFile(
        oldItem: IssueField.File,
        newItem: IssueField.File
    ): Boolean {
        // Only locality and path count for files. Title, type and requestKey are not compared for
        // this subtype.
        return oldItem.isLocal == newItem.isLocal &&
                oldItem.filePath == newItem.filePath
    }

    private fun areContentsTheSameInput(
        oldItem: IssueField.Input,
        newItem: IssueField.Input
    ): Boolean {
        // keyListener is compared with ==, so its own equality decides whether a new instance
        // counts as a change.
        return areContentsTheSameInfo(oldItem, newItem) &&
                oldItem.text.buildCharSequence(context) == newItem.text.buildCharSequence(context) &&
                oldItem.editable == newItem.editable &&
                oldItem.maxLength == newItem.maxLength &&
                oldItem.minLength == newItem.minLength &&
                oldItem.keyListener == newItem.keyListener &&
                oldItem.regexp == newItem.regexp
    }

    private fun areContentsTheSameDate(
        oldItem: IssueField.Date,
        newItem: IssueField.Date
    ): Boolean {
        return areContentsTheSameInfo(oldItem, newItem) &&
                oldItem.value.buildCharSequence(context) == newItem.value.buildCharSequence(context)
    }

    private fun areContentsTheSameSelect(
        oldItem: IssueField.Select,
        newItem: IssueField.Select
    ): Boolean {
        return areContentsTheSameInfo(oldItem, newItem) &&
                oldItem.isMultiChoice == newItem.isMultiChoice &&
                oldItem.possibleValues == newItem.possibleValues &&
                oldItem.text.buildCharSequence(context) == newItem.text.buildCharSequence(context)
    }

    private fun areContentsTheSameInfo(
        oldItem: IssueField,
        newItem: IssueField
    ): Boolean {
        // These are the fields shared by Select, Date and Input: the built title, type and
        // requestKey.
        return oldItem.title.buildCharSequence(context) == newItem.title.buildCharSequence(context) &&
                oldItem.type == newItem.type &&
                oldItem.requestKey == newItem.requestKey
    }
}
