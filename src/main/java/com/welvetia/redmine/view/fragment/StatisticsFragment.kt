/*
 * Shows a month of time-tracking statistics as three bar charts, for hours per weekday, top issues
 * and hours per project, plus a text summary. The fragment serves as the view for
 * StatisticsPresenter and as the swipe-refresh listener. setUI and each swipe hand control to the
 * presenter, which calls back into showLoading/hideLoading and the show…ChartData methods and asks
 * fromDate/toDate for the chosen period. The three init functions share summaryStats. The weekday
 * data must arrive first because it resets the template, and project data must come before issue
 * data for its values to reach the screen.
 */
package com.welvetia.redmine.view.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.db.chart.animation.Animation
import com.db.chart.model.Bar
import com.db.chart.model.BarSet
import com.db.chart.renderer.AxisRenderer
import com.db.chart.tooltip.Tooltip
import com.db.chart.util.Tools
import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.FragmentStatsBinding
import com.welvetia.redmine.domain.dto.time_entry.TimeEntry
import com.welvetia.redmine.other.MapUtil
import com.welvetia.redmine.other.Utils
import com.welvetia.redmine.other.extensions.colorAttr
import com.welvetia.redmine.other.extensions.spentHours
import com.welvetia.redmine.other.extensions.string
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.presenter.StatisticsPresenter
import com.welvetia.redmine.view.activity.IssueDetailActivity
import java.text.DateFormatSymbols
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

class StatisticsFragment : BaseFragment<FragmentStatsBinding>(), StatisticsPresenter.IStats, SwipeRefreshLayout.OnRefreshListener {

    /**
     * newInstance stores the period type in the arguments Bundle; setUI reads it back under the
     * same key.
     */
    companion object {
        @JvmField
        var TYPE_CURRENT_MONTH = 0
        @JvmField
        var TYPE_PREVIOUS_MONTH = 1
        private const val STATISTICS_TYPE = "stats_type"
        @JvmStatic
        fun newInstance(type: Int) = StatisticsFragment().apply {
            arguments = Bundle().apply {
                putInt(STATISTICS_TYPE, type)
            }
        }
    }

