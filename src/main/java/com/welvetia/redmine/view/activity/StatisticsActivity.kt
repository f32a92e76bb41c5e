/*
 * Shows time statistics in two tabs, each a StatisticsFragment made for one month type, in a
 * ViewPager linked to a TabLayout. The tabs list pairs each type with its tab title. The adapter
 * uses that list for both the pages and their labels, so a tab is added or moved in one place.
 */
package com.welvetia.redmine.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.ActivityStatisticsBinding
import com.welvetia.redmine.view.fragment.StatisticsFragment

/**
 * The time statistics of the signed-in user in two tabs: this month and last month.
 */
class StatisticsActivity : BaseActivity<ActivityStatisticsBinding>() {

    override val isHomeAsUpEnabled = true

    override fun createViewBinding(inflater: LayoutInflater) = ActivityStatisticsBinding.inflate(inflater)

    override fun setUI(savedInstanceState: Bundle?) {
        setPageTitle(R.string.menu_stats)
        // The order here is the tab order: index 0 is the current month.
        val tabs = listOf(
            StatisticsFragment.TYPE_CURRENT_MONTH to R.string.stats_current_month,
            StatisticsFragment.TYPE_PREVIOUS_MONTH to R.string.stats_previous_month
        )
        binding.viewPager.adapter = object : FragmentPagerAdapter(
            supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getCount() = tabs.size

            // Called only when the pager has no fragment yet for this position. Fragments restored
            // by the fragment manager are reused, so each page's setup has to travel in
            // newInstance's arguments.
            override fun getItem(position: Int): Fragment = StatisticsFragment.newInstance(tabs[position].first)

            override fun getPageTitle(position: Int): CharSequence = getString(tabs[position].second)
        }
        // Tab labels come from getPageTitle, and tapping a tab moves the pager.
        binding.tabLayout.setupWithViewPager(binding.viewPager)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, StatisticsActivity::class.java).apply {
                action = Intent.ACTION_VIEW
            })
        }
    }
}
