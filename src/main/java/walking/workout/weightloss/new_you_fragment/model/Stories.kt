package walking.workout.weightloss.new_you_fragment.model

import json.JsonKey

import androidx.annotation.Keep

/**
 * Has every Stories1 field plus pages, so both types map the same keys.
 */
@Keep
data class Stories(
    @JsonKey("id")
    val id: Int,
    @JsonKey("name")
    val name: String,
    @JsonKey("iconUrl")
    val iconUrl: String,
    @JsonKey("cornerImageUrl")
    val cornerImageUrl: String,
    @JsonKey("borderColor")
    val borderColor: String,
    @JsonKey("pages")
    val pages: List<Pages>
)
