/*
 * Shows one category's wallpapers in a three-column grid backed by the static
 * MainActivity.wallpaperList, which onCreate resets so each new fragment starts empty. loadWalls
 * POSTs the category folder and the next page number to walls.php, turns each returned filename
 * into a Wallpaper with a URL under that folder and hands the batch to the WallAdapter. The
 * loading flag keeps the scroll listener from sending a second request while one is out. The page
 * count comes from the list size and the largest page seen, and openFullScreen passes it to
 * FullScreenActivity with the tapped index.
 */
package com.ralbetix.cricketerwallpaper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralbetix.cricketerwallpaper.AppController;
import com.ralbetix.cricketerwallpaper.R;
import com.ralbetix.cricketerwallpaper.activity.FullScreenActivity;
import com.ralbetix.cricketerwallpaper.activity.MainActivity;
import com.ralbetix.cricketerwallpaper.adapter.WallAdapter;
import com.ralbetix.cricketerwallpaper.model.Wallpaper;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid of one category's wallpapers, held in the shared MainActivity.wallpaperList. Pages come
 * from walls.php, the next one each time the user scrolls to the end.
 */
public class WallListFragment extends Fragment {

    /**
     * Only the folder argument is read in this class; it becomes cat_dir.
     */
    private static final String ARG_PARAM1 = "folder";
    private static final String ARG_PARAM2 = "name";

    private RecyclerView recyclerView;
    private WallAdapter wallAdapter;
    private GridLayoutManager layoutManager;
    private AVLoadingIndicatorView avi_loading;
    private String cat_dir;
    /**
     * The most files any reply has held; 0 until the first reply, which loadedPages reads as no
     * pages.
     */
    private int pageSize;
    /**
     * True from sending a request until its reply or error arrives.
     */
    private boolean loading;

    public static WallListFragment newInstance(String param1, String param2) {
        WallListFragment fragment = new WallListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cat_dir = getArguments().getString(ARG_PARAM1);
        // Runs before onCreateView, so the adapter made there gets this new empty list, and
        // whatever a previous grid held is dropped.
        MainActivity.wallpaperList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wall_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        avi_loading = (AVLoadingIndicatorView) view.findViewById(R.id.avi);

        // The adapter holds the shared list itself, so items the viewer appends show after the
        // notify in onResume.
        wallAdapter = new WallAdapter(getActivity(), this, MainActivity.wallpaperList);
        recyclerView.setAdapter(wallAdapter);
        layoutManager = new GridLayoutManager(getActivity(), 3, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires on each scroll step while the last cell is visible and no request is out;
                // with 12 items, a last visible position of 11 sends the next page's request.
                if (!loading && layoutManager.findLastVisibleItemPosition() == wallAdapter.getItemCount() - 1) {
                    loadWalls();
                }
            }
        });
        // A view rebuilt for a fragment whose list already has items keeps them and just hides the
        // spinner instead of loading page 1 again.
        if (MainActivity.wallpaperList.size() == 0) {
            loadWalls();
        } else {
            avi_loading.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The viewer may have added pages to the shared list.
        wallAdapter.notifyDataSetChanged();
    }

    /** Pages in MainActivity.wallpaperList, whether this grid or the viewer loaded them. */
    private int loadedPages() {
        // Ceiling division: 25 items with a page size of 10 give (25 + 9) / 10 = 3 pages.
        return pageSize == 0 ? 0 : (MainActivity.wallpaperList.size() + pageSize - 1) / pageSize;
    }

    public void loadWalls() {
        loading = true;
        // Fixed when the request is built, so getParams sends this number even if the list changes
        // before Volley asks for it.
        final int page = loadedPages() + 1;
        StringRequest request = new StringRequest(Request.Method.POST,
                "http://www.wallsource.example/apps/cricketwall/walls.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("walldebug", "onResponse " + response);
                        // Cleared before parsing, so a reply that fails to parse still lets the
                        // next scroll ask again.
                        loading = false;
                        avi_loading.setVisibility(View.GONE);
                        try {
                            JSONObject obj = new JSONObject(response);
                            ArrayList<Wallpaper> wallpaperList = new ArrayList<>();
                            // A reply with error true adds nothing, though the spinner is already
                            // hidden.
                            if (!obj.getBoolean("error")) {
                                JSONArray filesArray = obj.getJSONArray("files");
                                // The maximum keeps a short last page from shrinking the page
                                // size: pages of 10 then 4 keep it at 10.
                                pageSize = Math.max(pageSize, filesArray.length());
                                for (int i = 0; i < filesArray.length(); i++) {
                                    String filename = filesArray.getString(i);
                                    String fileUrl = "http://www.wallsource.example/apps/cricketwall/assets/wall/"
                                            + cat_dir + "/" + filename;
                                    // Ids count on from the current list size, e.g. 20, 21, 22
                                    // after 20 items, matching the indexes these items take once
                                    // appended.
                                    wallpaperList.add(new Wallpaper(MainActivity.wallpaperList.size() + i, filename, fileUrl));
                                }
                                wallAdapter.add(wallpaperList);
                            }
                        } catch (JSONException e) {
                            // The batch is handed over only after the loop, so one bad entry drops
                            // the whole page.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.v("walldebug", "error:" + error);
                        // The page is asked for again on the next scroll to the end.
                        loading = false;
                    }
                }) {

            // Volley sends these as the form body of the POST.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("cat_name", cat_dir);
                params.put("page", "" + page);
                return params;
            }
        };
        // Needs the Application's onCreate to have run, as getInstance is null before it.
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Opens the viewer at that index of MainActivity.wallpaperList; it goes on loading this
     * category's pages after the ones already loaded.
     */
    public void openFullScreen(int pos) {
        Intent intent = new Intent(getActivity(), FullScreenActivity.class);
        intent.putExtra("pos", pos);
        // The pages loaded so far, so the viewer can ask for the page after it.
        intent.putExtra("page", loadedPages());
        intent.putExtra("cat_dir", cat_dir);
        startActivity(intent);
    }
}
