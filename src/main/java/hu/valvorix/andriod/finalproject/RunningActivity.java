/*
 * Records a live run. Location fixes from LocationMonitor arrive in locationAvailable, where fixes
 * with a small enough error radius are added to a point list, a running total distance and a red
 * line on a satellite map. A java.util.Timer ticks on its own thread and refreshes elapsed time
 * and pace on the UI thread. The start button steps through arming GPS, starting the clock and
 * finishing; pause/resume stops and restarts both the clock and the fixes. Finishing saves a Run
 * and the point list to the realtime database under a key made from the current time, which
 * RunInfoActivity later reads.
 */
package hu.valvorix.andriod.finalproject;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import hu.valvorix.andriod.finalproject.data.Run;
import hu.valvorix.andriod.finalproject.location.LocationMonitor;
import hu.valvorix.andriod.finalproject.location.MyLocation;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class RunningActivity extends AppCompatActivity implements LocationMonitor.LocationObserver, OnMapReadyCallback {

    /**
     * Fixes whose reported accuracy radius is larger than this many metres are ignored.
     */
    public static final double ACCURACY_IN_METERS = 10;

    @BindView(R.id.btnStart)
    Button btnStart;

    @BindView(R.id.tvDistance)
    TextView tvDistance;

    @BindView(R.id.tvTime)
    TextView tvTime;

    @BindView(R.id.btnPauseResume)
    Button btnPauseResume;

    @BindView(R.id.tvLivePace)
    TextView tvLivePace;

    /**
     * Together these drive the start button: started means GPS is armed, resumed means the clock
     * is running and fixes are counted, and notFirstStart means the clock has been started at
     * least once.
     */
    private boolean started;
    private boolean resumed;
    private boolean notFirstStart;

    /**
     * Kept in metres and divided by 1609 whenever it is shown or stored as miles.
     */
    private float totalDistanceInMeters = 0;

    private LocationMonitor locationMonitor = null;
    private GoogleMap mMap;
    private PolylineOptions polylineOptions;
    /**
     * Last accepted fix; when it is null the next fix adds no distance.
     */
    private Location lastLocation;
    private LinkedList<MyLocation> locationList;

    /**
     * Written by the timer thread and read on the UI thread; writes and the copy into totalTime
     * are locked on the activity.
     */
    private long time;
    private Timer t;
    /**
     * Elapsed milliseconds up to the last pause; each new timer task adds its own elapsed time on
     * top.
     */
    private long totalTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running);

        // keep the screen on while running
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ButterKnife.bind(this);
        requestNeededPermission();
        setTitle(getString(R.string.run_new));
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // Width and colour are set once here; every fix appends a point to this same options
        // object.
        initPolylineOptions();
        locationList = new LinkedList<>();
        totalTime = 0;
    }

    private void initPolylineOptions() {
        polylineOptions = new PolylineOptions();
        polylineOptions.width(5f)
                .color(Color.RED);
    }

    private void requestNeededPermission() {
        // btnStart is enabled here only if permission is already held; otherwise the result
        // callback decides.
        if (ContextCompat.checkSelfPermission(RunningActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.shouldShowRequestPermissionRationale(RunningActivity.this,
                    Manifest.permission.ACCESS_FINE_LOCATION);

            // Request code 101 is the one matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(RunningActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    101);
        } else {
            btnStart.setEnabled(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 101:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(RunningActivity.this,
                            "Location permissions granted!",
                            Toast.LENGTH_SHORT).show();
                    btnStart.setEnabled(true);
                } else {

                    Toast.makeText(RunningActivity.this,
                            "Permissions not granted",
                            Toast.LENGTH_SHORT).show();
                    btnStart.setEnabled(false);
                }

                return;
            }
        }

    @OnClick(R.id.btnStart)
    void startClicked() {
        try {
            // First tap arms GPS, second tap starts the clock, and any later tap finishes the run,
            // whether running or paused.
            if (!started) {
                startLocationMonitoringAndSetButtonText();
            } else if (started && !resumed && !notFirstStart) {
                handleStartRun();
            } else {
                finishRun();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private void handleStartRun() {
        // Setting resumed is what lets locationAvailable start counting fixes.
        notFirstStart = true;
        resumed = true;
        btnPauseResume.setVisibility(View.VISIBLE);
        btnStart.setText("Finish Run");
        t = new Timer();
        initTimer();
    }

    private void startLocationMonitoringAndSetButtonText() {
        // This activity is the observer, so fixes arrive in locationAvailable; the map must
        // already be ready for the next step.
        locationMonitor = new LocationMonitor();
        locationMonitor.startLocationMonitoring(this,
                (LocationManager) getSystemService(Context.LOCATION_SERVICE));

        // start tracking
        try {
            mMap.setMyLocationEnabled(true);
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        started = true;
        btnStart.setText(R.string.run_start);
    }

    private void initTimer() {
        t.scheduleAtFixedRate(new TimerTask() {
            // Captured when the task is built, so each new timer measures from the moment of start
            // or resume.
            private long start = System.currentTimeMillis();

            @Override
            public void run() {
                synchronized (RunningActivity.this) {
                    // After a pause at totalTime 60000, five seconds after resuming this gives
                    // 65000.
                    time = System.currentTimeMillis() - start + totalTime;
                }
                // The task runs on the timer's thread, so views are touched only through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String time = initTimeStringInHoursOrMinutes(RunningActivity.this.time);
                        // Pace is milliseconds per mile: 600000 ms over 1609 m gives 600000 ms,
                        // shown as 10 minutes 0 seconds; the 0.01 floor keeps very short distances
                        // from dividing by almost nothing.
                        String pace = (totalDistanceInMeters > 0) ? initTimeStringInHoursOrMinutes((long)(RunningActivity.this.time / Math.max(0.01, totalDistanceInMeters / 1609.0F)))
                                : "";
                        tvTime.setText(String.format(getString(R.string.running_time), time));
                        tvLivePace.setText(String.format(getString(R.string.pace_live), pace));
                    }
                });
            }
        }, 0, 100);
    }

    // cuts out hours timing if duration is less than one hour
    private String initTimeStringInHoursOrMinutes(long time) {
        // Below one hour, 125000 ms gives 2 minutes, 5 seconds; at or above, 3725000 ms gives 1
        // hour, 2 minutes, 5 seconds.
        if(time < 3600000L)
            return String.format(Locale.US, getString(R.string.time_minutes),
                    TimeUnit.MILLISECONDS.toMinutes(time),
                    TimeUnit.MILLISECONDS.toSeconds(time) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));
        else
            return String.format(Locale.US, getString(R.string.time_hours),
                    TimeUnit.MILLISECONDS.toHours(time),
                    TimeUnit.MILLISECONDS.toMinutes(time) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time)),
                    TimeUnit.MILLISECONDS.toSeconds(time) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));
    }

    @OnClick(R.id.btnPauseResume)
    void pauseOrResume() {
        // Taps are ignored until GPS has been armed.
        if (started) {
            if (resumed) {
                stopTimerAndSaveTime();
                // The first fix after resuming starts a new segment, so the way covered while
                // paused is not counted.
                lastLocation = null;
                btnPauseResume.setText(R.string.resume);
            } else {
                btnPauseResume.setText(R.string.pause);

                // Reuses the manager kept by the monitor; fixes start flowing again, and the timer
                // resumes from the saved totalTime.
                locationMonitor.startLocationMonitoring(RunningActivity.this,
                        locationMonitor.getLocationManager());
                t = new Timer();
                initTimer();
            }
            // Flipped only after both branches finish, so locationAvailable sees the new state
            // from the next fix.
            resumed = !resumed;
        }
    }

    private void finishRun() {
        if (started) {
            Log.d("TAG_DEBUG", "finishing");
            // Stopping first makes totalTime hold the final elapsed time that goes into the Run.
            stopTimerAndSaveTime();

            uploadRunDataToFirebase(getUserString());

            finish();
        }
    }

    private void uploadRunDataToFirebase(String userString) {
        // The epoch-millisecond id keys both the run and its points, and RunInfoActivity parses it
        // back into the run's date.
        String runId = Long.toString(System.currentTimeMillis());
        Run newRun = new Run(totalTime, totalDistanceInMeters,
                getString(R.string.default_run_title), getUserString(), runId);

        FirebaseDatabase.getInstance().getReference()
                .child("users")
                .child(userString)
                .child("runs")
                .child(runId)
                .setValue(newRun);
        FirebaseDatabase.getInstance().getReference()
                .child("users")
                .child(userString)
                .child("locationArrays")
                .child(runId)
                .setValue(locationList);
    }

    @NonNull
    public static String getUserString() {
        // Replaces the characters that realtime database keys cannot contain with spaces, so
        // "j.doe" becomes "j doe"; it needs a signed-in user with a display name.
        return FirebaseAuth.getInstance().getCurrentUser().getDisplayName()
                .replace('.', ' ')
                .replace('#', ' ')
                .replace('$', ' ')
                .replace(']', ' ')
                .replace('[', ' ');
    }

    private void stopTimerAndSaveTime() {
        // Same lock as the timer thread's write, so the copy is not torn.
        synchronized (this) {
            totalTime = time;
        }
        locationMonitor.stopLocationMonitering();
        t.cancel();
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen mid-run stops the timer and the fixes, which would hold the activity.
        if (t != null) {
            t.cancel();
        }
        if (locationMonitor != null) {
            locationMonitor.stopLocationMonitering();
        }
        super.onDestroy();
    }

    @Override
    public void locationInfo(String msg) {
    }

    @Override
    public void locationAvailable(Location location) {
        // Fixes are dropped while paused or before the clock starts, and whenever the error radius
        // exceeds ACCURACY_IN_METERS.
        if(resumed && location.getAccuracy() <= ACCURACY_IN_METERS) {
            if (locationList.size() >= 1) {
                addNewLocationToListAndCalculateDistance(location);
            } else {
                // The first accepted fix starts the list at the current total, which is zero at
                // the first start.
                locationList.add(new MyLocation(location, totalDistanceInMeters /
                        1609.0F));
            }
            lastLocation = location;
            addLocationLineToMap(location);

            tvDistance.setText(String.format(getString(R.string.distance_meters),
                    new DecimalFormat("##.##").format(totalDistanceInMeters / 1609.0F)));
        }
    }

    private void addLocationLineToMap(Location location) {
        // add lines to line break up
        polylineOptions.add(new LatLng(location.getLatitude(), location.getLongitude()));
        // The map was cleared for every fix after the first, so the whole line is re-added each
        // time.
        mMap.addPolyline(polylineOptions);

        moveToLocation(new LatLng(location.getLatitude(), location.getLongitude()));
    }

    private void addNewLocationToListAndCalculateDistance(Location location) {
        // calculate distance between locations
        float dist_between_locations = (lastLocation == null) ? 0 : lastLocation.distanceTo(location);

        totalDistanceInMeters += dist_between_locations;

        locationList.add(new MyLocation(location, totalDistanceInMeters / 1609.0F));

        // Clearing here, before addLocationLineToMap redraws, leaves only one copy of the line on
        // the map.
        mMap.clear();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Satellite view is set once; tracking and drawing begin later, from the start button and
        // the fixes.
        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
    }

    private void moveToLocation(LatLng location) {
        // Follows each accepted fix at zoom 18.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                location, 18));
    }
}
