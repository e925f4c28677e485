/*
 * Gson-mapped home section of StoriesResponse, listing full stories with their pages.
 */
package walking.workout.weightloss.new_you_fragment.model

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class Home(
    @SerializedName("stories")
    val stories: List<Stories>
)
