package com.welvetia.redmine.other

object MapUtil {

    /**
     * The entries ordered by value: ascending when order is true, descending when false.
     */
    fun sortByComparator(unsortMap: Map<String, Float>, order: Boolean): Map<String, Float> =
        sorted(unsortMap, order)

    /**
     * As sortByComparator, for maps keyed by issue id.
     */
    fun sortByComparator1(unsortMap: Map<Int, Float>, order: Boolean): Map<Int, Float> =
        sorted(unsortMap, order)

    private fun <K> sorted(map: Map<K, Float>, order: Boolean): Map<K, Float> {
        val entries = if (order) map.entries.sortedBy { it.value }
        else map.entries.sortedByDescending { it.value }
        return LinkedHashMap<K, Float>().apply { entries.forEach { put(it.key, it.value) } }
    }
}
