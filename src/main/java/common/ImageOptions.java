package common;

import com.bumptech.glide.request.RequestOptions;

import jogging.workout.weightloss.R;

/**
 * Glide options shared by the story images: the project's placeholder tile while an image loads.
 */
public class ImageOptions {
    private static ImageOptions instance;
    public final RequestOptions options = new RequestOptions().placeholder(R.drawable.tile_default);

    public static ImageOptions getInstance() {
        if (instance == null) {
            instance = new ImageOptions();
        }
        return instance;
    }
}
