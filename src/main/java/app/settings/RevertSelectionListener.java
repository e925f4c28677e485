package app.settings;

import android.content.DialogInterface;

import androidx.appcompat.widget.AppCompatSpinner;

public class RevertSelectionListener implements DialogInterface.OnClickListener {
  public final SpinnerItemListener listener;

  public RevertSelectionListener(
          SpinnerItemListener inner
  ) {
    super();
    this.listener = inner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    SpinnerItemListener itemListener = this.listener;
    AppCompatSpinner spinner = itemListener.spinner;
    // Defaults to 0 when nothing is saved, so the first course is shown.
    int savedPosition = this.listener.fragment.getActivity().getSharedPreferences("prefs.xml", 0).getInt("currentCourseIdPos", 0);
    // When a position was saved, the selection event this causes matches it and shows no dialog.
    spinner.setSelection(savedPosition);
    dialog.dismiss();
  }
}
