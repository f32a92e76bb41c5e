/*
 * Turns each User into a Person in the same order, with the numeric id converted to text.
 */
package com.welvetia.redmine.domain.mapper

import com.welvetia.redmine.domain.dto.user.User
import com.welvetia.redmine.domain.vo.Person

class PersonUserMapper : BaseMapper<List<User>, List<Person>>() {
    
    override fun map(f: List<User>): List<Person> {
        return f.map { Person(it.id.toString(), it.name, it.avatarUrl) }
    }
}
