/*
 * Shows one driver's season profile: the caller passes the driver's id, name, code, team, standing
 * and season as Intent extras, and a background thread fetches race results, linked news and
 * personal details as JSON. The worker builds fresh lists, then on the UI thread swaps them into
 * the lists the two list views are bound to and runs returnRes to refresh the adapters and fill
 * the header fields. Points are summed from the race entries rather than read as a total from the
 * server. Tapping a news row opens DetalleNoticia with that item's id, title and image.
 */
package com.dravetor.gpresults;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DriverProfile extends MyAppCompatActivity {
    String driverId = "";
    String driverName = "";
    String driverCode = "";
    int driverPosition = 0;
    double driverPoints = 0;

    /**
     * -1 stands for the current season; it is sent to the server as "-1" and shown with the
     * label_current string.
     */
    int season = -1;

    String team = "";

    DriverRacesAdapter adapter;

    NoticiasAdapter adapterNews;

    ExpandableHeightListView list, listNews;
    ArrayList<DriverRaceResult> items;
    ArrayList<Noticia> news;
    ImageLoader imageLoader;
    Driver driver;

    JSONObject driverData;
    /**
     * Set by the worker from the response; returnRes fills nothing until it is non-null.
     */
    JSONObject driverJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_driver_profile);
        super.onCreate(savedInstanceState);

        imageLoader = new ImageLoader(getApplicationContext());
        items = new ArrayList<DriverRaceResult>();

        this.list = (ExpandableHeightListView) findViewById(R.id.list);
        adapter = new DriverRacesAdapter(DriverProfile.this, items);
        this.list.setAdapter(adapter);
        this.list.setExpanded(true);

        news = new ArrayList<Noticia>();

        this.listNews = (ExpandableHeightListView) findViewById(R.id.listNews);
        adapterNews = new NoticiasAdapter(DriverProfile.this, 0, news);
        this.listNews.setAdapter(adapterNews);
        this.listNews.setExpanded(true);
        this.listNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // listNews gets no header view, so the click position indexes news directly.
                Noticia noticia = news.get(position);

                Intent intent = new Intent(DriverProfile.this,
                        DetalleNoticia.class);
                intent.putExtra("id", noticia.getId());
                intent.putExtra("titulo", noticia.getTitulo());
                intent.putExtra("imagen", noticia.getFotoURL());

                // Logs the open under "Detalle Noticia", passing the title as both of the first
                // two arguments.
                ReportarEvento(noticia.getTitulo(), noticia.getTitulo(), "Detalle Noticia");

                startActivity(intent);
            }
        });

        ViewGroup headerView = (ViewGroup) getLayoutInflater().inflate(
                R.layout.item_race_driver_header, null);
        // The header takes position 0 of list, so race rows sit one position lower in any
        // position-based callback.
        list.addHeaderView(headerView);

        Intent intent = this.getIntent();
        driverId = intent.getStringExtra("driverId");
        driverName = intent.getStringExtra("driverName");
        driverCode = intent.getStringExtra("driverCode");
        team = intent.getStringExtra("driverTeam");
        driverPosition = intent.getIntExtra("driverPosition", 0);
        season = intent.getIntExtra("season", -1);

        // Built from the driver code, so code ABC loads <BASEURL>/drivers/ABC.png.
        String imageURL = String.format("%s/drivers/%s.png", Utils.BASEURL, driverCode);
        CircularImageView ivDriver = (CircularImageView) findViewById(R.id.image);
        this.imageLoader.DisplayImage(imageURL, ivDriver);
        ((TextView) findViewById(R.id.tvDriverName)).setText(driverName);

        Runnable r = new Runnable() {
            @Override
            public void run() {
                DriverProfile.this.getData();
            }
        };
        // The network call must stay off the UI thread, so getData runs here.
        new Thread(r).start();
    }

    /**
     * Runs on the worker thread. When success is 1 it reads the driver object, turns each race
     * into a DriverRaceResult while adding its points to driverPoints, and builds news entries
     * with an empty body; a news entry that fails to parse is printed and skipped without dropping
     * the rest. Any other exception, such as a missing key, is logged to Crashlytics and leaves
     * the shown lists as they were.
     */
    private void getData() {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("driver", this.driverId);
            params.put("season", Integer.toString(season));

            JSONParser jParser = new JSONParser();

            JSONObject jsonResponse = jParser.makeHttpRequest(
                    Utils.BASEURL + "driver.php",
                    "GET", params);

            // Reset before summing so a repeat fetch starts from zero; races worth 25, 18 and 0.5
            // points give 43.5.
            driverPoints = 0;
            // Filled here and handed over whole, so the shown lists go from old to new contents in
            // one step.
            final ArrayList<DriverRaceResult> loadedItems = new ArrayList<>();
            final ArrayList<Noticia> loadedNews = new ArrayList<>();

            if (jsonResponse.getInt("success") == 1) {
                //Obtenemos los datos del pilot y la lista de resultados
                driverJson = jsonResponse.getJSONObject("driver");

                JSONArray arr = jsonResponse.getJSONArray("races");

                if (arr.length() > 0) {
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        loadedItems.add(new DriverRaceResult(obj.getInt("round"),
                                obj.getString("raceName"),
                                obj.getInt("position"),
                                obj.getDouble("points"),
                                obj.getString("status"),
                                obj.getInt("grid")));

                        driverPoints += obj.getDouble("points");
                    }
                }

                // The news array is required: if it is missing, getJSONArray throws and nothing
                // reaches the screen, even though the races already parsed.
                arr = jsonResponse.getJSONArray("noticias");

                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    try {
                        SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        Noticia noticia = new Noticia(obj.getInt("id"), obj.getString("titulo"),
                                "", obj.getString("medio"),
                                sdfInput.parse(obj.getString("fecha")), obj.getString("url"),
                                obj.getString("imagen"), obj.getString("categoria"),
                                obj.getInt("tipo"));

                        loadedNews.add(noticia);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The lists back the shown list views, so they change on the UI thread only.
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        items.clear();
                        items.addAll(loadedItems);
                        news.clear();
                        news.addAll(loadedNews);
                        returnRes.run();
                    }
                });
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Refreshes each adapter only when its list is non-empty and fills the header text; the
     * birthday is parsed as yyyy-MM-dd HH:mm:ss and reformatted in the device's date style. Any
     * exception is printed and logged to Crashlytics instead of ending the screen.
     */
    Runnable returnRes = new Runnable() {
        @Override
        public void run() {


            try {
                if (driverJson != null) {
                    if (items != null && items.size() > 0)
                        adapter.notifyDataSetChanged();

                    if (news != null && news.size() > 0)
                        adapterNews.notifyDataSetChanged();

                    String birthday = driverJson.getString("driver_birthday");

                    SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date birthdate = null;
                    try {
                        birthdate = sdfInput.parse(birthday);
                    } catch (ParseException e) {

                    }

                    // Uses the short date style from the device's locale settings.
                    java.text.DateFormat dateFormat = DateFormat.getDateFormat(DriverProfile.this);
                    String birthdayText = dateFormat.format(birthdate);

                    ((TextView) findViewById(R.id.tvBirthday)).setText(birthdayText);
                    ((TextView) findViewById(R.id.tvNationality)).setText(driverJson.getString("driver_nationality"));
                    ((TextView) findViewById(R.id.tvDriverCode)).setText(driverJson.getString("driver_code"));
                    ((TextView) findViewById(R.id.tvTeamName)).setText(team);
                    ((TextView) findViewById(R.id.tvPosition)).setText(Integer.toString(driverPosition));
                    ((TextView) findViewById(R.id.tvPoints)).setText(new DecimalFormat("#0.##").format(driverPoints));
                    ((TextView) findViewById(R.id.tvSeason)).setText(String.format(getString(R.string.fmt_season), (season == -1 ? getString(R.string.label_current) : Integer.toString(season))));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    };
}
