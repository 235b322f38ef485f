package com.dravetor.gpresults;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * Base of the app's list adapters: the row inflater, an image loader and the app fonts.
 */
public abstract class MyBaseAdapter extends BaseAdapter {
    LayoutInflater inflater;
    ImageLoader imageLoader;
    Typeface font = AppGPResults.font;
    Typeface fontbold = AppGPResults.fontbold;

    public MyBaseAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        imageLoader = new ImageLoader(context);
    }
}
