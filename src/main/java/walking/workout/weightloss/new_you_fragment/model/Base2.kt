package walking.workout.weightloss.new_you_fragment.model

import json.JsonKey

import androidx.annotation.Keep

/**
 * Same shape as Base1, but its home holds Stories entries with pages.
 */
@Keep
data class Base2(
    @JsonKey("version")
    val version: Int,
    @JsonKey("home")
    val home: Home
)
