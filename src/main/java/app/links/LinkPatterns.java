package app.links;

import java.util.regex.Pattern;

/**
 * The markers of the app links that CMainActivity.handleDeepLink routes. Splitting a link at its
 * marker leaves the tail (an id, a URL or a text) at index 1.
 */
public class LinkPatterns {
    public static final Pattern deleteOffline = Pattern.compile("recipes-app\\.example/deleteoffline/");
    public static final Pattern youtubePlayer = Pattern.compile("recipes-app\\.example/youtubeplayer/");
    public static final Pattern share = Pattern.compile("recipes-app\\.example/share/");
    public static final Pattern openUrl = Pattern.compile("recipes-app\\.example/openurl/");
    public static final Pattern uploadRecipeImage = Pattern.compile("recipes-app\\.example/uploadrecipeimage/");
    public static final Pattern openUrl2 = Pattern.compile("recipes-app\\.example/openurl2/");
    public static final Pattern openUrlExternally = Pattern.compile("recipes-app\\.example/openurlexternally/");
    public static final Pattern speak = Pattern.compile("recipes-app\\.example/speak/");
}
