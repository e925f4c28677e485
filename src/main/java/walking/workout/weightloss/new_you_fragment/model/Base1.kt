package walking.workout.weightloss.new_you_fragment.model

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

/**
 * Root whose home holds Stories1 entries, which have no pages.
 */
@Keep
data class Base1(
    @SerializedName("version")
    val version: Int,
    @SerializedName("home")
    val home: Home1
)
