package com.welvetia.redmine.view.adapter

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.db.manager.AccountManager
import com.welvetia.redmine.domain.dto.projects.Project

/**
 * Projects to get push notifications for. projectsMap holds the chosen ones (project id to name),
 * starting from those saved on the current account; a tap on a row adds or removes its project.
 */
class PushProjectAdapter(data: MutableList<Project>) :
    BaseQuickAdapter<Project, BaseViewHolder>(R.layout.list_item_select_in_dialog, data), LoadMoreModule {

    val projectsMap: HashMap<Int, String?> = AccountManager.current?.notificationProjects
        ?.let { Gson().fromJson<HashMap<Int, String?>>(it, object : TypeToken<HashMap<Int, String?>>() {}.type) }
        ?: hashMapOf()

    fun selectProject(position: Int) {
        val project = getItem(position)
        val id = project.id ?: return
        if (projectsMap.containsKey(id)) projectsMap.remove(id) else projectsMap[id] = project.name
        notifyItemChanged(position + headerLayoutCount)
    }

    override fun convert(holder: BaseViewHolder, item: Project) {
        holder.setText(R.id.title, item.name)
        holder.getView<CheckBox>(R.id.check).isChecked = projectsMap.containsKey(item.id)
    }
}
