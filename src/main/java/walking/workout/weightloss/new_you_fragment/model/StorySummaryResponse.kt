package walking.workout.weightloss.new_you_fragment.model

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

/**
 * Root whose home holds StorySummary entries, which have no pages.
 */
@Keep
data class StorySummaryResponse(
    @SerializedName("version")
    val version: Int,
    @SerializedName("home")
    val home: SummaryHome
)
