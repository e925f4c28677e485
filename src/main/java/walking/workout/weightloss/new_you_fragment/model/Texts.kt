/*
 * Holds one piece of text and its bold flag, mapped by Gson from the "text" and "bold" keys.
 */
package walking.workout.weightloss.new_you_fragment.model

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class Texts(
    @SerializedName("text")
    val text: String,
    @SerializedName("bold")
    val bold: Boolean
)
