package walking.workout.weightloss.new_you_fragment.model

import json.JsonField

import androidx.annotation.Keep

/**
 * Kept from shrinking; each property maps to its named JSON field.
 */
@Keep
data class Texts(
    @JsonField("text")
    val text: String,
    @JsonField("bold")
    val bold: Boolean
)
