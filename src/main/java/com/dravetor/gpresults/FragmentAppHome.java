/*
 * Builds the home screen from a HomeData: the next race name and track image, a countdown to the
 * race, short driver and constructor standings, and a streaming button shown only when a URL
 * exists. newInstance stores the data in the fragment arguments and onCreateView reads it back
 * from there, so the fragment must be created through newInstance. The countdown timer is started
 * in onCreateView and cancelled in onDestroyView. Buttons and list taps start other activities
 * with the matching data.
 */
package com.dravetor.gpresults;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class FragmentAppHome extends MyFragment {

    TextView tvDays, tvHours, tvMins, tvSecs, tvNextRace;
    TextView tvConstructorsTitle, tvDriversTitle, tvRaceNameTitle;
    HomeData data;
    DriverStandingsAdapter adapter, adapter2;
    ArrayList<DriverStandingsItem> drivers;
    ExpandableHeightListView list, list2;
    long seconds;
    ImageView ivTV;
    CountDownTimer timer;

    public static FragmentAppHome newInstance(HomeData data) {
        FragmentAppHome fragment = new FragmentAppHome();
        Bundle bundle = new Bundle();

        // The data goes in the arguments too, so a fragment that the system recreates gets it back.
        fragment.data = data;
        bundle.putSerializable("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View root;
        root = inflater.inflate(R.layout.fragment_app_home, null);
        // getArguments is null unless setArguments was called, as newInstance does, so this line
        // needs that path.
        data = (HomeData) getArguments().getSerializable("data");

        list2 = (ExpandableHeightListView)root.findViewById(R.id.list2);

        list = (ExpandableHeightListView)root.findViewById(R.id.list);

        ivTV = (ImageView)root.findViewById(R.id.ivTV);

        // An empty streaming URL hides the TV icon, so its click handler can't be reached.
        ivTV.setVisibility(data.getStreamingUrl().isEmpty() ? View.GONE : View.VISIBLE);

        ivTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TV.class);
                intent.putExtra("url", data.getStreamingUrl());
                getActivity().startActivity(intent);
            }
        });

        // A null driver list leaves this list without an adapter, so it has no rows and its click
        // listener never fires.
        if (data.getDrivers() != null) {
            adapter = new DriverStandingsAdapter(getActivity(), data.getDrivers(), 0);
            list.setAdapter(adapter);
            list.setExpanded(true);
        }

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent intent = new Intent(getActivity(), DriverProfile.class);

                // This list has no header row, so position i indexes getDrivers directly; unlike
                // the drivers screen, no season extra is sent.
                DriverStandingsItem driver = data.getDrivers().get(i);

                intent.putExtra("driverId", driver.getDriverId());
                intent.putExtra("driverName", driver.getName());
                intent.putExtra("driverCode", driver.getDriverCode());
                intent.putExtra("driverPoints", driver.getPoints());
                intent.putExtra("driverPosition", driver.getPosition());
                intent.putExtra("driverTeam", driver.getTeamName());

                startActivity(intent);
            }
        });

        if (data.getConstructors() != null) {
            // The constructors use the same adapter, with 1 where the drivers list passes 0.
            adapter2 = new DriverStandingsAdapter(getActivity(), data.getConstructors(), 1);
            list2.setAdapter(adapter2);
            list2.setExpanded(true);
        }

        tvDays = (TextView) root.findViewById(R.id.tvDays);
        tvHours = (TextView) root.findViewById(R.id.tvHours);
        tvMins = (TextView) root.findViewById(R.id.tvMinutes);
        tvSecs = (TextView) root.findViewById(R.id.tvSeconds);
        tvNextRace = (TextView) root.findViewById(R.id.tvNextRace);
        tvRaceNameTitle = (TextView) root.findViewById(R.id.tvRaceName);


        tvDays.setTypeface(AppGPResults.fontbold);
        tvHours.setTypeface(AppGPResults.fontbold);
        tvMins.setTypeface(AppGPResults.fontbold);
        tvSecs.setTypeface(AppGPResults.fontbold);
        tvNextRace.setTypeface(AppGPResults.font);
        tvRaceNameTitle.setTypeface(AppGPResults.fontbold);
        ((TextView) root.findViewById(R.id.tvLblDays)).setTypeface(AppGPResults.font);
        ((TextView) root.findViewById(R.id.tvLblHours)).setTypeface(AppGPResults.font);
        ((TextView) root.findViewById(R.id.tvLblMinutes)).setTypeface(AppGPResults.font);
        ((TextView) root.findViewById(R.id.tvLblSeconds)).setTypeface(AppGPResults.font);
        ((TextView) root.findViewById(R.id.tvTitulo)).setTypeface(AppGPResults.fontbold);
        ((TextView) root.findViewById(R.id.tvConstructorsTitle)).setTypeface(AppGPResults.fontbold);

        tvRaceNameTitle.setText(data.getRace().getRaceName());

        // The track image URL is built from the circuit id, ending in /tracks/ followed by that id
        // and .png.
        String url = "http://api.racedata.example/tracks/" + data.getRace().getCircuit().getCircuitId() + ".png";
        imageLoader.DisplayImage(url, (ImageView) root.findViewById(R.id.ivTrack));

        ((Button) root.findViewById(R.id.btnTableDrivers)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // mode is 0 here and 1 for the constructors button below.
                intent.putExtra("mode", 0);
                startActivity(intent);
            }
        });

        ((Button) root.findViewById(R.id.btnTableConstructors)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("mode", 1);
                startActivity(intent);
            }
        });

        // A race that has already started shows 00 in all four fields and creates no timer, so
        // timer stays null for onDestroyView.
        if (data.getRace().getRaceDate().getTime() < System.currentTimeMillis()) {
            tvDays.setText(String.format("%02d", 0));
            tvHours.setText(String.format("%02d", 0));
            tvMins.setText(String.format("%02d", 0));
            tvSecs.setText(String.format("%02d", 0));
        } else {
            // Integer division drops leftover milliseconds, e.g. 90,061,500 ms gives 90061 s.
            seconds = (data.getRace().getRaceDate().getTime() - System.currentTimeMillis()) / 1000;

            // Counts down to the race start, splitting the remaining seconds into days, hours, minutes and seconds,
            // until the view is destroyed
            timer = new CountDownTimer(seconds * 1000, 1000) {
                @Override
                public void onTick(long l) {

                    // The shown value comes from the seconds field, lowered by one on each tick;
                    // the millisUntilFinished argument l is not read.
                    seconds = seconds - 1;
                    long s = seconds;
                    // Example: 90061 s gives 1 day, leaving 3661; then 1 hour, leaving 61; then 1
                    // minute and 1 second, shown as 01 01 01 01.
                    long days = s / 86400;
                    s -= days * 86400;

                    long hours = s / 3600;
                    s -= hours * 3600;

                    long mins = s / 60;
                    s -= mins * 60;

                    long secs = s;

                    // %02d pads to two digits but does not cut, so 120 days shows as 120.
                    tvDays.setText(String.format("%02d", days));
                    tvHours.setText(String.format("%02d", hours));
                    tvMins.setText(String.format("%02d", mins));
                    tvSecs.setText(String.format("%02d", secs));
                }

                // Nothing is done at the end, so the fields keep the last tick's values.
                @Override
                public void onFinish() {
                }
            };
            timer.start();
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops ticks from writing to the text views of a view that no longer exists;
        // timer is null when the race had already started.
        if (timer != null)
            timer.cancel();
    }
}
