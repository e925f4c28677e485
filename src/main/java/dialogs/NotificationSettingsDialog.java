package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import jogging.workout.weightloss.R;

/**
 * Water reminder settings: how often the reminder comes back (everyNinetyMin / everyThreeHour,
 * read by WaterJobSchedulerService when it schedules its next run) and whether it comes silently
 * (WaterNotificationSilent). Each choice is stored as soon as it is made.
 */
public class NotificationSettingsDialog extends Dialog {

    public SharedPreferences prefs;

    public NotificationSettingsDialog(Context context) {
        super(context);
        prefs = context.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_notification_settings);

        RadioGroup interval = findViewById(R.id.waterReminderInterval);
        RadioButton everyNinetyMin = findViewById(R.id.everyNinetyMinRadio);
        RadioButton everyThreeHour = findViewById(R.id.everyThreeHourRadio);
        CheckBox silent = findViewById(R.id.waterReminderSilent);

        // The job lets the 3-hour setting win when both are set, so the dialog shows it that way.
        boolean threeHours = prefs.getBoolean("everyThreeHour", false);
        everyThreeHour.setChecked(threeHours);
        everyNinetyMin.setChecked(!threeHours && prefs.getBoolean("everyNinetyMin", true));
        silent.setChecked(prefs.getBoolean("WaterNotificationSilent", false));

        interval.setOnCheckedChangeListener((group, checkedId) -> prefs.edit()
                .putBoolean("everyNinetyMin", checkedId == R.id.everyNinetyMinRadio)
                .putBoolean("everyThreeHour", checkedId == R.id.everyThreeHourRadio)
                .apply());
        silent.setOnCheckedChangeListener((button, isChecked) ->
                prefs.edit().putBoolean("WaterNotificationSilent", isChecked).apply());
        findViewById(R.id.waterReminderDone).setOnClickListener(v -> dismiss());
    }
}
