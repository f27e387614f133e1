/*
 * Drives RunningActivity through Robolectric by granting or refusing the location permission,
 * feeding GPS fixes through the shadow LocationManager, moving the main looper's clock for the run
 * timer, and reading back what finishing saves in the database. The screen needs two taps on
 * btnStart before it records: the first sets up the map, and a third tap finishes the run. mapOf
 * and read are shared with the other tests.
 */
package hu.valvorix.andriod.finalproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import hu.valvorix.andriod.finalproject.data.Run;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RunningActivityTest {

    private ActivityController<RunningActivity> controller;
    private RunningActivity activity;
    private GoogleMap map;

    @Before
    public void signIn() {
        // getUserString replaces the dot, and the result is the key under which finishing saves.
        FirebaseAuth.getInstance().signIn("Tom.R");
    }

    private void start(boolean permissionHeld) {
        // The permission is granted before the activity is built, so its check at creation already
        // sees it.
        if (permissionHeld) {
            shadowOf(RuntimeEnvironment.getApplication())
                    .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        controller = Robolectric.buildActivity(RunningActivity.class).setup();
        activity = controller.get();
        map = mapOf(activity);
    }

    private void startRecording() {
        start(true);
        // The first tap prepares the map and relabels the button "Start Run"; the second starts
        // recording.
        tap(R.id.btnStart);
        tap(R.id.btnStart);
    }

    /** The map that the screen's map fragment hands to its callbacks. */
    static GoogleMap mapOf(AppCompatActivity activity) {
        // A one-slot array lets the callback hand the map out. Without the idle the posted
        // callback has not yet run, and null is returned.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map[0] = googleMap;
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private Button button(int id) {
        return activity.findViewById(id);
    }

    /** A tap, then the main looper runs, as between a person's taps: clicks are debounced until it does. */
    private void tap(int id) {
        button(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void fix(double latitude, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        // Longitude stays at 19.0, so only latitude moves: 0.01 degree is about 1112 m, which the
        // screen shows as 0.69 mi.
        location.setLongitude(19.0);
        location.setAccuracy(accuracy);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the run's clock pass, then waits for the timer's next tick to show the time. */
    private void runFor(Duration duration, String expectedTime) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        // Polls for at most about 2 s of real time, 200 rounds of 10 ms, running the looper each
        // round, because the tick that updates the text also needs real time to pass.
        for (int i = 0; i < 200 && !text(R.id.tvTime).equals(expectedTime); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expectedTime, text(R.id.tvTime));
    }

    @Test
    public void startIsEnabledOnlyOnceThePermissionIsGranted() {
        start(false);
        assertFalse(button(R.id.btnStart).isEnabled());
        // 101 is the request code the activity asks with. The results below are delivered by
        // direct calls, since Robolectric shows no permission dialog.
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};

        activity.onRequestPermissionsResult(101, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(button(R.id.btnStart).isEnabled());
        assertEquals("Permissions not granted", ShadowToast.getTextOfLatestToast());

        activity.onRequestPermissionsResult(101, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(button(R.id.btnStart).isEnabled());
        assertEquals("Location permissions granted!", ShadowToast.getTextOfLatestToast());

        // A fresh activity built with the permission already held is enabled without any request
        // result.
        start(true);
        assertTrue(button(R.id.btnStart).isEnabled());
    }

    @Test
    public void recordingTakesOnlyAccurateFixesAfterTheSecondTap() throws InterruptedException {
        start(true);
        tap(R.id.btnStart);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertTrue(map.isMyLocationEnabled());
        assertEquals("Start Run", button(R.id.btnStart).getText().toString());
        fix(47.0, 5);
        // A single tap prepares the map but records nothing, so the fix at 47.0 draws no polyline.
        assertTrue(map.getPolylines().isEmpty());

        tap(R.id.btnStart);
        assertEquals(View.VISIBLE, button(R.id.btnPauseResume).getVisibility());
        fix(47.50, 10);
        fix(47.51, 10);
        // A fix with 10 m accuracy is taken and one with 10.5 m is dropped. The route therefore
        // keeps two points, and the distance covers only the 0.01 degree between 47.50 and 47.51.
        fix(47.60, 10.5f);
        assertEquals("Distance: 0.69 mi", text(R.id.tvDistance));
        assertEquals(1, map.getPolylines().size());
        assertEquals(2, map.getPolylines().get(0).getPoints().size());
        // The camera follows the last accepted fix at zoom 18.
        assertEquals(47.51, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(18, map.getCameraPosition().zoom, 0);

        runFor(Duration.ofSeconds(65), "Time: 1:05");
        // 65 s over about 0.69 mi is about 94 s per mile, which the "1:3" prefix accepts.
        assertTrue(text(R.id.tvLivePace), text(R.id.tvLivePace).startsWith("Pace: 1:3"));
        tap(R.id.btnPauseResume);
    }

    @Test
    public void pauseFreezesTimeAndFixesUntilResume() throws InterruptedException {
        startRecording();
        fix(47.50, 5);
        runFor(Duration.ofSeconds(60), "Time: 1:00");

        tap(R.id.btnPauseResume);
        assertEquals("Resume", button(R.id.btnPauseResume).getText().toString());
        // A fix that arrives while paused is dropped, and 30 s of paused clock leave the time at
        // 1:00.
        fix(47.51, 5);
        assertEquals(1, map.getPolylines().get(0).getPoints().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("Time: 1:00", text(R.id.tvTime));

        tap(R.id.btnPauseResume);
        assertEquals("Pause", button(R.id.btnPauseResume).getText().toString());
        // The paused 30 s are not counted, so five more seconds give 1:05.
        runFor(Duration.ofSeconds(5), "Time: 1:05");
        fix(47.51, 5);
        assertEquals(2, map.getPolylines().get(0).getPoints().size());
        // The first fix after resuming joins the line but adds no distance, so the gap crossed
        // while paused is not counted; the next fix adds the 0.69 mi.
        assertEquals("Distance: 0 mi", text(R.id.tvDistance));
        fix(47.52, 5);
        assertEquals("Distance: 0.69 mi", text(R.id.tvDistance));
        tap(R.id.btnPauseResume);
    }

    @Test
    public void leavingTheScreenMidRunStopsTheTimerAndTheFixes() throws InterruptedException {
        startRecording();
        fix(47.50, 5);
        runFor(Duration.ofSeconds(5), "Time: 0:05");
        // Pausing, stopping and destroying the activity must end both the location updates and the
        // timer.
        controller.pause().stop().destroy();

        fix(47.51, 5);
        // If this fix were counted, the distance would read 0.69 mi. The time must also stay at
        // 0:05 through 30 s of looper clock and 300 ms of real time.
        assertEquals("Distance: 0 mi", text(R.id.tvDistance));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Time: 0:05", text(R.id.tvTime));
    }

    @Test
    public void finishSavesTheRunAndItsPointsUnderTheRunner() throws InterruptedException {
        startRecording();
        fix(47.50, 5);
        fix(47.51, 5);
        runFor(Duration.ofSeconds(10), "Time: 0:10");
        // With recording running, the same button finishes the run: it saves the run and closes
        // the screen.
        tap(R.id.btnStart);
        assertTrue(activity.isFinishing());

        DatabaseReference user = FirebaseDatabase.getInstance().getReference().child("users").child("Tom R");
        // Takes the first stored run under the runner's key. The expected values are 10 s and one
        // step of 0.01 degree, about 1112 m, with 5 m allowed either way.
        Run run = read(user.child("runs")).getChildren().iterator().next().getValue(Run.class);
        assertEquals("My Run", run.getTitle());
        assertEquals("Tom R", run.getUid());
        assertEquals(10, run.getTotalTime() / 1000);
        assertEquals(1112, run.getDistanceInMeters(), 5);
        int points = 0;
        // Each recorded fix is saved as a child of locationArrays/<runId>, two of them here.
        for (DataSnapshot ignored : read(user.child("locationArrays").child(run.getRunId())).getChildren()) {
            points++;
        }
        assertEquals(2, points);
    }

    @Test
    public void userStringReplacesTheCharactersThatKeysMayNotHold() {
        // Each of '.', '#', '$', '[' and ']', which Firebase keys may not contain, becomes a
        // space.
        FirebaseAuth.getInstance().signIn("a.b#c$d[e]f");
        assertEquals("a b c d e f", RunningActivity.getUserString());
    }

    static DataSnapshot read(DatabaseReference reference) {
        // Uses the same one-slot pattern as mapOf and gives null if the listener has not fired
        // once the looper is idle.
        final DataSnapshot[] result = new DataSnapshot[1];
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                result[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }
}
