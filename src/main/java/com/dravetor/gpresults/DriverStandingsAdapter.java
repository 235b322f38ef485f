/*
 * Fills a standings list: each DriverStandingsItem becomes a row with position, name, team, points
 * and a rounded image, with the font set on every bind. mode chooses whose image loads, the driver
 * code for 0 and the team code for any other value, so the same rows can show team images. The
 * caller's list is held as given, not copied.
 */
package com.dravetor.gpresults;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DriverStandingsAdapter extends MyBaseAdapter {
    ArrayList<DriverStandingsItem> drivers;
    /**
     * 0 selects driver images; any other value selects team images.
     */
    int mode = 0;

    public DriverStandingsAdapter(Context context, ArrayList<DriverStandingsItem> drivers, int mode) {
        super(context);
        this.drivers = drivers;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return drivers.size();
    }

    @Override
    public Object getItem(int position) {
        return this.drivers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // Reuses a recycled row when offered and inflates ranking_item only otherwise.
        if (convertView == null)
            vi = this.inflater.inflate(R.layout.ranking_item, null);

        if (this.drivers.get(position) != null) {
            DriverStandingsItem driver = this.drivers.get(position);

            TextView tvName = (TextView) vi.findViewById(R.id.tvDriverName);
            TextView tvPosition = (TextView) vi.findViewById(R.id.tvPosition);
            TextView tvPoints = (TextView) vi.findViewById(R.id.tvPoints);
            TextView tvTeamName = (TextView) vi.findViewById(R.id.tvTeamName);
            MLRoundedImageView ivDriver = (MLRoundedImageView) vi.findViewById(R.id.ivDriver);

            // Both cases use the same drivers folder: mode 0 with driver code ABC loads
            // drivers/ABC.png, and another mode with team code XYZ loads drivers/XYZ.png.
            String imageURL = "http://f1.gpresults.example/drivers/" + (mode == 0 ? driver.getDriverCode() : driver.getTeamCode()) + ".png";
            this.imageLoader.DisplayProfileImage(imageURL, ivDriver);

            // Set on every bind, recycled rows included, from the font held by MyBaseAdapter.
            tvName.setTypeface(font);
            tvPoints.setTypeface(font);
            tvPosition.setTypeface(font);
            tvTeamName.setTypeface(font);

            tvName.setText(driver.getName());
            // "#0.##" shows up to two decimals and drops trailing zeros, so 101.0 shows as 101 and
            // 12.5 as 12.5.
            tvPoints.setText(new DecimalFormat("#0.##").format(driver.getPoints()));
            tvTeamName.setText(driver.getTeamName());
            tvPosition.setText(Integer.toString(driver.getPosition()));
        }

        return vi;
    }

}
