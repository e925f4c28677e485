package app.settings;

import java.io.Serializable;
import java.util.ArrayList;

public class Course implements Serializable {
    public boolean enabled;
    public String courseId, courseImage, name;
    /**
     * Holds the list passed to the constructor by reference.
     */
    public ArrayList<Exercise> workouts;
    public int difficulty;
    public long duration;

    /**
     * enabled takes the downloadable flag; version, compatible and announcement_msg are not kept.
     */
    public Course(String version, boolean downloadable, boolean compatible, String announcement_msg, String courseId, String courseImage, String name, ArrayList<Exercise> exercises, int difficulty, long duration) {
        this.enabled = downloadable;
        this.courseId = courseId;
        this.courseImage = courseImage;
        this.name = name;
        this.workouts = exercises;
        this.difficulty = difficulty;
        this.duration = duration;
    }

    public String getName() {
        return this.name;
    }

}
