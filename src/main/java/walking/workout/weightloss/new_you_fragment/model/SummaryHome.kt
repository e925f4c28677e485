/*
 * Home section of StorySummaryResponse: a Gson-mapped list of StorySummary entries.
 */
package walking.workout.weightloss.new_you_fragment.model

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class SummaryHome(
    @SerializedName("stories")
    val stories: List<StorySummary>
)
