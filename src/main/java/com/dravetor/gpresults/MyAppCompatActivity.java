package com.dravetor.gpresults;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Base of the app's screens: the banner, the progress shown while a background load runs, and the
 * error shown when it fails.
 */
public class MyAppCompatActivity extends AppCompatActivity {
    ProgressDialog progressDialog;

    /**
     * Posted when the server answers with success 0.
     */
    Runnable returnError = new Runnable() {
        @Override
        public void run() {
            hideProgresBar();
            Toast.makeText(MyAppCompatActivity.this, "The server has no data for this item", Toast.LENGTH_LONG).show();
        }
    };

    protected void loadAd(int adViewId) {
        AdView adView = (AdView) findViewById(adViewId);
        adView.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.testDevice)).build());
    }

    protected boolean hasPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    protected void showProgressBar() {
        if (progressDialog == null)
            progressDialog = ProgressDialog.show(this, null, "Loading...", true);
        else
            progressDialog.show();
    }

    protected void hideProgresBar() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Called from a background thread when a load fails.
     */
    protected void showError(final Exception e) {
        Log.e("GPResults", "load failed", e);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgresBar();
                Toast.makeText(MyAppCompatActivity.this, "The data could not be loaded: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * No analytics service is used, so the content-view event is written to the log.
     */
    protected void ReportarEvento(String name, String id, String type) {
        Log.i("GPResults", "content view: " + type + " / " + id + " / " + name);
    }
}
