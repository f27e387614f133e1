/*
 * Decides whose runs to show once in onCreate, then on every resume reads that runner's runs once
 * from the database and rebuilds the list from scratch. userName and runsAdapter are set in
 * onCreate and used by onResume and the click listeners, so they rely on Android calling onCreate
 * first. Tapping a row sends that row's Run, parcelled, to RunInfoActivity, and the button opens
 * RunningActivity to record a new run.
 */
package hu.valvorix.andriod.finalproject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import hu.valvorix.andriod.finalproject.data.Run;

/**
 * A runner's profile and the app's launcher: the runs saved under users/<name>/runs and a button
 * that starts a new run. The runner comes from the "TAG_USERNAME" extra, or is the signed-in user.
 */
public class ProfileActivity extends AppCompatActivity {

    private String userName;
    private ArrayAdapter<Run> runsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        userName = getIntent().getStringExtra("TAG_USERNAME");
        if (userName == null) {
            // getUserString turns the signed-in name into a database key; the tests show
            // "a.b#c$d[e]f" becoming "a b c d e f", and runs are stored under that key.
            userName = RunningActivity.getUserString();
        }
        setTitle(userName);

        // simple_list_item_1 shows each Run's toString, e.g. "Morning: 2.00 mi in 600 s" for 3218
        // m in 600000 ms.
        runsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView lvRuns = findViewById(R.id.lvRuns);
        lvRuns.setAdapter(runsAdapter);
        lvRuns.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(ProfileActivity.this, RunInfoActivity.class);
                // This works because Run is Parcelable, and positions match rows because the
                // adapter is the list's only data; RunInfoActivity reads it back as "TAG_RUN".
                i.putExtra("TAG_RUN", runsAdapter.getItem(position));
                startActivity(i);
            }
        });

        findViewById(R.id.btnNewRun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProfileActivity.this, RunningActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again each time, so a run that was just finished shows.
        FirebaseDatabase.getInstance().getReference()
                .child("users")
                .child(userName)
                .child("runs")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Clearing first keeps repeated resumes from stacking duplicate rows; rows
                        // follow the order in which the snapshot gives its children.
                        runsAdapter.clear();
                        for (DataSnapshot runSnapshot : dataSnapshot.getChildren()) {
                            runsAdapter.add(runSnapshot.getValue(Run.class));
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {}
                });
    }
}
