/*
 * Shows the first category grid in two columns, backed by the static MainActivity.categoryList1 so
 * loaded data outlives this fragment instance. On view creation it binds whatever list is already
 * there and fetches only when that list is empty; otherwise it hides the loading spinner at once.
 * loadCategory posts to the category endpoint through the app-wide Volley queue. One successful
 * response fills both categoryList1 and categoryList2, so the second tab can skip its own fetch.
 * Network errors retry every 3 seconds while the view exists; JSON errors are printed.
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
import com.ralbetix.cricketerwallpaper.adapter.Category1Adapter;
import com.ralbetix.cricketerwallpaper.model.Category;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category1Fragment extends Fragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private Category1Adapter categoryAdapter;

    private GridLayoutManager layoutManager;
    private AVLoadingIndicatorView avi_loading;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public static Category1Fragment newInstance(String param1, String param2) {
        Category1Fragment fragment = new Category1Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_category1, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        avi_loading = (AVLoadingIndicatorView) view.findViewById(R.id.avi);

        Log.v("devlog", "Category1Fragment created....");

        // The adapter wraps the current shared list, which may be empty. A successful load
        // replaces that static field with a new list, so loadCategory builds a fresh adapter
        // instead of notifying this one.
        categoryAdapter = new Category1Adapter(getActivity(), MainActivity.categoryList1);
        recyclerView.setAdapter(categoryAdapter);
        recyclerView.setHasFixedSize(true);

        // Two spans, vertical, not reversed.
        layoutManager = new GridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        Log.v("devlog", "tab fragment created....");
        //load category
        if (MainActivity.categoryList1.size() == 0) {
            loadCategory();
        } else {
            avi_loading.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Returns "path/name" for each entry directly under the asset path. For path "walls" holding
     * a.jpg, it yields "walls/a.jpg". An IOException yields an empty list.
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
                Log.v("devlog", "onResponse " + response);
                // The spinner is hidden before parsing, so it disappears even when the JSON is
                // rejected.
                avi_loading.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // If "error" is missing, getBoolean throws and neither shared list changes. If
                    // it is true, the lists and the current adapter stay as they were.
                    boolean error = jsonObject.getBoolean("error");

                    ArrayList<Category> cat1List = new ArrayList<>();
                    ArrayList<Category> cat2List = new ArrayList<>();
                    if (!error) {
                        JSONObject jCatObject1 = jsonObject.getJSONObject("category1");
                        JSONArray jFileArr1 = jCatObject1.getJSONArray("files");
                        JSONArray jFolderArr1 = jCatObject1.getJSONArray("folders");


                        // The loop runs over folders and takes the file at the same index as that
                        // folder's thumbnail. For folders ["Batting"] and files ["b.jpg"], it
                        // yields name "Batting", thumb "category1/b.jpg" and folder
                        // "category1/Batting". A files array shorter than folders makes getString
                        // throw into the catch below.
                        for (int i = 0; i < jFolderArr1.length(); i++) {
                            String thumb_url = "category1/" + jFileArr1.getString(i);
                            String folder_url = "category1/" + jFolderArr1.getString(i);
                            Category category = new Category(jFolderArr1.getString(i), thumb_url, folder_url);
                            cat1List.add(category);
                        }
                        // This is assigned before category2 is parsed, so a failure there leaves
                        // categoryList1 updated and categoryList2 unchanged.
                        MainActivity.categoryList1 = cat1List;

                        JSONObject jCatObject2 = jsonObject.getJSONObject("category2");
                        JSONArray jFileArr2 = jCatObject2.getJSONArray("files");
                        JSONArray jFolderArr2 = jCatObject2.getJSONArray("folders");


                        for (int i = 0; i < jFolderArr2.length(); i++) {
                            String thumb_url = "category2/" + jFileArr2.getString(i);
                            String folder_url = "category2/" + jFolderArr2.getString(i);
                            Category category = new Category(jFolderArr2.getString(i), thumb_url, folder_url);
                            cat2List.add(category);
                        }
                        // Filling the second tab's list here lets a Category2Fragment created
                        // later find it non-empty and skip its own request.
                        MainActivity.categoryList2 = cat2List;
                        // Rebinding is needed because categoryList1 now refers to a new list that
                        // the previous adapter does not hold.
                        categoryAdapter = new Category1Adapter(getActivity(), MainActivity.categoryList1);
                        recyclerView.setAdapter(categoryAdapter);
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
                        // getView returns null once this fragment's view is destroyed, which ends
                        // the retry chain. Otherwise each failure schedules exactly one more
                        // attempt.
                        if (getView() != null) {
                            loadCategory();
                        }
                    }
                }, 3000);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // No form fields, so the POST carries an empty body.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        // Returns right away. Volley later calls one of the two listeners on the main thread.
        AppController.getInstance().addToRequestQueue(request);
    }


    @Override
    public void onClick(View v) {

    }
}
