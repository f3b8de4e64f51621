/*
 * Checks the finance figures the statistics screen shows for today. Four trainings are inserted
 * before launch: two paid today, one unpaid today and one paid yesterday. Expected: income 40 + 35
 * = 75 EUR, one unpaid training worth its price of 60 EUR, and three trainings today. Each value
 * is read as the text that follows its label in the composed text list.
 */
package com.vallarix.fittrainer.ui.statistics

import com.vallarix.fittrainer.ComposeTree
import com.vallarix.fittrainer.FitTrainerApp
import com.vallarix.fittrainer.FreshDatabase
import com.vallarix.fittrainer.MainActivity
import com.vallarix.fittrainer.R
import com.vallarix.fittrainer.data.local.entity.ScheduleEventEntity
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// Tall enough for the finance card to be composed without scrolling.
@Config(qualifiers = "h2000dp")
class StatisticsScreenTest {
    @Test
    fun sumsTodaysPaidIncomeAndUnpaidTrainings() {
        // Reset before the database is read, so only the four rows below are present.
        FreshDatabase.reset()
        val database = (RuntimeEnvironment.getApplication() as FitTrainerApp).database
        // Local midnight today; each training below is placed whole hours from it.
        val today = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        val hour = 3_600_000L
        runBlocking(Dispatchers.IO) {
            val dao = database.scheduleEventDao()
            dao.insertScheduleEvent(ScheduleEventEntity(startAt = today + hour, endAt = today + 2 * hour, priceAmount = 50.0, incomeAmount = 40.0, isPaid = true))
            dao.insertScheduleEvent(ScheduleEventEntity(startAt = today + 3 * hour, endAt = today + 4 * hour, priceAmount = 50.0, incomeAmount = 35.0, isPaid = true))
            // isPaid is left at its default, which this test counts as unpaid.
            dao.insertScheduleEvent(ScheduleEventEntity(startAt = today + 5 * hour, endAt = today + 6 * hour, priceAmount = 60.0, incomeAmount = 45.0))
            // Yesterday's training is outside today's period.
            dao.insertScheduleEvent(ScheduleEventEntity(startAt = today - 2 * hour, endAt = today - hour, priceAmount = 70.0, incomeAmount = 70.0, isPaid = true))
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ComposeTree.click(activity, activity.getString(R.string.unlock))
        ComposeTree.click(activity, activity.getString(R.string.statistics_title))

        val totalLabel = activity.getString(R.string.statistics_total_income)
        // The unpaid label is formatted with a count of 1.
        val unpaidLabel = activity.getString(R.string.statistics_unpaid_trainings, 1)
        // Returns the text right after the label, or null when the label is the last text.
        fun valueAfter(label: String) = ComposeTree.texts(activity).let { it.getOrNull(it.indexOf(label) + 1) }
        // The trainings reach the screen from a background thread.
        ComposeTree.awaitText(activity, unpaidLabel)
        // 40 + 35 = 75; yesterday's 70 and the unpaid 45 are left out.
        assertTrue(ComposeTree.texts(activity).toString(), valueAfter(totalLabel) == "75 EUR")
        // The unpaid figure uses the training's price, 60, not its income, 45.
        assertTrue(valueAfter(unpaidLabel) == "60 EUR")
        // Only today's three trainings are counted.
        assertTrue(ComposeTree.hasText(activity, activity.getString(R.string.statistics_trainings_total, 3)))
    }
}
