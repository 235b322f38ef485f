package com.dravetor.gpresults;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments: the app fonts, an image loader and the load error.
 */
public class MyFragment extends Fragment {
    ImageLoader imageLoader;
    Typeface font = AppGPResults.font;
    Typeface fontbold = AppGPResults.fontbold;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        imageLoader = new ImageLoader(context);
    }

    /**
     * Called from a background thread; the error shows only while the fragment is attached.
     */
    protected void showError(Exception e) {
        if (getActivity() instanceof MyAppCompatActivity)
            ((MyAppCompatActivity) getActivity()).showError(e);
    }
}
