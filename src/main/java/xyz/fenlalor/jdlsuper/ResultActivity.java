/*
 * Shows one game's draws for a chosen day as a list, with a date button that switches days.
 * Because it extends GridActivity, super.onCreate first runs the full grid setup (layout,
 * listeners, ads) before this class swaps in activity_result. The inherited onResume still
 * attaches GridActivity's delhi and mumbai listeners. The game key and display name come from the
 * intent, and this activity listens on <game>/<midnight millis>. Each snapshot becomes GameModel
 * rows through loadGameResults and is shown by a new GameModelAdapter, and picking a date moves
 * the listener to that day's path.
 */
package xyz.fenlalor.jdlsuper;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.RequestQueue;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

public class ResultActivity extends GridActivity implements ValueEventListener {
    ListView listView;
    TextView textView;
    Button btnDate;
    private RequestQueue requestQueue;
    /**
     * Separate from GridActivity's private calendar. It is declared before the three selected
     * fields because their initializers read it.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * These seed the picker with today; onDateSet updates them, so reopening the picker starts on
     * the last chosen day.
     */
    int selectedDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH),selectedMonth = calendar.get(Calendar.MONTH),selectedYear = calendar.get(Calendar.YEAR);
    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {

    }

    /**
     * Fires for whichever day's path is currently listened to; each snapshot holds that whole day.
     */
    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        TreeMap<String,Integer> numbersByTime = new TreeMap<>();
        for (DataSnapshot data:dataSnapshot.getChildren()) {
            numbersByTime.put(data.getKey(),data.getValue(Integer.class));
        }
        Log.d("numbersByTime","numbersByTime = "+numbersByTime);
        loadGameResults(numbersByTime);
    }


    List<GameModel> gameModelList;

    /**
     * Lists every key earlier than now, in TreeMap string order, formatted as hh:mm aa. On a past
     * date every key is earlier, so all draws are listed. Each call installs a new adapter over a
     * fresh list.
     */
    private void loadGameResults(TreeMap<String,Integer> numbersByTime)
    {
        gameModelList = new ArrayList<>();

            SimpleDateFormat simple = new SimpleDateFormat("hh:mm aa");


        long cTime =System.currentTimeMillis();

        for (String key: numbersByTime.keySet()) {
            long k =Long.valueOf(key);

            if(cTime >k)
            {
                String d = simple.format(new Date(k));
                Integer number = numbersByTime.get(key);

                // The number passes to GameModel as text, so 5 is shown as "05".
                gameModelList.add(new GameModel(d,number+""));
            }
        }

        GameModelAdapter gameModelAdapter = new GameModelAdapter(this, 0, gameModelList);
        listView.setAdapter(gameModelAdapter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs GridActivity.onCreate, including its layout, listeners and ad loads, before this
        // layout replaces the grid one.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        // This class's own field, separate from GridActivity's private one.
        firebaseDatabase  = FirebaseDatabase.getInstance();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // earliest selectable date: January 1st, two years back
        minCalendar.set(selectedYear-2,Calendar.JANUARY,1);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        textView =findViewById(R.id.same_data);
        listView = findViewById(R.id.listView);
        // Expects the "game" and "name" extras set by showResultsActivity.
        mainIntent = getIntent();

        game =mainIntent.getStringExtra("game");
        gameName = mainIntent.getStringExtra("name");

        textView.setText(gameName);



        btnDate=findViewById(R.id.btnGetResult);



        // Same midnight reset as GridActivity: setting HOUR together with AM_PM gives 00:00 today.
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.AM_PM, Calendar.AM);

        long s = calendar.getTimeInMillis();
        Date date = new Date(s);
        SimpleDateFormat simple = new SimpleDateFormat("dd-MM-yyyy");
        String date_time  =simple.format(date);
        btnDate.setText(date_time);
        // The first listener is attached here; onDateSet later moves it to other days.
        databaseReference  = firebaseDatabase.getReference(game+"/"+calendar.getTimeInMillis());

        databaseReference.addValueEventListener(this);
        btnDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                DatePickerDialog datePickerDialog = new DatePickerDialog(ResultActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {

                                // monthOfYear is 0-based, like Calendar.MONTH, so it is stored and
                                // applied unchanged.
                                selectedDayOfMonth = dayOfMonth;
                                selectedMonth = monthOfYear;
                                selectedYear = year;
                                 // set selected date into Text View

                                Calendar  cal = Calendar.getInstance();
                                // cal starts from the current moment, so the time fields below
                                // must be cleared to reach that day's midnight.
                                cal.set(Calendar.YEAR,year);
                                cal.set(Calendar.MONTH,monthOfYear);
                                cal.set(Calendar.DAY_OF_MONTH,dayOfMonth);

                                cal.set(Calendar.HOUR, 0);
                                cal.set(Calendar.MINUTE, 0);
                                cal.set(Calendar.SECOND, 0);
                                cal.set(Calendar.MILLISECOND, 0);
                                cal.set(Calendar.AM_PM, Calendar.AM);

                                long s = cal.getTimeInMillis();
                                Date date = new Date(s);
                                SimpleDateFormat simple = new SimpleDateFormat("dd-MM-yyyy");
                                String date_time  =simple.format(date);
                                btnDate.setText(date_time);
                                 // Stops listening on the day shown before and loads the chosen
                                 // day from <game>/<its midnight millis>.
                                 databaseReference.removeEventListener(ResultActivity.this);
                                 databaseReference  = firebaseDatabase.getReference(game+"/"+cal.getTimeInMillis
                                         ());
                                 databaseReference.addValueEventListener(ResultActivity.this);

                            }
                        }, selectedYear, selectedMonth, selectedDayOfMonth);

                // Allowed dates run from minCalendar to today's midnight.
                datePickerDialog.getDatePicker().setMinDate(minCalendar.getTimeInMillis());
                datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());

                datePickerDialog.show();

            }
        });

    }

    /**
     * Reassigned on each date pick; onDestroy detaches this activity from whichever reference is
     * current.
     */
    DatabaseReference databaseReference ;
    FirebaseDatabase firebaseDatabase;
    String game;
    /**
     * Its date is set in onCreate, while its time of day stays at the moment this object was
     * built.
     */
    Calendar minCalendar = Calendar.getInstance();
    Intent mainIntent;

    @Override
    protected void onDestroy() {
        // Removes only the listener on the current day's reference; GridActivity.onDestroy then
        // detaches the delhi and mumbai listeners.
        databaseReference.removeEventListener(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Shows the rewarded ad only if it has loaded; its close or completion callbacks in
        // GridActivity start GridActivity, and the back press still proceeds below.
        super.displayAd();

        super.onBackPressed();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_refresh)
        {
            // Refresh here opens GridActivity, passing a throwaway View because the method ignores
            // it.
            startGridActivity(new View(this));
            return true;

        }
        if(id == R.id.action_settings)
        {
            shareApp();
            // Unlike in GridActivity, share returns true here.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.grid, menu);
        return true;
    }

    /**
     * Display name from the intent, shown in textView.
     */
    String gameName;




}
