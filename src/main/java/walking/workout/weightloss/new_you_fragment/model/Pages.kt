/*
 * One page inside Stories.pages, mapped by Gson. Its colours arrive as raw strings, its images as
 * URLs, and its texts as a list of Texts.
 */
package walking.workout.weightloss.new_you_fragment.model

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class Pages(
    @SerializedName("texts")
    val texts: List<Texts>,
    @SerializedName("topImageUrl")
    val topImageUrl: String,
    @SerializedName("bottomImageUrl")
    val bottomImageUrl: String,
    @SerializedName("backgroundColor")
    val backgroundColor: String,
    @SerializedName("textColor")
    val textColor: String
)
