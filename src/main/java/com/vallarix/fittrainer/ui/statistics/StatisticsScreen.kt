/*
 * Renders a statistics screen from lists of schedule events and duty events. It shows a summary of
 * today's trainings by status with per-location time ranges, and a finance card whose period
 * (today, week to date or month to date) is picked with buttons. StatisticsScreen works out day
 * boundaries from the device clock and default time zone, filters both lists, and hands the
 * filtered data and a money formatter to the private card composables. The chosen finance period
 * lives in remembered Int state (0, 1 or 2). The period buttons update it through a callback,
 * which recomposes the screen with new sums.
 */
package com.vallarix.fittrainer.ui.statistics

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.domain.model.DutyEventListItem
import com.vallarix.fittrainer.domain.model.ScheduleEventListItem

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@Composable
fun StatisticsScreen(
    scheduleEvents: List<ScheduleEventListItem>,
    dutyEvents: List<DutyEventListItem>,
    localCurrencyName: String,
    usdRateText: String,
    calculationCurrency: String,
    modifier: Modifier = Modifier
) {
    // Read again on every recomposition; it is used only to flag trainings whose end time has
    // already passed.
    val nowMillis = System.currentTimeMillis()
    val today = startOfTodayMillis()
    // Today and tomorrow form the half-open range [today, tomorrow). The Calendar-based addDays
    // follows the calendar on 23- or 25-hour daylight-saving days, where adding a fixed 24 hours
    // would not.
    val tomorrow = addDays(today, 1)
    val weekStart = startOfWeek(today)
    val monthStart = startOfMonth(today)

    // An item belongs to a day by its start time only, so a training from 23:30 to 00:30 counts
    // only for the day it starts.
    val todayEvents = scheduleEvents
        .filter { it.startAt >= today && it.startAt < tomorrow }
        .sortedBy { it.startAt }
    val todayDuties = dutyEvents
        .filter { it.startAt >= today && it.startAt < tomorrow }
        .sortedBy { it.startAt }
    // 0 means today, 1 the current week and 2 the current month; any other value falls through to
    // today in both whens below. remember keeps the value only while this composable stays in
    // composition.
    var financePeriodIndex by remember { mutableIntStateOf(0) }
    val financePeriodTitle = when (financePeriodIndex) {
        1 -> stringResource(R.string.statistics_period_current_week_to_today)
        2 -> stringResource(R.string.statistics_period_current_month_to_today)
        else -> stringResource(R.string.statistics_today)
    }
    val financePeriodStart = when (financePeriodIndex) {
        1 -> weekStart
        2 -> monthStart
        else -> today
    }
    // Every period ends at tomorrow, so week and month totals run up to the end of today and
    // include events later today, but nothing after today.
    val financeEvents = scheduleEvents.filter { it.startAt >= financePeriodStart && it.startAt < tomorrow }
    val paidEvents = financeEvents.filter { it.isPaid }
    val unpaidEvents = financeEvents.filterNot { it.isPaid }
    val financeDuties = dutyEvents.filter { it.startAt >= financePeriodStart && it.startAt < tomorrow }
    // A comma decimal separator is accepted, so "1,08" becomes 1.08. Unparsable, zero or negative
    // rates fall back to 1.0, and then USD display shows the local amounts unchanged.
    val usdRate = usdRateText.replace(',', '.').toDoubleOrNull()?.takeIf { it > 0.0 } ?: 1.0
    val isUsdDisplay = calculationCurrency == "USD"
    val displayCurrency = if (isUsdDisplay) "USD" else localCurrencyName.ifBlank { "EUR" }

    // Amounts are taken as local currency and divided by the rate in USD mode. For example, 100 at
    // rate 1.08 gives 92.592…, which is rounded to 92.59 and printed with the default locale's
    // separator. An amount of 540 gives exactly 500.0 and prints as "500 USD".
    fun money(amount: Double): String {
        val displayAmount = if (isUsdDisplay) amount / usdRate else amount
        val rounded = kotlin.math.round(displayAmount * 100.0) / 100.0
        // Values that round to a whole number print without decimals, so 12.0 shows as "12".
        val formatted = if (rounded % 1.0 == 0.0) {
            rounded.toLong().toString()
        } else {
            "%.2f".format(Locale.getDefault(), rounded)
        }
        return "$formatted $displayCurrency"
    }

    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item {
            Text(stringResource(R.string.statistics_title), style = MaterialTheme.typography.headlineSmall)
        }
        item {
            TodayStatsCard(
                todayEvents = todayEvents,
                todayDuties = todayDuties,
                nowMillis = nowMillis
            )
        }
        item {
            // Passing ::money lets the card format amounts without knowing the currency or the
            // rate.
            FinanceStatsCard(
                periodIndex = financePeriodIndex,
                onPeriodChange = { financePeriodIndex = it },
                periodTitle = financePeriodTitle,
                paidTrainingPrice = paidEvents.sumOf { it.priceAmount },
                paidTrainingIncome = paidEvents.sumOf { it.incomeAmount },
                dutyIncome = financeDuties.sumOf { it.incomeAmount },
                unpaidTrainingCount = unpaidEvents.size,
                unpaidTrainingPrice = unpaidEvents.sumOf { it.priceAmount },
                money = ::money
            )
        }
    }
}

