/*
 * Seeds two daily water totals in prefs and opens WaterHistory through the intent that
 * WaterTracking's history button starts. It checks the seven-day average text and the chart
 * columns, and that sharing starts a chooser around an ACTION_SEND intent. That intent must carry
 * a content URI from the app's file provider, with the rendered card written to the external
 * cache.
 */
package walking.workout.weightloss.water_tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import jogging.workout.weightloss.R;
import lecho.lib.hellocharts.model.Column;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class WaterHistoryTest {

    @Test
    public void historyShowsTheStoredDaysAndSharesTheCard() {
        // Daily totals are stored as ints under the date in dd/MM/yyyy form, so the keys must use
        // exactly this pattern.
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        String today = day.format(cal.getTime());
        // Moves back two days, so the 1500 entry lands two columns before today.
        cal.add(Calendar.DAY_OF_YEAR, -2);
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs.xml", Context.MODE_PRIVATE).edit()
                .putInt(today, 2000).putInt(day.format(cal.getTime()), 1500).apply();

        // opened from the water screen's history button
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // WaterTracking uses media players, so the media-info provider set just above must be in
        // place before this activity is built.
        WaterTracking tracking = Robolectric.buildActivity(WaterTracking.class).setup().get();
        tracking.findViewById(R.id.waterHistoryButton).performClick();
        Intent opened = shadowOf(tracking).getNextStartedActivity();
        WaterHistory history = Robolectric.buildActivity(WaterHistory.class, opened).setup().get();

        // The average spans all seven days, including empty ones: (2000 + 1500) / 7 = 500.
        assertEquals("500", ((TextView) history.findViewById(R.id.averageStepsCount)).getText().toString());
        java.util.List<Column> columns = history.data.getColumnChartData().getColumns();
        // Index 6 is today, 5 is yesterday (no entry, so 0) and 4 is two days ago.
        assertEquals(7, columns.size());
        assertEquals(2000f, columns.get(6).getValues().get(0).getValue(), 0f);
        assertEquals(1500f, columns.get(4).getValues().get(0).getValue(), 0f);
        assertEquals(0f, columns.get(5).getValues().get(0).getValue(), 0f);

        history.findViewById(R.id.shareWaterHistory).performClick();
        Intent chooser = shadowOf(history).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("walking.workout.weightloss.my.package.name.provider", image.getAuthority());
        // The shared image is written to my_images/Image_123.png under the external cache
        // directory and must be non-empty.
        assertTrue(new java.io.File(history.getExternalCacheDir(), "my_images/Image_123.png").length() > 0);
    }
}
