package common;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import walking.workout.weightloss.new_you_fragment.model.StoriesResponse;

/**
 * The content API: the pages of one story (type "story") for this app and language.
 */
public interface ApiService {
    @GET("stories")
    Call<StoriesResponse> getContent(@Query("id") String id, @Query("type") String type, @Query("appname") String appname, @Query("lang") String lang);
}
