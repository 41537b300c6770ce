/*
 * Lists saved favourite wallpapers in a three-column grid, reading them from the local database
 * into the static MainActivity.wallpaperList. The list is loaded in onCreateView and again in
 * every onResume, each time with a fresh adapter. Favourites added or removed while another screen
 * was in front therefore appear on return. When the list is empty, a no-favourites text replaces
 * the grid. The adapter receives this fragment, and openFullScreen starts FullScreenActivity with
 * the given int as the "pos" extra.
 */
package com.ralbetix.cricketerwallpaper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.ralbetix.cricketerwallpaper.R;
import com.ralbetix.cricketerwallpaper.activity.FullScreenActivity;
import com.ralbetix.cricketerwallpaper.activity.MainActivity;
import com.ralbetix.cricketerwallpaper.adapter.FavoriteAdapter;
import com.ralbetix.cricketerwallpaper.database.DatabaseProvider;

import java.util.ArrayList;

public class FavoriteFragment extends Fragment implements View.OnClickListener {

    private DatabaseProvider databaseProvider;
    private SuperRecyclerView recyclerView;
    private FavoriteAdapter cardAdapter;
    private GridLayoutManager layoutManager;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private TextView tvNoFav;

    public static FavoriteFragment newInstance(String param1, String param2) {
        FavoriteFragment fragment = new FavoriteFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        databaseProvider = new DatabaseProvider(getActivity());
        // Gives the shared list an empty value as soon as the fragment is created, before any
        // database read.
        MainActivity.wallpaperList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        tvNoFav = (TextView) view.findViewById(R.id.tvNoFav);
        recyclerView = (SuperRecyclerView) view.findViewById(R.id.recyclerView);
        // getFavorites returns a list even when SQLite fails, so the size check below always has a
        // list to test.
        MainActivity.wallpaperList = databaseProvider.getFavorites();
        Log.v("devlog", "fav size=" + MainActivity.wallpaperList.size());
        if (MainActivity.wallpaperList.size() == 0) {
            tvNoFav.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            tvNoFav.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        // The adapter gets this fragment so it can call back into it, and it wraps the same list
        // object stored in the static field.
        cardAdapter = new FavoriteAdapter(getActivity(), this, MainActivity.wallpaperList);
        recyclerView.setAdapter(cardAdapter);
        // Three spans, vertical, not reversed.
        layoutManager = new GridLayoutManager(getActivity(), 3, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display both onCreateView and onResume run, so the table is queried twice.
        // Every later resume reloads it to pick up changes made in other screens.
        MainActivity.wallpaperList = databaseProvider.getFavorites();
        // Rebuilt rather than notified, because wallpaperList now refers to a new list returned by
        // getFavorites.
        cardAdapter = new FavoriteAdapter(getActivity(), this, MainActivity.wallpaperList);
        recyclerView.setAdapter(cardAdapter);
        if (MainActivity.wallpaperList.size() == 0) {
            tvNoFav.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            tvNoFav.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void openFullScreen(int position) {
        Intent intent = new Intent(getActivity(), FullScreenActivity.class);
        // The value goes under the key "pos", which the receiving activity must read with the same
        // key.
        intent.putExtra("pos", position);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {

    }
}
