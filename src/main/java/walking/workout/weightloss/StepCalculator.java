/*
 * Converts a typed distance in kilometres into a step count when the button is pressed. It divides
 * metres by a fixed stride and shows a plural-aware result, or a prompt when the input is bad.
 */
package walking.workout.weightloss;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import jogging.workout.weightloss.R;

/**
 * The settings step calculator: the number of steps for a distance in kilometres, at an average
 * walking stride of 0.762 m.
 */
public class StepCalculator extends AppCompatActivity {

    public static final double STRIDE_METRES = 0.762;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_calculator);

        final EditText distanceInput = findViewById(R.id.stepDistanceInput);
        final TextView result = findViewById(R.id.stepResult);
        findViewById(R.id.stepCalculateButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Empty, non-numeric or negative text all end in the catch branch, which shows
                    // the enter-distance prompt instead of a count.
                    double km = Double.parseDouble(distanceInput.getText().toString().trim());
                    if (km < 0) {
                        throw new NumberFormatException("negative distance");
                    }
                    // For example, 1 km gives 1000 / 0.762 ≈ 1312.3, which rounds to 1312 steps.
                    long steps = Math.round(km * 1000 / STRIDE_METRES);
                    // The plural quantity must be an int, so a huge count is clamped only for
                    // choosing the plural form; the full long is still formatted into the text.
                    result.setText(getResources().getQuantityString(R.plurals.step_result, (int) Math.min(steps, Integer.MAX_VALUE), steps));
                } catch (NumberFormatException e) {
                    result.setText(R.string.step_enter_distance);
                }
            }
        });
    }
}
