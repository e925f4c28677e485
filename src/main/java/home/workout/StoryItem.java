/*
 * Serializable value for one story card; the constructor stores workoutName as title, along with
 * the two image URLs and the color string that StoriesAdapter parses.
 */
package home.workout;

import java.io.Serializable;

public class StoryItem implements Serializable {
    public String imageUrl;
    public String title;
    public String backgroundUrl;
    public String colorHex;

    public StoryItem(String language,
            String workoutName,
            String imageUrl,
            String backgroundUrl,
            String colorHex) {
        this.title = workoutName;
        this.imageUrl = imageUrl;
        this.backgroundUrl = backgroundUrl;
        this.colorHex = colorHex;
    }

}
