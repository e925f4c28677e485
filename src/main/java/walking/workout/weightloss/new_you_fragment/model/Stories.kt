package walking.workout.weightloss.new_you_fragment.model

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

/**
 * Has every StorySummary field plus pages, so both types map the same keys.
 */
@Keep
data class Stories(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("iconUrl")
    val iconUrl: String,
    @SerializedName("cornerImageUrl")
    val cornerImageUrl: String,
    @SerializedName("borderColor")
    val borderColor: String,
    @SerializedName("pages")
    val pages: List<Pages>
)
