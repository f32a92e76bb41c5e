package com.welvetia.redmine.domain.dto

/** An item that can be picked in a list: its server id and the name shown. */
interface Entity {
    fun id(): String
    fun name(): String?
}

/** An [Entity] made of a plain id and name. */
open class DataEntity(private val id: String, private val name: String) : Entity {
    override fun id(): String = id
    override fun name(): String? = name
}

/** The ids of the items, or null for an empty list. */
fun List<Entity>.ids(): List<String>? = map { it.id() }.takeIf { it.isNotEmpty() }
