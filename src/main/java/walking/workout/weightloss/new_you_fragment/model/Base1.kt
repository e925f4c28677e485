package walking.workout.weightloss.new_you_fragment.model

import json.JsonKey

import androidx.annotation.Keep

/**
 * Root whose home holds Stories1 entries, which have no pages.
 */
@Keep
data class Base1(
    @JsonKey("version")
    val version: Int,
    @JsonKey("home")
    val home: Home1
)
