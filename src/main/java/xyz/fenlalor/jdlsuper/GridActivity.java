/*
 * Main screen: shows the latest delhi and mumbai draws of the current day and opens ResultActivity
 * for a game chosen from the drawer or a tapped view. onCreate zeroes the calendar to local
 * midnight, binds the views and ads, and calls loadAllGameResults; onResume calls setDatabase
 * again. setDatabase attaches Firebase listeners whose snapshots become sorted time-to-number
 * maps, handed to processDelhiResults or processMumbaiResults to fill the number, time and
 * next-draw text. The references and listeners are kept in fields so they can be detached before
 * reattaching and in onDestroy. A rewarded video ad is loaded in onCreate, and closing or
 * completing it starts GridActivity again.
 */
package xyz.fenlalor.jdlsuper;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.RequestQueue;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;

public class GridActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, RewardedVideoAdListener {
    /**
     * Always "GridActivity", even in ResultActivity, because it reads the class literal rather
     * than getClass().
     */
    private String LOGGING_TAG  = GridActivity.class.getSimpleName();
    private RequestQueue requestQueue;
    /**
     * Created in the constructor and zeroed to midnight in onCreate, then only read: its millis
     * form the day segment of both database paths.
     */
    private Calendar calendar;
    /**
     * Number, draw time and next-draw text for each game; in this class only the delhi and mumbai
     * sets are written.
     */
    private TextView delhiNum,delhiTime,delhiNext;
    private TextView mumbaiNum,mumbaiTime,mumbaiNext;

    private TextView hyderabadNum,hyderabadTime,hyderabadNext;
    private TextView kolkataNum,kolkataTime,kolkataNext;
    private TextView sharjahNum,sharjahTime,sharjahNext;
    private TextView minarNum,minarTime,minarNext;
    private TextView textMessage;

    private AdView mAdview2;
    private AdView mAdview3;
    private AdView mAdview4;
    private AdView mAdView1;



