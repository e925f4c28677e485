package walking.workout.weightloss.new_you_fragment.model

import json.JsonKey

import androidx.annotation.Keep

/**
 * Stories without the pages list, for payloads where pages are absent.
 */
@Keep
data class Stories1(
    @JsonKey("id")
    val id: Int,
    @JsonKey("name")
    val name: String,
    @JsonKey("iconUrl")
    val iconUrl: String,
    @JsonKey("cornerImageUrl")
    val cornerImageUrl: String,
    @JsonKey("borderColor")
    val borderColor: String
)
