/*
 * Fills one list row per Noticia: bold titulo, periodico and a formatted fecha in the app fonts,
 * plus the picture through an ImageLoader. Rows come from item_noticia whatever layout id is
 * passed in, because getView is overridden; VideosFragment passes 0.
 */
package com.dravetor.gpresults;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * News rows: title, source, date and picture. The list passed in is kept by reference.
 */
public class NoticiasAdapter extends ArrayAdapter<Noticia> {
    private final LayoutInflater inflater;
    private final ImageLoader imageLoader;

    public NoticiasAdapter(Context context, int resource, ArrayList<Noticia> items) {
        super(context, resource, items);
        inflater = LayoutInflater.from(context);
        imageLoader = new ImageLoader(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled row is rebound in full below, so no text or picture of its earlier item
        // survives.
        if (v == null)
            v = inflater.inflate(R.layout.item_noticia, null);
        // The fecha pattern "E dd, MMM yyyy" follows the default locale and time zone; in English,
        // Sunday 15 March 2026 shows as "Sun 15, Mar 2026".
        Noticia noticia = getItem(position);
        ((TextView) v.findViewById(R.id.tvTitulo)).setText(noticia.getTitulo());
        ((TextView) v.findViewById(R.id.tvTitulo)).setTypeface(AppGPResults.fontbold);
        ((TextView) v.findViewById(R.id.tvPeriodico)).setText(noticia.getPeriodico());
        ((TextView) v.findViewById(R.id.tvPeriodico)).setTypeface(AppGPResults.font);
        ((TextView) v.findViewById(R.id.tvFecha)).setText(new SimpleDateFormat("E dd, MMM yyyy").format(noticia.getFecha()));
        ((TextView) v.findViewById(R.id.tvFecha)).setTypeface(AppGPResults.font);
        // A null fotoURL leaves the placeholder.
        imageLoader.DisplayImage(noticia.getFotoURL(), (ImageView) v.findViewById(R.id.ivFoto));
        return v;
    }
}
