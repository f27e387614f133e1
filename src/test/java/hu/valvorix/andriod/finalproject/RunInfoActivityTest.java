/*
 * Tests RunInfoActivity the way a user reaches it: openRun stores a run and its points, opens the
 * runner's profile, taps the first row and builds the run screen from the intent that tap started.
 * The checks cover the texts, the route and camera on the map, the elevation graph and the click
 * on the name that leads back to the profile. mapOf comes from RunningActivityTest.
 */
package hu.valvorix.andriod.finalproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.jjoe64.graphview.GraphView;

import hu.valvorix.andriod.finalproject.data.Run;
import hu.valvorix.andriod.finalproject.location.MyLocation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RunInfoActivityTest {

    private RunInfoActivity activity;
    private GoogleMap map;

    /** Saves a run whose points climb through the altitudes given, stored last point first, and opens it from its runner's profile. */
    private void openRun(String uid, double... altitudes) {
        // The screen shows 900000 ms and 3218 m as "2 mi"; the runId also serves as the start time
        // from which the date text is made.
        Run run = new Run(900000, 3218, "Hill", uid, "1700000000000");
        DatabaseReference user = FirebaseDatabase.getInstance().getReference().child("users").child(uid);
        user.child("runs").child(run.getRunId()).setValue(run);
        LinkedList<MyLocation> points = new LinkedList<>();
        for (int i = 0; i < altitudes.length; i++) {
            Location location = new Location("gps");
            // Latitudes are 47.00, 47.01, ... and distances are 0, 0.5, 1, ... miles, so both rise
            // with i; longitude stays 0.
            location.setLatitude(47 + i / 100.0);
            location.setAltitude(altitudes[i]);
            // addFirst stores the last point first, so the expected route starting at 47.00 shows
            // that the screen puts the points back in distance order.
            points.addFirst(new MyLocation(location, i / 2.0F));
        }
        user.child("locationArrays").child(run.getRunId()).setValue(points);

        // Only the named runner's runs are listed, so row 0 is the run just saved even when an
        // earlier openRun saved a run for another runner.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("TAG_USERNAME", uid)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) profile.findViewById(R.id.lvRuns)).performItemClick(null, 0, 0);
        activity = Robolectric.buildActivity(RunInfoActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        map = RunningActivityTest.mapOf(activity);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private GraphView graph() {
        return activity.findViewById(R.id.graphView);
    }

    @Test
    public void showsTheRunsTextsRouteAndGainAndOpensItsRunnersProfile() {
        openRun("Ann", 100, 105, 102, 110);

        assertEquals("Hill", activity.getTitle().toString());
        assertEquals("Ann", text(R.id.userName));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                .format(new Date(1700000000000L)), text(R.id.tvDate));
        assertEquals("2 mi", text(R.id.tvRunDistance));
        // Only rises count: 100 to 105 adds 5, 105 to 102 adds nothing and 102 to 110 adds 8,
        // giving 13 m.
        assertEquals("Elevation gain: 13 m", text(R.id.tvElevationTotal));

        List<LatLng> route = map.getPolylines().get(0).getPoints();
        assertEquals(4, route.size());
        assertEquals(47.00, route.get(0).latitude, 1e-9);
        assertEquals(47.03, route.get(3).latitude, 1e-9);
        // The camera centres on the route's first point at zoom 16.
        assertEquals(47.00, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(16, map.getCameraPosition().zoom, 0);

        assertEquals(1, graph().getSeries().size());
        // Both this run and the climb expect 90 and 120, which is 10 m below the lowest altitude
        // of 100 and 10 m above the highest of 110.
        assertEquals(90, graph().getViewport().getMinY(false), 1e-9);
        assertEquals(120, graph().getViewport().getMaxY(false), 1e-9);

        activity.findViewById(R.id.userName).performClick();
        // ButterKnife's debounced clicks come back on only when the main looper runs
        shadowOf(Looper.getMainLooper()).idle();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("Ann", profile.getStringExtra("TAG_USERNAME"));
    }

    @Test
    public void elevationPlotKeepsItsBoundsForAClimbAndIsLeftOutWithoutPoints() {
        openRun("Climber", 100, 105, 110);
        assertEquals(90, graph().getViewport().getMinY(false), 1e-9);
        assertEquals(120, graph().getViewport().getMaxY(false), 1e-9);

        // With no altitudes an empty point list is saved; the screen still draws one empty
        // polyline but shows no graph series and no gain text.
        openRun("Nobody");
        assertTrue(graph().getSeries().isEmpty());
        assertEquals("", text(R.id.tvElevationTotal));
        assertEquals(1, map.getPolylines().size());
        assertTrue(map.getPolylines().get(0).getPoints().isEmpty());
    }
}