    /**
     * Caps how many issues get a bar; issues beyond this still count toward the summary totals.
     */
    private var TOP_HARD_ISSUES = 8
    /**
     * The presenter is built with this fragment as its view when the fragment is constructed,
     * before any binding exists.
     */
    private var presenter = StatisticsPresenter(this)
    /**
     * The default here is always overwritten in setUI by the argument value.
     */
    private var mTypePeriod: Int = TYPE_PREVIOUS_MONTH
    /**
     * Reading this before showProductiveDayChartData has assigned it throws
     * UninitializedPropertyAccessException, so showIssueChartData depends on that call order.
     */
    private lateinit var summaryStats: String

    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?) = FragmentStatsBinding.inflate(inflater, parent, false)

    override fun setUI(savedInstanceState: Bundle?) {
        binding.chartProjects.tvMonth.setText(R.string.stats_time_projects)
        // Bundle.getInt returns 0 for a missing key, and a missing Bundle also falls back to 0, so
        // either case selects TYPE_CURRENT_MONTH.
        mTypePeriod = arguments?.getInt(STATISTICS_TYPE) ?: 0
        // The period is set first, so fromDate/toDate already answer for it when the presenter
        // asks during onCreate.
        presenter.onCreate(savedInstanceState)
        binding.swipeLayout.setOnRefreshListener(this)
    }

    override fun showLoading() {
        binding.swipeLayout.isRefreshing = true
    }

    override fun hideLoading() {
        binding.swipeLayout.isRefreshing = false
    }

    override fun showEmptyTimeReport() {
        toast(R.string.error_no_found_info_hours)
    }

    override fun showTimeReport(entries: List<TimeEntry>) {
    }

    /**
     * Takes element 1 of the period array as the start date; any type other than the two constants
     * yields an empty string.
     */
    override fun fromDate() = when (mTypePeriod) {
        TYPE_CURRENT_MONTH -> Utils.getDatePeriodCurrentMoth()[1]
        TYPE_PREVIOUS_MONTH -> Utils.getDatePeriodPreviewMoth()[1]
        else -> ""
    }

    /**
     * Takes element 0 of the same array as the end date.
     */
    override fun toDate() = when (mTypePeriod) {
        TYPE_CURRENT_MONTH -> Utils.getDatePeriodCurrentMoth()[0]
        TYPE_PREVIOUS_MONTH -> Utils.getDatePeriodPreviewMoth()[0]
        else -> ""
    }

    override fun showIssueChartData(data: Map<Int, Float>) {
        initIssueChart(data)
        // The summary is copied to the view only here, so replacements made by later chart calls
        // are not shown until the next delivery.
        binding.llContent.alpha = 1f
        val tvSummary = binding.statsSummary.tvSummary
        tvSummary.text = summaryStats
    }

    override fun showProductiveDayChartData(data: Map<String, Float>) {
        // Each delivery starts with this chart, so the summary is built anew from its template.
        summaryStats = getString(R.string.stats_summary_description)
        initWorkChart(data)
    }

    override fun showCurrentMonthChartData(data: Map<String, Float>) {
        initProjectsChart(data)
    }

    private fun initWorkChart(stats: Map<String, Float>) {
        // The tooltip is configured but never attached to the chart.
        val tooltip = Tooltip(activity as Context?)
        val colorStart = requireActivity().colorAttr(R.attr.chartGradientStart)
        val colorEnd = requireActivity().colorAttr(R.attr.chartGradientEnd)
        tooltip.setBackgroundColor(Color.parseColor("#f39c12"))
        val dateFormatSymbols = DateFormatSymbols(Utils.getCurrentLocale(requireContext()))
        // Despite the name, the full weekday names come from the app locale; stats must be keyed
        // by these names, and bars are labelled with the short forms.
        val dayOfWeekEnglish = dateFormatSymbols.weekdays
        val dayOfWeek = dateFormatSymbols.shortWeekdays
        val set = BarSet()
        var maxDay: String? = ""
        var maxSeconds = 0f
        // Walks the weekday names backwards, down to index 1 (Sunday); index 0 is empty
        for (index in dayOfWeekEnglish.size - 1 downTo 1) {
            val key = dayOfWeekEnglish[index]
            val day = dayOfWeek[index]
            if (stats.containsKey(key)) {
                val bar = Bar(day, stats[key] ?: 0f)
                bar.color = Color.parseColor("#00e676")
                set.addBar(bar)
                // Strict comparison keeps the first day met on a tie. With Monday and Friday both
                // at 5, Friday (index 6) is reached first and wins. With no hours at all, maxDay
                // stays empty.
                if ((stats[key] ?: 0f) > maxSeconds) {
                    maxSeconds = stats[key] ?: 0f
                    maxDay = key
                }
            } else {
                val bar = Bar(day, 0f)
                bar.color = Color.parseColor("#00e676")
                set.addBar(bar)
            }
        }
        set.setGradientColor(intArrayOf(colorStart, colorEnd), floatArrayOf(0f, 1f))
        binding.chartWorkday.apply {
            chartWork.apply {
                reset()
                addData(set)
                setBarSpacing(Tools.fromDpToPx(4f))
                setBorderSpacing(0)
                setXAxis(false)
                setYAxis(false)
                setXLabels(AxisRenderer.LabelPosition.NONE)
                setLabelsColor(requireActivity().colorAttr(R.attr.textSecondaryColor))
                notifyDataUpdate()
                show(Animation())
            }
            tvBestHours.text = maxSeconds.spentHours()
            // summaryStats is a template that the three init functions fill in by string
            // replacement.
            summaryStats = summaryStats.replace("_total#day_", maxDay ?: "")
            tvBestWorkDay.text = maxDay
        }

    }

    private fun initIssueChart(stats: Map<Int, Float>) {
        val colorStart = requireActivity().colorAttr(R.attr.chartGradientStart)
        val colorEnd = requireActivity().colorAttr(R.attr.chartGradientEnd)
        val set = BarSet()
        val sortedStats = MapUtil.sortByComparator1(stats, false)
        // Keeps only the first chunk, i.e. at most eight entries of the sorted map; an empty map
        // gives null, so no bars are added.
        sortedStats.entries.chunked(TOP_HARD_ISSUES).firstOrNull()?.forEach {
            val bar = Bar("#" + it.key, it.value ?: 0f)
            bar.color = Color.parseColor("#00e676")
            set.addBar(bar)
        }
        var minIssue: String? = ""
        val trackedTime: Float
        // sortByComparator1 with false sorts by hours descending, so the last entry of the sorted
        // map is shown as the min issue and the first as the max.
        val firstIssue = sortedStats.entries.lastOrNull()
        if (firstIssue != null) {
            minIssue = "#" + firstIssue.key
            trackedTime = sortedStats[firstIssue.key] ?: 0f
        } else {
            trackedTime = 0f
        }
        var maxIssue: String? = ""
        var maxSeconds = 0f
        val lastIssue = sortedStats.entries.firstOrNull()
        if (lastIssue != null) {
            maxIssue = "#" + lastIssue.key
            maxSeconds = sortedStats[lastIssue.key] ?: 0f
        }
        set.setGradientColor(intArrayOf(colorStart, colorEnd), floatArrayOf(0f, 1f))
        // The chart is reset and redrawn only when bars exist; otherwise it keeps what it last
        // showed.
        if (!set.entries.isNullOrEmpty()) {
            binding.statsIssue.chartIssues.apply {
                reset()
                addData(set)
                setBarSpacing(Tools.fromDpToPx(4f))
                setBorderSpacing(0)
                setXAxis(false)
                setYAxis(false)
                setLabelsColor(requireActivity().colorAttr(R.attr.textSecondaryColor))
                setXLabels(AxisRenderer.LabelPosition.NONE)
                notifyDataUpdate()
                show(Animation())
            }
        }
        binding.statsIssue.apply {
            tvHardIssueHoursMax.text = maxSeconds.spentHours()
            tvHardMaxIssue.text = maxIssue
            tvHardIssueHoursMin.text = trackedTime.spentHours()
            tvHardMinIssue.text = minIssue
        }
        // stats.size counts every issue, not just the charted top eight.
        summaryStats = summaryStats.replace("_total#issue_", "" + stats.size)
        summaryStats = summaryStats.replace("_max#issue_", "" + maxIssue)
        summaryStats = summaryStats.replace("_max#issue#time_", maxSeconds.spentHours())
        summaryStats = summaryStats.replace("_min#issue_", "" + minIssue)
        summaryStats = summaryStats.replace("_min#issue#time_", trackedTime.spentHours())

        val statsIssue = binding.statsIssue
        // There is a single set, so data[0] is always it. A label such as "#42" is stripped to
        // "42" and passed as the issue id.
        statsIssue.chartIssues.setOnEntryClickListener { _: Int, entryIndex: Int, _: Rect? ->
            val labelIssue = statsIssue.chartIssues.data[0].getEntry(entryIndex).label
            IssueDetailActivity.start(requireActivity(), labelIssue.replace("#", ""), null)
        }
    }

    private fun initProjectsChart(stats: Map<String, Float>) {
        val colorStart = requireActivity().colorAttr(R.attr.chartGradientStart)
        val colorEnd = requireActivity().colorAttr(R.attr.chartGradientEnd)
        val set = BarSet()
        val df: NumberFormat = DecimalFormat("#0.00")
        // Builds 52 bar labels, a–z then A–Z. Index 0 is 'a' and index 26 is 'A'.
        val alphabet = StringBuilder()
        for (c in 'a'..'z') {
            alphabet.append(c)
        }
        for (c in 'a'..'z') {
            alphabet.append(c.toString().uppercase(Locale.getDefault()))
        }
        val sortedStats = MapUtil.sortByComparator(stats, false)
        var totalHours = 0f
        val projects = StringBuilder()
        sortedStats.entries.forEachIndexed { index, entry ->
            val key = alphabet.getOrNull(index)

            val bar = Bar(key?.toString() ?: index.toString(), entry.value)
            bar.color = Color.parseColor("#00e676")
            set.addBar(bar)
            // Each project gets one line. For {X: 3.5, Y: 1.25} this produces an "a) X" line and a
            // "b) Y" line, and totalHours ends at 4.75.
            projects.append("${key}) ${entry.key} - ${entry.value.spentHours()} ${string(R.string.profile_hour)}\n")
            totalHours += entry.value
        }
        // The first entry of the sorted map fills the _max#project_ slot; an empty map gives an
        // empty name and 0 hours.
        val maxProject = sortedStats.entries.firstOrNull()?.key ?: ""
        val hoursProject = sortedStats.entries.firstOrNull()?.value ?: 0f
        set.setGradientColor(intArrayOf(colorStart, colorEnd), floatArrayOf(0f, 1f))
        binding.chartProjects.apply {
            tvProjects.text = projects.toString()
            tvProjectHours.text = totalHours.spentHours()
            chartProjects.apply {
                reset()
                addData(set)
                setBarSpacing(Tools.fromDpToPx(4f))
                setBorderSpacing(0)
                setXAxis(false)
                setYAxis(false)
                setXLabels(AxisRenderer.LabelPosition.OUTSIDE)
                setYLabels(AxisRenderer.LabelPosition.NONE)
                setLabelsColor(requireActivity().colorAttr(R.attr.textSecondaryColor))
                notifyDataUpdate()
                show(Animation())
            }
        }
        summaryStats = summaryStats.replace("_total#time_", totalHours.spentHours())
        summaryStats = summaryStats.replace("_total#project_", "" + sortedStats.size)
        summaryStats = summaryStats.replace("_max#project_", maxProject)
        // DecimalFormat "#0.00" keeps two decimals, with the default locale's separator, so 3.5
        // becomes "3.50", unlike the spentHours text used elsewhere.
        summaryStats = summaryStats.replace("_max#project#time_", df.format(hoursProject))
    }

    override fun onRefresh() {
        presenter.onRefresh()
    }

    override fun onStop() {
        // The presenter is stopped before the fragment's own onStop runs.
        presenter.onStop()
        super.onStop()
    }
}
