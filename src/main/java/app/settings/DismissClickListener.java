/*
 * Dialog button listener that only dismisses its dialog; it holds no state, so the single shared
 * DISMISS instance can serve any dialog.
 */
package app.settings;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener DISMISS = new DismissClickListener();


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }


}
