/*
 * Holds a category name together with its list of item strings, both as public mutable fields.
 */
package app.settings;

import java.util.ArrayList;

public class CategoryInfo {

    public String name;
    public ArrayList<String> items;

    public CategoryInfo(String name, ArrayList<String> items) {
        this.name = name;
        this.items = items;
    }
}
