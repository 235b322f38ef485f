/*
 * Binds a list of Driver objects to item_driver rows, showing the name, the country, the permanent
 * number and a round profile image loaded from a URL built from the driver code.
 */
package com.dravetor.gpresults;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class DriversAdapter extends MyBaseAdapter {

    Context context;
    ArrayList<Driver> items;

    public DriversAdapter(Context context, ArrayList<Driver> items) {
        super(context);
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            // A new row is inflated only when no recycled view is given; a recycled one is fully
            // rebound below.
            view = inflater.inflate(R.layout.item_driver, null);
        }

        Driver item = items.get(i);

        // A null entry skips binding, so a recycled row keeps what it last showed.
        if (item != null) {
            ((TextView) view.findViewById(R.id.tvDriverName)).setText(item.getName());
            ((TextView) view.findViewById(R.id.tvTeamName)).setText(item.getCountryName());
            ((TextView) view.findViewById(R.id.tvDriverNumber)).setText(Integer.toString(item.getPermanentNumber()));

            ((TextView) view.findViewById(R.id.tvDriverName)).setTypeface(fontbold);
            ((TextView) view.findViewById(R.id.tvDriverNumber)).setTypeface(fontbold);
            ((TextView) view.findViewById(R.id.tvTeamName)).setTypeface(font);

            // For driver code ABC the image URL ends in /drivers/ABC.png.
            String url = "http://api.racedata.example/drivers/" + item.getDriverCode() + ".png";

            imageLoader.DisplayProfileImage(url, (MLRoundedImageView) view.findViewById(R.id.ivDriver));
        }

        return view;
    }


}
