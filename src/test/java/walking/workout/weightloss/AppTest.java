/*
 * Checks that the test runtime creates the manifest's application class, that startup fills the
 * static component holder, and that the app helper formats today's date as two-digit day,
 * two-digit month and four-digit year.
 */
package walking.workout.weightloss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import components.ComponentHolder;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void manifestStartsTheApplication() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertNotNull(ComponentHolder.component);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date()), App.appHelper.currentDate());
    }
}
