package com.dravetor.gpresults;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the video items it is given.
 */
public class VideosFragment extends MyFragment {
    ArrayList<Noticia> items;

    /**
     * The items go in the argument bundle too, so a fragment that the system recreates gets them back.
     */
    public static VideosFragment newInstance(ArrayList<Noticia> items) {
        VideosFragment fragment = new VideosFragment();
        Bundle args = new Bundle();
        args.putSerializable("items", items);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_videos, container, false);
        items = (ArrayList<Noticia>) getArguments().getSerializable("items");
        list.setAdapter(new NoticiasAdapter(getActivity(), 0, items));
        return list;
    }
}
