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
     * The items are held only in the field; the argument bundle stays empty.
     */
    public static VideosFragment newInstance(ArrayList<Noticia> items) {
        VideosFragment fragment = new VideosFragment();
        fragment.items = items;
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_videos, container, false);
        list.setAdapter(new NoticiasAdapter(getActivity(), 0, items));
        return list;
    }
}
