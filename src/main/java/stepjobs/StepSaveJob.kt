package stepjobs

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.CoroutineScope

import track.TrackStep

/**
 * Saves one TrackStep in prefs.xml under "trackSteps" (a JSON list), replacing the stored row with
 * the same stepId. StepCountService always saves stepId 1, so one row holds the latest count and
 * the day it was counted on.
 */
class StepSaveJob(val trackStep: TrackStep, val context: Context) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val steps = load(context)
        steps.removeAll { it.stepId == trackStep.stepId }
        steps.add(trackStep)
        context.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).edit()
            .putString("trackSteps", Gson().toJson(steps)).apply()
    }

    companion object {
        /** The stored TrackStep rows; empty before the first save. */
        @JvmStatic
        fun load(context: Context): MutableList<TrackStep> {
            val json = context.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE)
                .getString("trackSteps", null) ?: return ArrayList()
            return Gson().fromJson(json, object : TypeToken<ArrayList<TrackStep>>() {}.type)
        }
    }
}
