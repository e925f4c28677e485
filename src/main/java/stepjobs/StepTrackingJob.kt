package stepjobs

import android.os.Build

import kotlinx.coroutines.CoroutineScope

import kotlin.jvm.internal.Ref

import track.TrackStep

import walking.workout.weightloss.App
import walking.workout.weightloss.steptracker.service.StepCountService

/**
 * Runs when StepCountService is created: loads the stored steps into the holder and, when the
 * stored row is from today, goes on counting from its value.
 */
class StepTrackingJob(
    val service: StepCountService,
    val stepHolder: Ref.ObjectRef<MutableList<TrackStep>>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        stepHolder.element = StepSaveJob.load(service)
        val today = stepHolder.element.firstOrNull { it.dateTime == App.appHelper.currentDate() }
            ?: return
        service.stepCount = today.lastTrackedStep.toInt()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            service.updateNotification("${service.stepCount}")
        }
    }
}
