/*
 * Shows the second category grid in two columns over the static MainActivity.categoryList2. It
 * requests the category endpoint only if that list is still empty when the view is created;
 * otherwise it hides the spinner. The request and parsing mirror Category1Fragment: one response
 * refreshes both shared category lists. Only this tab's adapter is rebuilt, so a first tab that
 * already exists keeps the adapter it had. Volley errors retry after 3 seconds until the view is
 * gone.
 */
package com.ralbetix.cricketerwallpaper.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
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
import com.ralbetix.cricketerwallpaper.activity.MainActivity;
import com.ralbetix.cricketerwallpaper.adapter.Category2Adapter;
import com.ralbetix.cricketerwallpaper.model.Category;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category2Fragment extends Fragment implements View.OnClickListener {


    private RecyclerView recyclerView;
    private Category2Adapter category2Adapter;

    private GridLayoutManager layoutManager;
    private AVLoadingIndicatorView avi_loading;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public static Category2Fragment newInstance(String param1, String param2) {
        Category2Fragment fragment = new Category2Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category2, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        avi_loading = (AVLoadingIndicatorView) view.findViewById(R.id.avi);

        Log.v("devlog", "Category2Fragment created....");

        // Binds the shared list as it is now; a later load swaps in a new adapter, because the
        // static field gets a new list object.
        category2Adapter = new Category2Adapter(getActivity(), MainActivity.categoryList2);
        recyclerView.setAdapter(category2Adapter);
        recyclerView.setHasFixedSize(true);

        // Two columns, scrolling vertically, in normal order.
        layoutManager = new GridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //load category
        if (MainActivity.categoryList2.size() == 0) {
            loadCategory();
        } else {
            avi_loading.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Prefixes each asset entry directly under path with "path/". A listing failure returns an
     * empty list rather than throwing.
     */
    private ArrayList<String> getAssetFiles(String path) {

        ArrayList<String> filePaths = new ArrayList<>();

        try {
            String[] files = getActivity().getAssets().list(path);
            if (files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    filePaths.add(path + "/" + files[i]);
                }
            }
        } catch (IOException e) {
        }

        return filePaths;
    }

    public void loadCategory() {

        StringRequest request = new StringRequest(Request.Method.POST, "http://www.wallhost.example/apps/cricketwall/category.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Hidden before parsing, so a malformed body still removes the spinner.
                avi_loading.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing "error" key throws JSONException, which skips all updates. A true
                    // value leaves both lists and the adapter untouched.
                    boolean error = jsonObject.getBoolean("error");

                    ArrayList<Category> cat1List = new ArrayList<>();
                    ArrayList<Category> cat2List = new ArrayList<>();
                    if (!error) {
                        JSONObject jCatObject1 = jsonObject.getJSONObject("category1");
                        JSONArray jFileArr1 = jCatObject1.getJSONArray("files");
                        JSONArray jFolderArr1 = jCatObject1.getJSONArray("folders");


                        // Folders drive the count; files must have at least as many entries, read
                        // at the same index. With folders ["A","B"] and files ["a.png","b.png"],
                        // the second category gets thumb "category1/b.png" and folder
                        // "category1/B".
                        for (int i = 0; i < jFolderArr1.length(); i++) {
                            String thumb_url = "category1/" + jFileArr1.getString(i);
                            String folder_url = "category1/" + jFolderArr1.getString(i);
                            Category category = new Category(jFolderArr1.getString(i), thumb_url, folder_url);
                            cat1List.add(category);
                        }
                        // categoryList1 is replaced before category2 is read, so a parse error
                        // further down still leaves it updated.
                        MainActivity.categoryList1 = cat1List;

                        JSONObject jCatObject2 = jsonObject.getJSONObject("category2");
                        JSONArray jFileArr2 = jCatObject2.getJSONArray("files");
                        JSONArray jFolderArr2 = jCatObject2.getJSONArray("folders");


                        // The same pairing applies with the "category2/" prefix. With folders
                        // ["Bowling"] and files ["w.jpg"], the folder path is "category2/Bowling".
                        for (int i = 0; i < jFolderArr2.length(); i++) {
                            String thumb_url = "category2/" + jFileArr2.getString(i);
                            String folder_url = "category2/" + jFolderArr2.getString(i);
                            Category category = new Category(jFolderArr2.getString(i), thumb_url, folder_url);
                            cat2List.add(category);
                        }
                        MainActivity.categoryList2 = cat2List;
                        // A new adapter is required because the old one still wraps the list that
                        // categoryList2 pointed to before.
                        category2Adapter = new Category2Adapter(getActivity(), MainActivity.categoryList2);
                        recyclerView.setAdapter(category2Adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("devlog", "error:" + error);
                // Any Volley error sends the same request again 3 s later, while the tab is shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The check stops the repeating retries after the view is destroyed.
                        // Without it, the next attempt would run with no view to show results in.
                        if (getView() != null) {
                            loadCategory();
                        }
                    }
                }, 3000);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Sends no POST fields.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        // Queued on the app-wide Volley queue; the response or error listener runs later.
        AppController.getInstance().addToRequestQueue(request);
    }


    @Override
    public void onClick(View v) {

    }
}
