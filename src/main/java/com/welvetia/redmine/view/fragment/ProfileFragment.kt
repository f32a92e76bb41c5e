/*
 * Fills the profile page from a presenter's callbacks: name, mail and avatar, two bar charts, and
 * a sectioned list of recent time entries. The presenter can get the month's bounds from fromDate
 * and toDate. Both charts are drawn by the private showBars, which clears a chart first, so a
 * swipe refresh redraws the bars instead of stacking them.
 */
package com.welvetia.redmine.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.db.chart.animation.Animation
import com.db.chart.model.Bar
import com.db.chart.model.BarSet
import com.db.chart.renderer.AxisRenderer
import com.db.chart.util.Tools
import com.db.chart.view.BarChartView
import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.FragmentProfileBinding
import com.welvetia.redmine.domain.dto.user.User
import com.welvetia.redmine.domain.vo.TimeReportSection
import com.welvetia.redmine.other.MapUtil
import com.welvetia.redmine.other.Utils
import com.welvetia.redmine.other.extensions.colorAttr
import com.welvetia.redmine.other.extensions.spentHours
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.other.image.loader.ImageLoader
import com.welvetia.redmine.presenter.ProfilePresenter
import com.welvetia.redmine.view.adapter.TimeReportActionsAdapter

import java.text.DateFormatSymbols
import java.util.Calendar

/**
 * The profile page of the home screen: the signed-in user, this month's hours by project and by
 * weekday, and the last days of logged time.
 */
class ProfileFragment : BaseFragment<FragmentProfileBinding>(), ProfilePresenter.IProjects {

    companion object {
        @JvmStatic
        fun newInstance() = ProfileFragment()
    }

    private val presenter = ProfilePresenter(this)
    /**
     * Starts empty; showLastTimeEntries and showEmptyTimeReport replace its rows.
     */
    private val adapter = TimeReportActionsAdapter(mutableListOf())

    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?) =
        FragmentProfileBinding.inflate(inflater, parent, false)

    override fun setUI(savedInstanceState: Bundle?) {
        // The shared chart layout's month label is reused as this chart's title.
        binding.chartProjects.tvMonth.setText(R.string.stats_time_projects)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        // Swipe refresh calls the presenter's fetchProfileData.
        binding.swipeLayout.setOnRefreshListener { presenter.fetchProfileData() }
        presenter.onCreate(savedInstanceState)
    }

    override fun onStop() {
        presenter.onStop()
        super.onStop()
    }

    /** The current month: the period is [end, start]. */
    override fun fromDate() = Utils.getDatePeriodCurrentMoth()[1].orEmpty()

    override fun toDate() = Utils.getDatePeriodCurrentMoth()[0].orEmpty()

    override fun showLoading() {
        binding.swipeLayout.isRefreshing = true
    }

    override fun hideLoading() {
        binding.swipeLayout.isRefreshing = false
    }

    override fun showAvatarUrl(url: String?) {
        ImageLoader.load(binding.avatar, url, R.drawable.ic_user)
    }

    override fun showProfile(user: User) {
        binding.name.text = user.name
        binding.mail.text = user.mail
    }

    override fun showEmptyTimeReport() {
        adapter.setNewInstance(mutableListOf())
        // Clears the old entries as well as telling the user that nothing was found.
        toast(R.string.error_no_found_info_hours)
    }

    /** Monday to Sunday; the data is keyed by the full weekday name, the bars show the short one. */
    override fun showProductiveDayChartData(data: Map<String, Float>?) {
        // Weekday names follow the locale from Utils.getCurrentLocale; data keys must be the same
        // full names to be found.
        val symbols = DateFormatSymbols(Utils.getCurrentLocale(requireContext()))
        val days = listOf(Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
            Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY)
        // weekdays is indexed by the Calendar constants, so each day looks up its own full name; a
        // day missing from data, or null data, counts as 0.
        val hours = days.map { symbols.weekdays[it] to (data?.get(symbols.weekdays[it]) ?: 0f) }
        // The first highest day wins a tie, and a week of zeros has no best day. E.g. Monday 6.5
        // and Friday 8 give Friday and 8, while all zeros give an empty name and 0 hours.
        val best = hours.maxByOrNull { it.second }?.takeIf { it.second > 0f }
        binding.chartWorkday.tvBestWorkDay.text = best?.first.orEmpty()
        binding.chartWorkday.tvBestHours.text = (best?.second ?: 0f).spentHours()
        // hours is in the same Monday-first order as days, so hours[i] belongs to day i.
        binding.chartWorkday.chartWork.showBars(days.mapIndexed { i, day -> symbols.shortWeekdays[day] to hours[i].second })
    }

    /** Bars a, b, c… largest first; the list under the chart names the project of each letter. */
    override fun showCurrentMonthChartData(data: Map<String, Float>?) {
        // Entries come from MapUtil.sortByComparator with false; null data gives an empty list and
        // a blank chart.
        val sorted = MapUtil.sortByComparator(data.orEmpty(), false).entries.toList()
        val letters = ('a'..'z') + ('A'..'Z')
        // 52 letters, then plain numbers: index 0 is a, 25 is z, 26 is A, and from 52 on the label
        // is the index itself, e.g. 52.
        val label = { index: Int -> letters.getOrNull(index)?.toString() ?: index.toString() }
        binding.chartProjects.tvProjects.text = sorted.mapIndexed { i, entry ->
            "${label(i)}) ${entry.key} - ${entry.value.spentHours()} ${getString(R.string.profile_hour)}"
        }.joinToString("\n")
        // The total is summed as a Double over all projects.
        binding.chartProjects.tvProjectHours.text = sorted.sumOf { it.value.toDouble() }.spentHours()
        binding.chartProjects.chartProjects.showBars(sorted.mapIndexed { i, entry -> label(i) to entry.value })
    }

    override fun showLastTimeEntries(items: List<TimeReportSection>, sectionTime: MutableMap<String, Double>) {
        // Section totals are set first, before the rows arrive.
        adapter.setSectionTime(sectionTime)
        adapter.setNewInstance(items.toMutableList())
    }

    private fun BarChartView.showBars(bars: List<Pair<String, Float>>) {
        // Clears earlier data so repeated calls replace the bars; an empty list then leaves the
        // chart blank.
        reset()
        if (bars.isEmpty()) return
        val set = BarSet()
        bars.forEach { set.addBar(Bar(it.first, it.second)) }
        val activity = requireActivity()
        // A two-stop gradient from the theme's chart attributes, with the start colour at 0 and
        // the end colour at 1.
        set.setGradientColor(
            intArrayOf(activity.colorAttr(R.attr.chartGradientStart), activity.colorAttr(R.attr.chartGradientEnd)),
            floatArrayOf(0f, 1f)
        )
        addData(set)
        setBarSpacing(Tools.fromDpToPx(4f))
        setBorderSpacing(0)
        // Axes and y labels are hidden; only the labels under the bars show.
        setXAxis(false)
        setYAxis(false)
        setXLabels(AxisRenderer.LabelPosition.OUTSIDE)
        setYLabels(AxisRenderer.LabelPosition.NONE)
        setLabelsColor(activity.colorAttr(R.attr.textSecondaryColor))
        // notifyDataUpdate comes after all the settings and before show, which animates the bars
        // in.
        notifyDataUpdate()
        show(Animation())
    }
}
