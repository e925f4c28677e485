package app.diet;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One meal plan of a diet. days holds each day's JSON as a string.
 */
public class DietPlan implements Serializable {
    public String name, category;
    public ArrayList<String> days;

    public DietPlan(String name, ArrayList<String> days, String category) {
        this.name = name;
        this.days = days;
        this.category = category;
    }
}