    private FirebaseDatabase firebaseDatabase;
    /**
     * Kept together with their listeners so removeDatabaseListeners detaches exactly what
     * setDatabase attached.
     */
    private DatabaseReference delhiReference,mumbaiReference;
    private ValueEventListener delhiListener,mumbaiListener;
    /**
     * Loaded in onCreate and shown by displayAd; this activity is its listener.
     */
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Does nothing while the ad is still loading or has failed to load. ResultActivity calls this
     * on back press.
     */
    public void displayAd() {
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();

        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * onRewardedVideoCompleted also starts GridActivity; each of the two callbacks that fires
     * starts one.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        startGridActivityAfterAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {
        startGridActivityAfterAd();
    }

    public GridActivity() {
        // Taken at construction, so the date is the day this activity object was created; later
        // code never advances it.
        calendar = Calendar.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Must be set before loadAllGameResults below, which builds references from it.
        firebaseDatabase  = FirebaseDatabase.getInstance();

// reset hour, minutes, seconds and millis
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // HOUR is the 12-hour field, so AM_PM must also be AM for the result to be 00:00 rather
        // than 12:00 noon.
        calendar.set(Calendar.AM_PM, Calendar.AM);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        delhiNum =findViewById(R.id.game_delhi_num);
        delhiTime =findViewById(R.id.game_delhi_time);
        delhiNext =findViewById(R.id.game_delhi_next);

        mumbaiNum =findViewById(R.id.game_mumbai_num);
        mumbaiTime =findViewById(R.id.game_mumbai_time);
        mumbaiNext =findViewById(R.id.game_mumbai_next);

        kolkataNum =findViewById(R.id.game_kolkata_num);
        kolkataTime =findViewById(R.id.game_kolkata_time);
        kolkataNext =findViewById(R.id.game_kolkata_next);

        hyderabadNum =findViewById(R.id.game_hyderabad_num);
        hyderabadTime =findViewById(R.id.game_hyderabad_time);
        hyderabadNext =findViewById(R.id.game_hyderabad_next);

        sharjahNum =findViewById(R.id.game_sharjah_num);
        sharjahTime =findViewById(R.id.game_sharjah_time);
        sharjahNext =findViewById(R.id.game_sharjah_next);

        minarNum =findViewById(R.id.game_minar_num);
        minarTime =findViewById(R.id.game_minar_time);
        minarNext =findViewById(R.id.game_minar_next);
        textMessage =findViewById(R.id.text_message);
        // Attaches the listeners now; onResume follows onCreate in the lifecycle and calls
        // setDatabase again, which replaces them.
        loadAllGameResults();
        // The ads SDK is initialized before the banner and rewarded loads below.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView1 = findViewById(R.id.adView1);
        mAdview2 = findViewById(R.id.adView2);
        mAdview3 = findViewById(R.id.adView3);
        mAdview4 = findViewById(R.id.adView4);
        // One request object is reused for all four banners.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest);
        mAdview2.loadAd(adRequest);
        mAdview3.loadAd(adRequest);
        mAdview4.loadAd(adRequest);

        // The listener is this activity, so the callbacks above decide what happens after the ad.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build());


    }

    @Override
    public void onBackPressed() {
        // Default back handling; ResultActivity overrides this to try the rewarded ad first.
        super.onBackPressed();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // R.menu.grid is also inflated by ResultActivity, which handles the same item ids
        // differently.
        getMenuInflater().inflate(R.menu.grid, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Refresh reattaches both listeners, which deliver the day's current data again.
        if (id == R.id.action_refresh)
        {
            loadAllGameResults();
            return true;

        }
        // Share falls through to the superclass result instead of returning true.
        if(id == R.id.action_settings)
        {
            shareApp();
        }

        return super.onOptionsItemSelected(item);
    }



    /**
     * Takes a View so it can serve as a click handler; the view is ignored, and ResultActivity
     * passes a new empty View.
     */
    public void startGridActivity(View view)
    {
        startGridActivityAfterAd();
    }

    public void startGridActivityAfterAd()
    {
        // Starts a GridActivity with the NEW_TASK flag; this instance is not finished here.
        Intent intent = new Intent(this, GridActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        String gameName = getString(R.string.game_delhi);
        String game  = "delhi";
        int id = item.getItemId();

        // Any id not matched below keeps the delhi defaults set above.
        if (id == R.id.nav_delhi) {
            gameName = getString(R.string.game_delhi);;
        } else if (id == R.id.nav_mumbai) {
            game  = "mumbai";
            gameName = getString(R.string.game_mumbai);;
        } else if (id == R.id.nav_hyderabad)
        {
            game  = "hyderabad";
            gameName = getString(R.string.game_hyderabad);;

        } else if (id == R.id.nav_kolkata) {
            game  = "kolkata";
            gameName = getString(R.string.game_kolkata);;
        } else if (id == R.id.nav_sharjah) {
            game  = "sharjah";
            gameName = getString(R.string.game_sharjah);;
        } else if (id == R.id.nav_minar) {
            game  = "minar";
            gameName = getString(R.string.game_minar);;
        }

        // nav_9 shares the app; every other id, including unmatched ones, opens results for the
        // game picked above, which is delhi by default.
        if (id == R.id.nav_9) {
            shareApp();
        } else {
            showResultsActivity(game,gameName);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Closes the left drawer at once, without animation.
        drawer.closeDrawer(Gravity.LEFT,false);
        return true;
    }

    /**
     * Maps a tapped game view's id to the database key and display name; ids not in the switch
     * open delhi.
     */
    public void openResultsActivity(View view)
    {
        int id = view.getId();
        String gameName = getString(R.string.game_delhi);
        String game  = "delhi";
        switch (id)
        {
            case R.id.game_delhi:
                gameName = getString(R.string.game_delhi);;
            break;
            case R.id.game_hyderabad:
                game  = "hyderabad";
                gameName = getString(R.string.game_hyderabad);;
                break;
            case R.id.game_kolkata:
                game  = "kolkata";
                gameName = getString(R.string.game_kolkata);;
                break;
            case R.id.game_mumbai:
                game  = "mumbai";
                gameName = getString(R.string.game_mumbai);;
                break;
            case R.id.game_sharjah:
                game  = "sharjah";
                gameName = getString(R.string.game_sharjah);;
                break;
            case R.id.game_minar:
                game  = "minar";
                gameName = getString(R.string.game_minar);;
                break;
        }
                showResultsActivity(game,gameName);

    }

    /**
     * ResultActivity reads these two extras; "game" becomes the first segment of its database
     * path.
     */
    private void showResultsActivity(String game,String gameName) {
        Intent intent = new Intent(this,ResultActivity.class);
        intent.putExtra("game",game);
        intent.putExtra("name",gameName);
        startActivity(intent);

    }


    /**
     * Keys are millis strings in TreeMap string order, and each key earlier than now overwrites
     * number and time, so the last past key wins. With keys "1000", "2000" and "9000" and now at
     * 5000, it shows the value at "2000" with time 2000. For keys with the same digit count, this
     * string order is also chronological.
     */
    private void processDelhiResults(TreeMap<String,Integer> numbersByTime)
    {
        Log.d(LOGGING_TAG,"processDelhiResults = "+numbersByTime);
        // time starts as now and number as 0, so an empty map, or a day holding only future keys,
        // shows "00" at the current time.
        long time =System.currentTimeMillis();
        long cTime =System.currentTimeMillis();
        long number=0;

        for (String key: numbersByTime.keySet()) {
   long k =Long.valueOf(key);
   if(cTime >k)
   {
    number = numbersByTime.get(key);
    time = k;
   }
        }

       // Pads single digits: 7 shows as "07" and 23 as "23".
       String n =  number<10? "0"+number:number+"";
        delhiNum.setText(n);
        Date date = new Date(time);

        // hh:mm aa formats with the device's default time zone and locale.
        SimpleDateFormat simple = new SimpleDateFormat("hh:mm aa");
        String n_time  =simple.format(date);
        delhiTime.setText(n_time);
        // The next draw is 15 minutes (900,000 ms) after the shown one, so a draw at 10:45 AM
        // gives "Next Result -11:00 AM".
        long nmillis = time + (60*1000*15);
        Date ndate = new Date(nmillis);
        String m_time  =  simple.format(ndate);
        delhiNext.setText("Next Result -"+m_time);

    }
    /**
     * Same as processDelhiResults, but the next time is 30 minutes after the last draw.
     */
    private void processMumbaiResults(TreeMap<String,Integer> numbersByTime)
    {
        long time =System.currentTimeMillis();
        long cTime =System.currentTimeMillis();
        long number=0;

        for (String key: numbersByTime.keySet()) {
            long k =Long.valueOf(key);
            if(cTime >k)
            {
                number = numbersByTime.get(key);
                time = k;
            }
        }

        String n =  number<10? "0"+number:number+"";
        mumbaiNum.setText(n);

        Date date = new Date(time);
        SimpleDateFormat simple = new SimpleDateFormat("hh:mm aa");
        String n_time  = simple.format(date);
        mumbaiTime.setText(n_time);

        // 30 minutes is 1,800,000 ms, so a draw at 10:30 AM gives "Next Result -11:00 AM".
        long nmillis = time + (60*1000*30);
        Date ndate = new Date(nmillis);
        String m_time  = simple.format(ndate);
        mumbaiNext.setText("Next Result -"+m_time);

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; setDatabase replaces the listeners that it added before.
        setDatabase();

    }

    /**
     * Listens on delhi/<midnight millis> and mumbai/<midnight millis>. The midnight comes from
     * onCreate, so the day does not advance until the activity is recreated. Each listener fires
     * once with the current data, then again on every change, until the next call or onDestroy
     * removes it.
     */
    private void setDatabase()
    {
        // Runs first so that repeated calls from onResume or the refresh item do not stack
        // listeners.
        removeDatabaseListeners();
        // Assigns the field and the local together; removeDatabaseListeners later uses the field.
        DatabaseReference  databaseReference  = delhiReference = firebaseDatabase.getReference("delhi/"+calendar.getTimeInMillis());

       delhiListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Rebuilt from scratch on every event, since each snapshot carries the whole day's
                // node; child keys are parsed as millis later.
                TreeMap<String,Integer> numbersByTime = new TreeMap<>();
                for (DataSnapshot data:dataSnapshot.getChildren()) {
                    numbersByTime.put(data.getKey(),data.getValue(Integer.class));
                }
                Log.d("numbersByTime","numbersByTime = "+numbersByTime);
                processDelhiResults(numbersByTime);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });




        // Same pattern as delhi, using the mumbai path and its own reference and listener fields.
        databaseReference  = mumbaiReference = firebaseDatabase.getReference("mumbai/"+calendar.getTimeInMillis());

       mumbaiListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                TreeMap<String,Integer> numbersByTime = new TreeMap<>();
                for (DataSnapshot data:dataSnapshot.getChildren()) {
                    numbersByTime.put(data.getKey(),data.getValue(Integer.class));
                }
                Log.d("numbersByTime","numbersByTime = "+numbersByTime);
                processMumbaiResults(numbersByTime);


            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });





    }


    /**
     * Removes the listeners that setDatabase last added, if it has run.
     */
    private void removeDatabaseListeners()
    {
        // Checking delhiListener alone suffices because setDatabase sets both references and both
        // listeners in one pass.
        if (delhiListener != null) {
            delhiReference.removeEventListener(delhiListener);
            mumbaiReference.removeEventListener(mumbaiListener);
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches first, so neither listener writes into this activity's views after it is gone.
        removeDatabaseListeners();
        super.onDestroy();
    }

    private void loadAllGameResults()
    {
        // Reloading is only reattaching the listeners.
        setDatabase();
    }

    public void shareApp()
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The shared text ends with a link built from this app's package name.
        intent.putExtra(Intent.EXTRA_TEXT, "Click the link to download the app and enjoy unlimited  https://play.google.com/store/apps/details?id="+getPackageName() );
        intent.setType("text/plain");
        // Wrapped in a chooser, so the user picks the target app each time.
        startActivity(Intent.createChooser(intent,"Share On"));

    }


}
