/*
 * Serializable record of one supplementary entry; the constructor saves servingSize as subtitle
 * and image as imageUrl, the fields SupplementaryAdapter and SupplementaryDialog read.
 */
package home.workout;

import java.io.Serializable;

public class SupplementaryItem implements Serializable {
    public String title;
    public String description;
    public String subtitle;
    public String imageUrl;
    public String recipeCode;

    public SupplementaryItem(String tag, String title, String description, String servingSize, String image, String recipeCode) {
        this.title = title;
        this.description = description;
        this.subtitle = servingSize;
        this.imageUrl = image;
        this.recipeCode = recipeCode;
    }
}
