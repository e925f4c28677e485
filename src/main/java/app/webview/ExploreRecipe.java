package app.webview;

/**
 * One entry of the stored "exploreRecipes" list.
 */
public class ExploreRecipe {
    public String category;
    public String name;
}