/**
 * Stateless card: it shows sums computed by the caller and reports button taps back through
 * onPeriodChange. Unpaid trainings are shown by their price, since they have produced no income.
 */
@Composable
private fun FinanceStatsCard(
    periodIndex: Int,
    onPeriodChange: (Int) -> Unit,
    periodTitle: String,
    paidTrainingPrice: Double,
    paidTrainingIncome: Double,
    dutyIncome: Double,
    unpaidTrainingCount: Int,
    unpaidTrainingPrice: Double,
    money: (Double) -> String
) {
    Card(modifier = Modifier.fillMaxWidth(), elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text(stringResource(R.string.statistics_finance), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // The indices passed here must match those used by the whens in StatisticsScreen.
                FinancePeriodButton(stringResource(R.string.statistics_today), periodIndex == 0, Modifier.weight(1f)) { onPeriodChange(0) }
                FinancePeriodButton(stringResource(R.string.statistics_week), periodIndex == 1, Modifier.weight(1f)) { onPeriodChange(1) }
                FinancePeriodButton(stringResource(R.string.statistics_month), periodIndex == 2, Modifier.weight(1f)) { onPeriodChange(2) }
            }

            Text(periodTitle, style = MaterialTheme.typography.titleSmall)
            FinanceValueLine(stringResource(R.string.statistics_paid_training_price), money(paidTrainingPrice))
            FinanceValueLine(stringResource(R.string.statistics_paid_training_income), money(paidTrainingIncome))
            FinanceValueLine(stringResource(R.string.statistics_duty_income), money(dutyIncome))
            // Total income adds paid training income and duty income; training prices are not part
            // of it.
            FinanceValueLine(stringResource(R.string.statistics_total_income), money(paidTrainingIncome + dutyIncome))
            FinanceValueLine(
                label = stringResource(R.string.statistics_unpaid_trainings, unpaidTrainingCount),
                value = money(unpaidTrainingPrice),
                color = Color.Red
            )
        }
    }
}

/**
 * Places the label above its bold value. Color.Unspecified lets both texts keep the theme's
 * default color.
 */
@Composable
private fun FinanceValueLine(
    label: String,
    value: String,
    color: Color = Color.Unspecified
) {
    Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
        Text(label, color = color)
        Text(value, color = color, fontWeight = FontWeight.Bold)
    }
}

/**
 * A filled Button marks the selected period and an outlined one the others. Both share the same
 * onClick, so tapping the selected button sets the same index again.
 */
@Composable
private fun FinancePeriodButton(
    text: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    if (selected) {
        Button(onClick = onClick, modifier = modifier) { Text(text) }
    } else {
        OutlinedButton(onClick = onClick, modifier = modifier) { Text(text) }
    }
}

/**
 * Lists today's training counts by status, then the time span spent at each location from
 * trainings and duties together.
 */
