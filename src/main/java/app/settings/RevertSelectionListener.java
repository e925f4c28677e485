/*
 * Handles the cancel button of the confirm dialog. It moves the spinner back to the position saved
 * in prefs.xml (0 if none is saved) and closes the dialog.
 */
package app.settings;

import android.content.Context;
import android.content.DialogInterface;

public class RevertSelectionListener implements DialogInterface.OnClickListener {
  public final SpinnerItemListener listener;

  public RevertSelectionListener(
          SpinnerItemListener listener
  ) {
    super();
    this.listener = listener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    int savedPosition = this.listener.fragment.getActivity().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).getInt("currentCourseIdPos", 0);
    this.listener.spinner.setSelection(savedPosition);
    dialog.dismiss();
  }
}
