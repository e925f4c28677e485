package walking.workout.weightloss.new_you_fragment.model

import json.JsonKey

import androidx.annotation.Keep

/**
 * Colors and image URLs stay raw strings here, and nothing validates or parses them.
 */
@Keep
data class Pages(
    @JsonKey("texts")
    val texts: List<Texts>,
    @JsonKey("topImageUrl")
    val topImageUrl: String,
    @JsonKey("bottomImageUrl")
    val bottomImageUrl: String,
    @JsonKey("backgroundColor")
    val backgroundColor: String,
    @JsonKey("textColor")
    val textColor: String
)
