/*
 * Shows a three-tab screen (home, races, videos) backed by a ViewPager whose tabs and pages stay
 * in step. On creation it subscribes to a messaging topic, fetches and stores a push token if none
 * is saved, and asks for storage permission before any data loads. Loading runs on a background
 * thread: races come from one endpoint and the top three drivers and constructors from another,
 * filling the shared fields races, drivers, constructors, offset and streamingUrl. Only after that
 * does returnRes, on the UI thread, attach the pager adapter, whose fragments are built from those
 * fields.
 */
package com.dravetor.gpresults;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class Races extends MyAppCompatActivity {
    FragmentAppHome appHomeFragment;
    FragmentRacesHome racesHome;
    VideosFragment videosFragment;
    ExpandableHeightListView list;
    ArrayList<Race> races;
    /**
     * Index into races of the race the home tab features; it is set from the server response and
     * also passed to the races tab.
     */
    int offset = 0;
    ViewPager pager;
    MyPagerAdapter pagerAdapter;
    TabLayout tabLayout;
    /**
     * Request code matched in onRequestPermissionsResult to resume loading.
     */
    public static final int REQUEST_WRITE_STORAGE = 112;
    private ArrayList<DriverStandingsItem> drivers;
    private ArrayList<DriverStandingsItem> constructors;
    ImageLoader imageLoader;
    /**
     * Stays empty until getData reads it from the races response.
     */
    String streamingUrl = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_races);
        super.onCreate(savedInstanceState);
        drivers = new ArrayList<DriverStandingsItem>();
        races = new ArrayList<Race>();
        constructors = new ArrayList<>();
        imageLoader = new ImageLoader(this);
        pager = (ViewPager)findViewById(R.id.viewPager);
        tabLayout = (TabLayout)findViewById(R.id.tab_layout);
        tabLayout.setTabTextColors(ContextCompat.getColor(getApplicationContext(), R.color.tab_color1), ContextCompat.getColor(getApplicationContext(), R.color.tab_color2));
        loadAd(R.id.adView);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.addTab(tabLayout.newTab().setText("Home"));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.label_races)));
        tabLayout.addTab(tabLayout.newTab().setText("Videos"));
        // Replaces each of the three tabs just added with an inflated TextView styled at 18sp in
        // the bold app font.
        for (int i=0; i < tabLayout.getTabCount(); i++) {
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tv.setTypeface(AppGPResults.fontbold);
            tabLayout.getTabAt(i).setCustomView(tv);
        }
        // Swiping the pager updates the selected tab here, and tapping a tab moves the pager in
        // onTabSelected, so the two stay in step.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Messaging setup errors are only printed, so the permission request and data loading
        // below still run.
        try {
            // The result of the topic subscription is not read, so a failure has no visible effect.
            FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.default_notification_channel_id)).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                }
            });
            // A token is fetched only when none is stored; once saved, later launches skip this
            // step.
            if (AppGPResults.preferences.getString("FCMToken", "").isEmpty()) {
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                            @Override
                            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                                // On failure nothing is stored, so the fetch is tried again on the
                                // next launch.
                                if (!task.isSuccessful()) {
                                    Log.w("Firebase", "getInstanceId failed", task.getException());
                                    return;
                                }
                                String token = task.getResult().getToken();
                                SharedPreferences.Editor ed = AppGPResults.preferences.edit();
                                ed.putBoolean("FCMRegistered", true);
                                ed.putString("FCMToken", token);
                                // commit writes the preferences synchronously before the token is
                                // sent to the server.
                                ed.commit();
                                MyFirebaseMessagingService.sendRegistrationToServer(token);
                            }
                        });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Data loading waits for write-storage permission; without it, loading is deferred to the
        // permission callback.
        if (!hasPermission())
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
        else
            runCargaDatos();
    }
    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case REQUEST_WRITE_STORAGE :
                // Loading starts only if the first result is a grant; on denial only a toast is
                // shown and the pager never gets an adapter.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                    runCargaDatos();
                else {
                    Toast.makeText(
                            getApplicationContext(),
                            "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission",
                            Toast.LENGTH_LONG).show();
                }
            // The storage case falls through to default, which just breaks.
            default:
                break;
        }
    }
    private void runCargaDatos() {
        // getData runs off the UI thread because it makes blocking HTTP requests; the progress bar
        // shown next is hidden in returnRes.
        Thread thread = new Thread(null, cargadatos, "MagentoBackground");
        thread.start();
        showProgressBar();
    }
    private Runnable cargadatos = new Runnable() {
        public void run() {
            getData();
        }
    };
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if(id == R.id.action_standings){
            // The standings menu item opens MainActivity; all items, this one included, are then
            // passed to the base class.
            Intent i = new Intent(this,MainActivity.class);
            startActivity(i);
        }
        return super.onOptionsItemSelected(item);
    }
    private void getData(){
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // The device model is sent as the only request parameter.
            params.put("model", Utils.getDeviceName());
            JSONParser jParser = new JSONParser();
            JSONObject o = jParser.makeHttpRequest(Utils.BASEURL + "races.php", "GET", params);
            // A missing key makes getString or getInt throw, which abandons the whole load and
            // reaches showError.
            streamingUrl = o.getString("streamingurl");
            JSONArray jsonRacesArray = o.getJSONObject("MRData").getJSONObject("RaceTable").getJSONArray("Races");
            offset = o.getInt("offset");
            // Date and time are joined with a space and read as GMT, with Z matched as a literal;
            // for example "2019-03-17" and "05:10:00Z" give 05:10 GMT on that day.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss'Z'");
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            if(jsonRacesArray.length()>0){
                for (int i = 0; i < jsonRacesArray.length(); i++) {
                    JSONObject e = jsonRacesArray.getJSONObject(i);
                    JSONObject c = e.getJSONObject("Circuit");
                    JSONObject l = c.getJSONObject("Location");
                    Location loc = new Location(l.getDouble("lat"), l.getDouble("long"), l.getString("locality"), l.getString("country"), l.getString("flag"));
                    Circuit cir = new Circuit(c.getString("circuitId"), c.getString("circuitName"), c.getDouble("length"), loc, c.getString("record"), c.getString("recordman"), c.getInt("laps"));
                    // Only the race date comes from the response; the four other date arguments
                    // are all filled with the current time.
                    Race r = new Race(e.getInt("season"), e.getInt("round"), e.getString("raceName"), format.parse(e.getString("date") + " " + e.getString("time")), Calendar.getInstance().getTime(), Calendar.getInstance().getTime(), Calendar.getInstance().getTime(), Calendar.getInstance().getTime(), cir);
                    ArrayList<Tyre> t = new ArrayList<Tyre>();
                    JSONArray tyres = e.getJSONArray("Tyres");
                    for (int j = 0; j < tyres.length(); j++) {
                        JSONObject o1 = tyres.getJSONObject(j);
                        // Tyre ids are lowercased and the third argument is left empty.
                        Tyre tyr = new Tyre(o1.getString("id_tyre").toLowerCase(), o1.getString("name"), "", o1.getString("description"));
                        t.add(tyr);
                    }
                    r.setTyres(t);
                    // Races are appended to the list created in onCreate, which is not cleared
                    // first.
                    races.add(r);
                }
            }
            HashMap<String, String> params1 = new HashMap<String, String>();
            // Season is sent as -1, as the server expects here.
            params1.put("season", "-1");
            JSONObject oResult = jParser.makeHttpRequest(Utils.BASEURL + "standings.php", "GET", params1);
            JSONArray jsonStandingsArray = oResult.getJSONArray("drivers");
            // Takes at most the first three drivers, or fewer if the array is shorter.
            for (int i = 0; i < jsonStandingsArray.length() && i < 3; i++) {
                JSONObject item = jsonStandingsArray.getJSONObject(i);
                JSONObject driver = item.getJSONObject("Driver");
                JSONObject constructor = null;
                String team = "", idteam = "";
                // Only the first constructor is used; with an empty Constructors array, team and
                // idteam stay empty.
                if(item.getJSONArray("Constructors").length()>0){
                    constructor = item.getJSONArray("Constructors").getJSONObject(0);
                    team = (constructor != null) ? constructor.getString("name") : "";
                    idteam = (constructor != null) ? constructor.getString("constructorId") : "";
                }
                // Drivers without a permanentNumber get 0.
                int permanentNumber = driver.has("permanentNumber") ? driver.getInt("permanentNumber") : 0;
                // The full name is given name, a space, then family name, and nationality fills
                // two arguments.
                drivers.add(new DriverStandingsItem(driver.getString("driverId"), driver.getString("code"), driver.getString("givenName") + " " + driver.getString("familyName")
                        , driver.getString("nationality"), driver.getString("nationality"), permanentNumber, item.getInt("position"), item.getDouble("points"), team, idteam));
            }
            JSONArray jsonStandingsConstsArray = oResult.getJSONArray("constructors");
            for (int i = 0; i < jsonStandingsConstsArray.length() && i < 3; i++) {
                JSONObject item = jsonStandingsConstsArray.getJSONObject(i);
                JSONObject constructor = item.getJSONObject("Constructor");
                String team = (constructor != null) ? constructor.getString("name") : "";
                String idteam = (constructor != null) ? constructor.getString("constructorId") : "";
                String nac = (constructor != null) ? constructor.getString("nationality") : "";
                // Constructors reuse DriverStandingsItem with an empty driver id, the constructor
                // id in both id slots and number 0.
                constructors.add(new DriverStandingsItem("", idteam, team, nac, nac, 0, item.getInt("position"), item.getDouble("points"), "", idteam));
            }
            // The UI is touched only through runOnUiThread; any exception above skips this, so no
            // adapter is attached.
            runOnUiThread(returnRes);
        } catch (Exception e) {
            showError(e);
        }
    }
    /**
     * Builds each page on demand from the fields that getData filled, so it must not be created
     * before loading finishes.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // races.get(offset) throws if offset is not a valid index, so the home page
                    // depends on the server sending an offset within the races list.
                    return FragmentAppHome.newInstance(new HomeData(drivers, constructors, races.get(offset), streamingUrl));
                case 1:
                    return FragmentRacesHome.newInstance(races,offset);
                case 2:
                    // The videos page always starts with an empty list.
                    return VideosFragment.newInstance(new ArrayList<>());
            }
            // getCount caps positions at 0 to 2, so this null return is never reached through the
            // pager.
            return null;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class may hand back a fragment restored from saved state rather than
            // calling getItem, so references are captured here to cover both cases.
            Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    appHomeFragment = (FragmentAppHome) createdFragment;
                    break;
                case 1:
                    racesHome = (FragmentRacesHome) createdFragment;
                    break;
                case 2:
                    videosFragment = (VideosFragment) createdFragment;
                    break;
            }
            return createdFragment;
        }
        @Override
        public int getCount() {
            // 3 fragments to show
            return 3;
        }
    }
    Runnable returnRes = new Runnable() {
        @Override
        public void run() {
            // Hides the progress bar shown in runCargaDatos.
            hideProgresBar();
            // The adapter is attached only when at least one race loaded, since the home page
            // reads races.get(offset).
            if(races.size()>0 && races != null){
                pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
                pager.setAdapter(pagerAdapter);
            }
        }
    };
}
