package app.webview;

import android.content.DialogInterface;

import walking.workout.weightloss.community.CMainActivity;

/**
 * OK button of the "purchase is still pending" dialog: closes the dialog.
 */
public class PendingPurchaseDialogListener implements DialogInterface.OnClickListener {
    public final CMainActivity activity;

    public PendingPurchaseDialogListener(CMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
