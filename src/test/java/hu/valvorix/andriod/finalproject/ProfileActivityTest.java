/*
 * Runs the app's launcher screen end to end. One stored run for the signed-in runner must show up
 * as the screen title and a single list row. Tapping the row must start RunInfoActivity with that
 * run, and the button must start RunningActivity.
 */
package hu.valvorix.andriod.finalproject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import hu.valvorix.andriod.finalproject.data.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Test
    public void launcherListsTheSignedInRunnersRunsAndStartsANewRun() throws Exception {
        FirebaseAuth.getInstance().signIn("Lena.K");
        Run run = new Run(600000, 3218, "Morning", "Lena K", "1700000000000");
        FirebaseDatabase.getInstance().getReference().child("users").child("Lena K")
                .child("runs").child(run.getRunId()).setValue(run);

        Context context = RuntimeEnvironment.getApplication();
        // The class comes from the manifest's launch intent, not from a name in the test, so the
        // checks below apply to whatever screen launches the app.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity profile = Robolectric.buildActivity(launcher, launch).setup().get();
        // Lets the one-time read of the runs, started in onResume, deliver before the list is
        // counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Lena K", profile.getTitle().toString());
        ListView runs = profile.findViewById(R.id.lvRuns);
        assertEquals(1, runs.getAdapter().getCount());

        runs.performItemClick(null, 0, 0);
        // getNextStartedActivity removes the intent it returns, so the check after the button tap
        // sees only the button's intent.
        Intent opened = shadowOf(profile).getNextStartedActivity();
        assertEquals(RunInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Morning", ((Run) opened.getParcelableExtra("TAG_RUN")).getTitle());

        profile.findViewById(R.id.btnNewRun).performClick();
        assertEquals(RunningActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }
}
