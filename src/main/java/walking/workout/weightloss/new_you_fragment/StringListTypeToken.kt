/*
 * Captures the ArrayList<String> type so Gson can build string lists.
 */
package walking.workout.weightloss.new_you_fragment

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class StringListTypeToken : TypeToken<ArrayList<String>>()
