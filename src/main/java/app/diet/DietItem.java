package app.diet;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One entry of "home.diets" in the diet list JSON. dietData keeps the raw JSON of the entry, which
 * the diet screen reads for its description, quote and goals.
 */
public class DietItem implements Serializable {
    public String dietName, appName, imageUrl, desc, category, description, quote, dietData;
    public ArrayList<String> goals;

    public DietItem(String dietName, String appName, String imageUrl, String desc, String category, String description, String quote, ArrayList<String> goals, String dietData) {
        this.dietName = dietName;
        this.appName = appName;
        this.imageUrl = imageUrl;
        this.desc = desc;
        this.category = category;
        this.description = description;
        this.quote = quote;
        this.goals = goals;
        this.dietData = dietData;
    }
}
