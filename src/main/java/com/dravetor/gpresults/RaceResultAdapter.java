/*
 * Binds race result entries to list rows, showing position, team, driver name, a finishing time or
 * status text, and a driver picture looked up by driver code; inflater, fonts and imageLoader come
 * from MyBaseAdapter.
 */
package com.dravetor.gpresults;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class RaceResultAdapter extends MyBaseAdapter{
    ArrayList<RaceResultItem> items;
    public RaceResultAdapter(Context ctx, ArrayList<RaceResultItem> items) {
        super(ctx);
        this.items = items;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // A row is inflated only when no recycled view is offered; a recycled row has its
            // fields overwritten below.
            v = inflater.inflate(R.layout.item_race_result, null);
        }
        RaceResultItem item = items.get(position);
        if (item != null) {
            try {
                ((TextView) v.findViewById(R.id.tvDriverNumber)).setText(Integer.toString(item.getPos()));
                ((TextView) v.findViewById(R.id.tvDriverNumber)).setTypeface(fontbold);
                ((TextView) v.findViewById(R.id.tvTeamName)).setText(item.getTeamName());
                ((TextView) v.findViewById(R.id.tvTeamName)).setTypeface(fontbold);
                ((TextView) v.findViewById(R.id.tvDriverName)).setText(item.getName());
                ((TextView) v.findViewById(R.id.tvDriverName)).setTypeface(font);
                String time = item.getTime();
                if (time=="null") {
                    // A status containing a plus, such as +1 Lap, is shown bare; any other status
                    // gets a retirement prefix and the lap count.
                    String prevText =  (item.getStatus().contains("+")) ? "" : "Ret:";
                    String afterText = (item.getStatus().contains("+")) ? "" : ", L" + Integer.toString(item.getLaps());
                    // For example, status Engine with 23 laps gives "Ret: Engine, L23", while
                    // status +1 Lap gives a leading space then "+1 Lap".
                    time = String.format("%s %s%s",prevText,item.getStatus(), afterText);
                }
                ((TextView) v.findViewById(R.id.tvTime)).setText(time);
                ((TextView) v.findViewById(R.id.tvTime)).setTypeface(font);
                imageLoader.DisplayProfileImage("http://images.racing.example/drivers/" + item.getCode() + ".png", ((MLRoundedImageView) v.findViewById(R.id.ivDriver)));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return v;
    }
}
