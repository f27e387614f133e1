/*
 * Shows one saved run that arrives as the parcelable extra TAG_RUN: its title, user, start date
 * and distance in miles are filled in at creation. When the map is ready, onMapReady reads the
 * run's points once from the realtime database under users/<uid>/locationArrays/<runId>. That
 * callback first sorts the points and draws them as a red route, then plots altitude against
 * distance and totals the climb from the same sorted list. Tapping the user name opens
 * ProfileActivity for the run's uid.
 */
package hu.valvorix.andriod.finalproject;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import hu.valvorix.andriod.finalproject.data.Run;
import hu.valvorix.andriod.finalproject.location.MyLocation;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

public class RunInfoActivity extends AppCompatActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    private Run run;
    /**
     * Filled only by the one-time database read; displayRouteOnMap sorts it in place, and the
     * elevation plot reads it afterwards in that sorted order.
     */
    private LinkedList<MyLocation> locationList;
    /**
     * Sum of climbs only, so descents never lower it; it is reset to zero at the start of every
     * plot build.
     */
    private double totalElevation;
    private PolylineOptions polylineOptions;

    @BindView(R.id.userName)
    TextView tvName;

    @OnClick(R.id.userName)
    void clickProfileName(){
        // The extra carries the same uid that tvName shows, so the profile opened always matches
        // the visible name.
        Intent i = new Intent(RunInfoActivity.this, ProfileActivity.class);
        i.putExtra("TAG_USERNAME", run.getUid());
        startActivity(i);
    }

    @BindView(R.id.tvDate)
    TextView tvDate;

    @BindView(R.id.tvElevationTotal)
    TextView tvElevationTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_info);

        ButterKnife.bind(this);
        locationList = new LinkedList<>();
        polylineOptions = new PolylineOptions();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        // receive run object from intent
        run = getIntent().getParcelableExtra("TAG_RUN");
        // run must be present: without the TAG_RUN extra this call throws NullPointerException
        // before any view is filled.
        Log.d("TAG_DEBUG", run.toString());

        // set the title to the run title
        setTitle(run.getTitle());
        // The label shows the uid itself, which is also the key used under users for the database
        // read.
        tvName.setText(run.getUid());

        // set text views
        tvDate.setText(new SimpleDateFormat(getString(R.string.simple_date_pattern), Locale.getDefault()).format(new Date(Long.parseLong(run.getRunId()))));

        // The date line above parses runId as epoch milliseconds, which is how RunningActivity
        // names runs, so a non-numeric id throws NumberFormatException. The points are loaded
        // from onMapReady, because the load's callback draws on mMap.

        ((TextView) findViewById(R.id.tvRunDistance)).setText(
                String.format(getString(R.string.distance_miles), new DecimalFormat("##.##").format(run.getDistanceInMeters() / 1609.0F)));
        // Requested last, so every text view above is already set before onMapReady starts the
        // point load.
        mapFragment.getMapAsync(this);
    }

    /**
     * Builds one line series of (distance, altitude) points, tracks the lowest and highest
     * altitude for the y range, and adds up every rise between consecutive points.
     */
    private void initElevationPlot() {
        // graph view for elevation
        GraphView graph = findViewById(R.id.graphView);
        totalElevation = 0;

        // With no points nothing is added: the graph stays blank and tvElevationTotal keeps
        // whatever the layout gave it.
        if(locationList.size() > 0) {
            // Seeding with the first point's altitude makes the first loop pass add zero climb.
            double lastAltitude = locationList.getFirst().getAltitude();

            // Starting extremes of 10000 and 0 are narrowed by each point in the loop.
            double lowestAltitude = 10000;
            DataPoint[] values = new DataPoint[locationList.size()];
            double highestAltitude = 0;

            // create data points for the graph
            int index = 0;
            for (MyLocation location : locationList) {
                // The x value is the point's stored distance, which lines up with the mile axis
                // set in initGraphViewBounds.
                values[index] = new DataPoint(location.getDistance(), location.getAltitude());

                // determine the highest and lowest altitude points
                if (location.getAltitude() > highestAltitude) {
                    highestAltitude = location.getAltitude();
                }
                if (location.getAltitude() < lowestAltitude) {
                    lowestAltitude = location.getAltitude();
                }

                // calculate total elevation gain
                if(location.getAltitude() > lastAltitude) {
                    totalElevation += (location.getAltitude() - lastAltitude);
                }
                lastAltitude = location.getAltitude();

                index++;
            }

            // update total elevation
            tvElevationTotal.setText(String.format(getString(R.string.elev_text), new DecimalFormat("####.##").format(totalElevation)));

            LineGraphSeries<DataPoint> series = new LineGraphSeries<>(values);
            graph.addSeries(series);

            // Ten units of padding on each side: altitudes from 95 to 130 give a y range of 85 to
            // 140.
            initGraphViewBounds(graph, highestAltitude + 10, lowestAltitude - 10);

            initGraphScrollableOptions(graph);
        }
    }

    private void initGraphScrollableOptions(GraphView graph) {
        // Both axes are fixed by hand, so scrolling and pinch zoom on both are what let the user
        // look past the initial window.
        graph.getViewport().setScrollable(true);
        graph.getViewport().setScrollableY(true);

        // set manual zooming
        graph.getViewport().setScalable(true);
        graph.getViewport().setScalableY(true);
    }

    private void initGraphViewBounds(GraphView graph, double maxHeight, double minHeight) {
        // set bounds and axis
        graph.getViewport().setXAxisBoundsManual(true);
        graph.getViewport().setMinX(0);
        // The x axis ends at the run's total distance in miles: 5000 m / 1609 ≈ 3.11.
        graph.getViewport().setMaxX(run.getDistanceInMeters() / 1609.0F);

        graph.getViewport().setYAxisBoundsManual(true);
        graph.getViewport().setMinY(minHeight);
        graph.getViewport().setMaxY(maxHeight);
    }

    /**
     * Reads the same path that RunningActivity writes the location list to, using a single-value
     * listener, so later changes to it are not picked up.
     */
    private void initLocationList() {
        FirebaseDatabase.getInstance().getReference()
                .child("users")
                .child(run.getUid())
                .child("locationArrays")
                .child(run.getRunId())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot locationSnapshot : dataSnapshot.getChildren()) {
                            // Firebase maps each child onto a MyLocation object; children are
                            // appended in the order the snapshot returns them.
                            MyLocation myLocation = locationSnapshot.getValue(MyLocation.class);
                            locationList.add(myLocation);
                        }

                        // The route goes first because it sorts locationList in place; the plot
                        // then reads the sorted list.
                        displayRouteOnMap();
                        initElevationPlot();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {}
                });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // mMap is set before the load starts, so the load's callback can always draw on it.
        mMap = googleMap;
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setAllGesturesEnabled(true); // enables interaction with map to allow user to touch route, pinch to zoom in and out
        initLocationList();
    }

    private void displayRouteOnMap() {
        // Uses MyLocation's natural ordering, so the line joins points in that order rather than
        // in the order they were read.
        Collections.sort(locationList);

        for (MyLocation myLocation : locationList) {
            polylineOptions.add(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));

            polylineOptions.width(5f).color(Color.RED);
        }

        // An empty list still adds a polyline, just one with no points.
        mMap.addPolyline(polylineOptions);

        // The camera moves only when there is a point, centring on the first one after sorting at
        // zoom 16.
        if (locationList.size() > 0) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                    locationList.get(0).getLatitude(), locationList.get(0).getLongitude()), 16));
        }
    }
}
