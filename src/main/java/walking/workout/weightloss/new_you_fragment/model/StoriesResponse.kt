package walking.workout.weightloss.new_you_fragment.model

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

/**
 * Same shape as StorySummaryResponse, but its home holds Stories entries with pages.
 */
@Keep
data class StoriesResponse(
    @SerializedName("version")
    val version: Int,
    @SerializedName("home")
    val home: Home
)