@Composable
private fun TodayStatsCard(
    todayEvents: List<ScheduleEventListItem>,
    todayDuties: List<DutyEventListItem>,
    nowMillis: Long
) {
    val unspecifiedLocation = stringResource(R.string.statistics_location_not_specified)
    Card(modifier = Modifier.fillMaxWidth(), elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(stringResource(R.string.statistics_today), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)

            if (todayEvents.isEmpty()) {
                Text(stringResource(R.string.statistics_no_trainings_today))
            } else {
                val total = todayEvents.size
                // Statuses are compared as exact strings. A training with any other status still
                // counts toward total but toward no status line.
                val confirmed = todayEvents.count { it.status == "confirmed" }
                val completed = todayEvents.count { it.status == "completed" }
                val planned = todayEvents.count { it.status == "planned" }
                // Both spellings are counted as canceled.
                val canceled = todayEvents.count { it.status == "canceled" || it.status == "cancelled" }
                val noShow = todayEvents.count { it.status == "no_show" }
                // Overdue overlaps the planned and confirmed counts. A planned training from 10:00
                // to 11:00, seen at 12:00, adds 1 to planned and 1 to overdue.
                val notSet = todayEvents.count { it.endAt < nowMillis && (it.status == "planned" || it.status == "confirmed") }

                Text(stringResource(R.string.statistics_trainings_total, total))
                Text(stringResource(R.string.statistics_trainings_planned, planned))
                Text(stringResource(R.string.statistics_trainings_confirmed, confirmed))
                Text(stringResource(R.string.statistics_trainings_completed, completed))
                if (canceled > 0) Text(stringResource(R.string.statistics_trainings_canceled, canceled))
                if (noShow > 0) Text(stringResource(R.string.statistics_trainings_no_show, noShow))
                if (notSet > 0) {
                    Text(
                        text = stringResource(R.string.statistics_trainings_overdue, notSet),
                        color = Color.Red,
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            // Ranges are built even when there are no trainings, so duties alone still list their
            // locations.
            val ranges = buildTodayLocationRanges(todayEvents, todayDuties, unspecifiedLocation)
            if (ranges.isNotEmpty()) {
                Text(stringResource(R.string.statistics_locations), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
                ranges.forEach { range ->
                    val from = formatTime(range.startAt)
                    val to = formatTime(range.endAt)
                    Text("$from–$to  ${range.locationName}")
                }
            }
        }
    }
}

/**
 * Builds one time span per location from today's trainings and duties, ordered by start time.
 */
private fun buildTodayLocationRanges(
    todayEvents: List<ScheduleEventListItem>,
    todayDuties: List<DutyEventListItem>,
    unspecifiedLocation: String
): List<LocationRange> {
    // Blank names are replaced by the "not specified" label, so they group under a single key.
    // distinct keeps the first occurrence of each name.
    val locations = (
        todayEvents.map { it.locationName.ifBlank { unspecifiedLocation } } +
            todayDuties.map { it.locationName.ifBlank { unspecifiedLocation } }
    ).distinct()

    return locations.mapNotNull { location ->
        val events = todayEvents.filter { it.locationName.ifBlank { unspecifiedLocation } == location }
        val duties = todayDuties.filter { it.locationName.ifBlank { unspecifiedLocation } == location }

        // Only trainings are padded by 5 minutes on each side; duties are not. A training from
        // 10:00 to 11:00 gives 09:55–11:05. With a duty at the same place from 08:00 to 10:30, the
        // range becomes 08:00–11:05.
        val eventStart = events.minOfOrNull { it.startAt - 5 * 60 * 1000L }
        val eventEnd = events.maxOfOrNull { it.endAt + 5 * 60 * 1000L }
        val dutyStart = duties.minOfOrNull { it.startAt }
        val dutyEnd = duties.maxOfOrNull { it.endAt }

        val from = listOfNotNull(eventStart, dutyStart).minOrNull()
        val to = listOfNotNull(eventEnd, dutyEnd).maxOrNull()

        // Each location comes from at least one item in the lists, so from and to are set and no
        // entry is dropped here.
        if (from != null && to != null) LocationRange(location, from, to) else null
    }.sortedBy { it.startAt }
}

/**
 * Midnight at the start of the current day in the device's default time zone.
 */
private fun startOfTodayMillis(): Long {
    return Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis
}

private fun startOfWeek(timeMillis: Long): Long {
    return Calendar.getInstance().apply {
        timeInMillis = timeMillis
        // firstDayOfWeek is set before DAY_OF_WEEK, so the Monday is looked up within a
        // Monday-based week. On a Sunday, the result is the Monday six days earlier, not the next
        // day.
        firstDayOfWeek = Calendar.MONDAY
        set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis
}

/**
 * Midnight on day 1 of the month that contains timeMillis.
 */
private fun startOfMonth(timeMillis: Long): Long {
    return Calendar.getInstance().apply {
        timeInMillis = timeMillis
        set(Calendar.DAY_OF_MONTH, 1)
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis
}

private fun addDays(timeMillis: Long, days: Int): Long {
    return Calendar.getInstance().apply {
        timeInMillis = timeMillis
        // Adding to DAY_OF_YEAR rolls over into the next month and year, so December 31 plus 1
        // gives January 1.
        add(Calendar.DAY_OF_YEAR, days)
    }.timeInMillis
}

private fun formatTime(millis: Long): String {
    // 24-hour time in the default time zone. A new formatter is created for each call.
    return SimpleDateFormat("HH:mm", Locale.getDefault()).format(millis)
}
