package walking.workout.weightloss.new_you_fragment.model

import json.JsonKey

import androidx.annotation.Keep

/**
 * Holds the Stories entries, each with its pages, under the "stories" key.
 */
@Keep
data class Home(
    @JsonKey("stories")
    val stories: List<Stories>
)
