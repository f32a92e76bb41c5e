/*
 * Shows a user-type custom field as a flexbox row of users; tapping one opens that user's time
 * entries. Only the User elements of a list in the item's data are shown, so any other data leaves
 * the row empty.
 */
package com.welvetia.redmine.view.adapter.issue.detail.provider

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.dto.user.User
import com.welvetia.redmine.domain.vo.IssueDetailEntity
import com.welvetia.redmine.view.activity.TimeEntriesActivity
import com.welvetia.redmine.view.adapter.UserAdapter
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

class CustomFieldUserProvider : BaseItemProvider<IssueDetailEntity>() {

    /**
     * Items of type 8 are routed here by the multi-type adapter.
     */
    override val itemViewType: Int = 8

    override val layoutId: Int = R.layout.item_list_inner_recycer_view

    override fun convert(helper: BaseViewHolder, item: IssueDetailEntity) {
        val dto = item.data
        val users = mutableListOf<User>()
        when (dto) {
            is ArrayList<*> -> {
                // Elements that are not User are dropped without error.
                for (element in dto) {
                    if (element is User) users.add(element)
                }
            }
            is String -> {
                val splittedData = dto.split(", ")
                for (element in splittedData) {
                    if (element is User) users.add(element)
                }
            }
        }
        initUser(helper, users)
    }

    /**
     * A new adapter is built on every bind, so a recycled row shows only the current item's users.
     */
    private fun initUser(helper: BaseViewHolder, users: List<User>) {
        val adapter = UserAdapter(R.layout.item_issue_detail_type_custom_field_user, users)
        val recyclerView = helper.getView<RecyclerView>(R.id.recycler_view)
        // Row direction with start alignment lays the users out side by side from the start edge.
        val layoutManager = FlexboxLayoutManager(recyclerView.context)
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.justifyContent = JustifyContent.FLEX_START
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        // The user is read back from this row's own adapter by position, so a tap always matches
        // the list shown in the row. The id is passed as a string, together with the name, to the
        // time entries screen.
        adapter.setOnItemClickListener { _, _, position ->
            val user = adapter.getItem(position)
            TimeEntriesActivity.start(context, user.id.toString(), userName = user.name)
        }
    }
}
