/*
 * Holds a course's display data and its list of exercises as a serializable value. The constructor
 * takes more arguments than it keeps.
 */
package app.settings;

import java.io.Serializable;
import java.util.ArrayList;

public class Course implements Serializable {
    public boolean isHero;
    public String imageUrl, title, name;
    public ArrayList<Exercise> workouts;
    public int loop;
    public long duration;

    /**
     * id, listed and description are not kept.
     */
    public Course(String id, boolean isHero, boolean listed, String description, String imageUrl, String title, String name, ArrayList<Exercise> exercises, int loop, long duration) {
        this.isHero = isHero;
        this.imageUrl = imageUrl;
        this.title = title;
        this.name = name;
        // The caller's list is stored by reference, not copied, so later changes to that list show
        // through workouts.
        this.workouts = exercises;
        this.loop = loop;
        this.duration = duration;
    }

    public String getName() {
        return this.name;
    }

}
