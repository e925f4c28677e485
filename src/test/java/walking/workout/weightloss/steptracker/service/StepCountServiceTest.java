/*
 * Drives the step-counting service end to end under Robolectric. Attaching the track fragment
 * starts the service, and shadowed step-detector events feed it. The test then checks the count in
 * the foreground notification, in the record that StepSaveJob stores and in the fragment's text.
 * After the first service is destroyed, it must have unregistered its sensor listener, and a
 * second instance built from the same start intent continues from today's saved count.
 */
package walking.workout.weightloss.steptracker.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import content.ContentFragmentStub;

import jogging.workout.weightloss.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import stepjobs.StepSaveJob;

import track.TrackStep;

import walking.workout.weightloss.App;

@RunWith(RobolectricTestRunner.class)
public class StepCountServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Sensor detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);

    /**
     * Sends count events, each with value 1f, to every listener registered with the shadowed
     * SensorManager. It then idles the main looper so that work the service posted (notification
     * update, save) has run before the caller asserts.
     */
    private void steps(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(app.getSystemService(SensorManager.class)).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(detector).setValues(new float[]{1f}).build());
        }
        ShadowLooper.idleMainLooper();
    }

    private String notificationText(StepCountService service) {
        // This is the notification last given to startForeground; if the service never went
        // foreground it is null and the next line fails.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void theTrackTabStartsTheCounterAndShowsTheSavedStepsOfToday() {
        // The step detector and the permission are both in place before the fragment is attached,
        // so anything looked up while the counter starts already sees them.
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(detector);
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContentFragmentStub track = new ContentFragmentStub();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, track).commitNow();

        // Robolectric records the startService intent without running the service, so the test
        // builds the service from that same intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(StepCountService.class.getName(), started.getComponent().getClassName());
        ServiceController<StepCountService> controller = Robolectric.buildService(StepCountService.class, started);
        // The arguments are flags 0 and start id 1; the second instance below uses start id 2.
        StepCountService service = controller.create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper();
        // Before any step the text is the count followed by the 4000 goal.
        assertEquals("0 of 4000", notificationText(service));

        steps(3);

        assertEquals(3, service.getStepCount());
        assertEquals("3 of 4000", notificationText(service));
        // The stored count is kept as a string, and the date must equal the app helper's current
        // date.
        TrackStep saved = StepSaveJob.load(app).get(0);
        assertEquals("3", saved.lastTrackedStep);
        assertEquals(App.appHelper.currentDate(), saved.dateTime);
        assertEquals("3 of 4000", ((TextView) track.requireView().findViewById(R.id.trackStepsText)).getText().toString());

        // a new instance of the service goes on from today's saved count
        controller.destroy();
        assertFalse(shadowOf(app.getSystemService(SensorManager.class)).hasListener(service));
        // The second instance receives one more step and must show 4 (3 saved plus 1). The store
        // must still hold a single record, so saving on the same date replaces rather than
        // appends.
        StepCountService again = Robolectric.buildService(StepCountService.class, started).create().startCommand(0, 2).get();
        ShadowLooper.idleMainLooper();
        steps(1);
        assertEquals("4 of 4000", notificationText(again));
        assertEquals(1, StepSaveJob.load(app).size());
    }
}
