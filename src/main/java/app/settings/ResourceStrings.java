/*
 * Appends a resource string and a suffix to the builder and returns the builder's whole
 * accumulated text.
 */
package app.settings;

import android.content.Context;

public final class ResourceStrings {
	public static String appendStringResource(Context context, int resId, StringBuilder builder, String suffix) {
        builder.append(context.getString(resId));
        builder.append(suffix);
        return builder.toString();
        }
}
