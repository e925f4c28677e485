package common;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The shared Retrofit of the content API (stories), with Gson for the models' @SerializedName keys. Callbacks
 * run on the main thread, where the screens update their views.
 */
public class ApiHolder {
    public static Retrofit retrofit = new Retrofit.Builder()
            .baseUrl("https://stories.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor(new Handler(Looper.getMainLooper())::post)
            .build();
}
