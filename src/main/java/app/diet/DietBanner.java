/*
 * Holds five public text values for a banner, and is Serializable so it can be placed in an Intent
 * extra or a Bundle.
 */
package app.diet;

import java.io.Serializable;

public class DietBanner implements Serializable {
    public String title, subtitle, link, description, tag;

    public DietBanner(String bannerId, boolean isCustom, boolean isCareer, String imageUrl, String title, String subtitle, String link, int width, String description, String tag){

        this.title = title;
        this.subtitle = subtitle;
        this.link = link;
        this.description = description;
        this.tag = tag;
    }
}
