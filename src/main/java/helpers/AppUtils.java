package helpers;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class AppUtils {

    public AppUtils(Context context, int mode) {
    }

    /** Today as dd/MM/yyyy, the day format the app stores its daily values under. */
    public String currentDate() {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date());
    }
}
