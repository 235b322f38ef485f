/*
 * Turns each DriverRaceResult in a list into one row showing round, race name, grid slot,
 * finishing position, points and status. It keeps the caller's list itself rather than a copy, so
 * the caller changes that list and calls notifyDataSetChanged to refresh the rows.
 */
package com.dravetor.gpresults;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class DriverRacesAdapter extends MyBaseAdapter {
    ArrayList<DriverRaceResult> data;

    public DriverRacesAdapter(Context context, ArrayList<DriverRaceResult> data) {
        super(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every row, so row ids carry no meaning here.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Reuses a recycled row when the list offers one and inflates item_race_driver only
        // otherwise, using the inflater from MyBaseAdapter.
        if (convertView == null)
            vi = this.inflater.inflate(R.layout.item_race_driver, null);

        DriverRaceResult result = this.data.get(position);

        if (result != null) {
            ((TextView) vi.findViewById(R.id.tvRound)).setText(String.format("%d", result.getRound()));
            ((TextView) vi.findViewById(R.id.tvRaceName)).setText(result.getRaceName());

            ((TextView) vi.findViewById(R.id.tvGrid)).setText(String.format("%d", result.getGrid()));
            ((TextView) vi.findViewById(R.id.tvPosition)).setText(String.format("%d", result.getPosition()));
            double points = result.getPoints();
            NumberFormat df = new DecimalFormat("#0.00");
            NumberFormat df2 = new DecimalFormat("#0");
            ((TextView) vi.findViewById(R.id.tvPoints)).setText(Math.floor(points) == points ? df2.format(points) : df.format(points));
            ((TextView) vi.findViewById(R.id.tvStatus)).setText(result.getStatus());
        }
        return vi;
    }
}
