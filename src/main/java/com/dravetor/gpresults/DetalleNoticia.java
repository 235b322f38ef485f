/*
 * Shows one news item: the title and photo URL arrive as Intent extras and appear at once, while a
 * background thread fetches the full item by its id as JSON and posts returnRes to the UI thread
 * to fill the body, category, date and source logo. Tapping the photo animates the title block
 * closed or open, the two text buttons step the body font size and save it, and the web icon opens
 * the item's link in another app. The noticia field is written on the worker thread, and returnRes
 * reads it only after the worker posts it.
 */
package com.dravetor.gpresults;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetalleNoticia extends MyAppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Item id taken from the "id" extra and sent to the server; it stays 0 if the caller sent
     * none.
     */
    int id = 0;
    TextView tvContenido, tvCategoria, tvFecha;
    ImageView ivLogoPeriodico;
    ProgressDialog mProgressDialog;
    ImageLoader imageLoader;
    Noticia noticia;
    InterstitialAd mInterstitialAd;
    private PagerAdapter mPagerAdapter;

    ArrayList<String> images;

    ViewPager pager;

    /**
     * Body text size in sp; a value saved under "fontsize" in the "Inicio" preferences replaces it
     * in onCreate.
     */
    int defaultfontsize = 15;
    int fontsize = defaultfontsize;
    SharedPreferences settings;

    /**
     * True while the title block is collapsed; the photo tap picks the animation from it and then
     * flips it.
     */
    boolean collapsed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_noticia);

        super.onCreate(savedInstanceState);

        images = new ArrayList<String>();

        // The same store setFontSize writes to, so a chosen size carries over to the next item
        // opened.
        settings = getSharedPreferences("Inicio", Context.MODE_PRIVATE);
        fontsize = settings.getInt("fontsize", defaultfontsize);

        imageLoader = new ImageLoader(getApplicationContext());
        tvContenido = (TextView) findViewById(R.id.tvContenido);
        tvContenido.setTextSize(fontsize);
        tvCategoria = (TextView) findViewById(R.id.tvCategoria);
        tvFecha = (TextView) findViewById(R.id.tvFecha);
        ivLogoPeriodico = (ImageView) findViewById(R.id.ivLogoPeriodico);
        final LinearLayout lltitulo = (LinearLayout) this.findViewById(R.id.lltitulo);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        Intent intent = getIntent();

        String titulo = intent.getStringExtra("titulo");
        id = intent.getIntExtra("id", 0);

        TextView tvTitulo = (TextView) findViewById(R.id.tvTitulo);
        tvTitulo.setText(titulo);

        //Cargamos la imagen
        String imagenURL = intent.getStringExtra("imagen");

        final ImageView ivFoto = (ImageView) findViewById(R.id.ivFoto);
        this.imageLoader.DisplayImage(imagenURL, ivFoto);

        ivFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collapsed) {
                    expand(lltitulo);
                } else {
                    collapse(lltitulo);
                }
                collapsed = !collapsed;
            }
        });

        // Only a string that parses as a URL and also converts to a URI shows the photo, so a
        // missing, relative or schemeless value hides it entirely.
        if (isValidURL(imagenURL)) {
            this.imageLoader.DisplayImage(imagenURL, ivFoto);
            ivFoto.setVisibility(View.VISIBLE);
        } else {
            ivFoto.setVisibility(View.GONE);
        }

        ImageView ivWeb = (ImageView) findViewById(R.id.ivWeb);
        ivWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the item's link to any app that handles ACTION_VIEW for that URI.
                String url = noticia.getURL();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        TextView tvFontLess = (TextView) findViewById(R.id.tvFontLess);
        tvFontLess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap moves the size by one sp; setFontSize applies it and saves it.
                fontsize--;
                setFontSize();
            }
        });

        TextView tvFontMore = (TextView) findViewById(R.id.tvFontMore);
        tvFontMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontsize++;
                setFontSize();
            }
        });

        // Ad setup is wrapped so any failure here is only printed and the news still loads below.
        try {
            AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            // Requests from the device named by the testDevice string resource are marked as test
            // requests.
            adRequestBuilder.addTestDevice(getString(R.string.testDevice));
            mAdView.loadAd(adRequestBuilder.build());

            MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");

            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Started last, after every view field is looked up, because returnRes writes into those
        // fields.
        this.runGetData();
    }

    /**
     * Runs getData on a worker thread named "CargarDetalles" so the network call stays off the UI
     * thread, then shows the progress bar, which returnRes hides when the result arrives.
     */
    private void runGetData() {

        Runnable r = new Runnable() {

            public void run() {

                DetalleNoticia.this.getData();

            }

        };

        // now create a thread to drive your Runnable
        Thread t = new Thread(r, "CargarDetalles");
        t.start();
        this.showProgressBar();
    }

    public boolean isValidURL(final String url) {

        URL u = null;
        // Try creating a valid URL
        try {
            u = new URL(url);
        } catch (MalformedURLException ignored) {
            // Return false if malformed
            return false;
        }

        // Try casting the URL into a URI
        try {
            u.toURI();
        } catch (URISyntaxException e) {
            return false;
        }

        return true;
    }

    /**
     * Runs on the worker thread: sends the device model and item id as GET parameters and, when
     * success is 1, builds a Noticia from each entry of the "noticias" array, so with several
     * entries the last one is kept. A success other than 1 posts returnError; any exception, such
     * as a missing key or an unparsable date, goes to showError.
     */
    private void getData() {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("model", Utils.getDeviceName());
            params.put("id", Integer.toString(this.id));

            JSONParser jParser = new JSONParser();

            // Recuperamos el JSON devuelto
            JSONObject jsonResponse = jParser.makeHttpRequest("http://f1.gpresults.example/get_news_detail.php", "GET", params);

            if (jsonResponse.getInt("success") == 1) {
                //Abrimos el array de noticias
                JSONArray arr_noticias = jsonResponse.getJSONArray("noticias");

                for (int i = 0; i < arr_noticias.length(); i++) {
                    JSONObject obj_noticia = arr_noticias.getJSONObject(i);

                    // Reads the server's date text as yyyy-MM-dd HH:mm:ss on a 24-hour clock, in
                    // the device's default time zone.
                    SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    // The full text goes into the body here, whereas DriverProfile's list entries
                    // pass an empty body; the last argument is passed as 0.
                    noticia = new Noticia(obj_noticia.getInt("id"), obj_noticia.getString("titulo"),
                            obj_noticia.getString("contenido"), obj_noticia.getString("medio"),
                            sdfInput.parse(obj_noticia.getString("fecha")), obj_noticia.getString("url"),
                            obj_noticia.getString("imagen"), obj_noticia.getString("categoria"), 0);
                }

            } else {
                //Mostramos el error
                this.runOnUiThread(this.returnError);
                // Returning here skips returnRes, so the views it fills are left untouched when
                // the server reports failure.
                return;
            }

            // Posted only after the loop, so returnRes sees the finished Noticia.
            this.runOnUiThread(this.returnRes);

        } catch (Exception e) {
            //Mostramos el error
            this.showError(e);
        }
    }

    /**
     * Applies the current size to the body text and saves it with commit, which writes
     * synchronously on the UI thread.
     */
    private void setFontSize() {
        tvContenido.setTextSize(fontsize);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("fontsize", fontsize);
        editor.commit();
    }

    /**
     * Returns true without adding any items itself.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Runs on the UI thread after a successful fetch: hides the progress bar, renders the body as
     * HTML and builds the logo URL from the source name, so a source of abc loads media/abc.png.
     */
    private Runnable returnRes = new Runnable() {

        @Override
        public void run() {
            DetalleNoticia.this.hideProgresBar();
            tvContenido.setText(Html.fromHtml(noticia.getTexto()));
            tvCategoria.setText(noticia.getCategoria());
            // Formats in the default locale as weekday, day, month, year and 12-hour time with an
            // AM/PM marker.
            SimpleDateFormat sdf = new SimpleDateFormat("E dd, MMM yyyy hh:mm aa");
            tvFecha.setText(sdf.format(noticia.getFecha()));
            imageLoader.DisplayImage("http://f1.gpresults.example/media/" + noticia.getPeriodico() + ".png", ivLogoPeriodico);
        }
    };

    /**
     * Measures the view's natural height, starts it at 1 pixel and grows it in proportion to
     * elapsed time, switching to WRAP_CONTENT on the final frame so later content changes still
     * resize it. The duration equals the height in dp, so 300 px at density 2 grows over 150 ms.
     */
    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            // Called on each frame with interpolatedTime running from 0 to 1.
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            // Tells the framework the animation changes the view's bounds.
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Shrinks from the current measured height toward zero in proportion to elapsed time and sets
     * GONE on the final frame, which frees the space in the layout. It uses the same 1 dp per ms
     * speed, so 200 px at density 2 takes 100 ms.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            // Tells the framework the animation changes the view's bounds.
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }
}
