/*
 * Start-up screen that routes the user either to the privacy screen or to the main screen. It goes
 * full screen, starts the StartApp SDK with its splash turned off, and checks the "privacy_done"
 * preference. Until PrivacyActivity has saved that flag as true, every launch goes there instead.
 * Otherwise loadCategory queues a Volley request through AppController. Its listener parses two
 * category groups into MainActivity's static lists before starting MainActivity, so those lists
 * are set before the main screen opens.
 */
package com.ralbetix.cricketerwallpaper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralbetix.cricketerwallpaper.AppController;
import com.ralbetix.cricketerwallpaper.R;
import com.ralbetix.cricketerwallpaper.model.Category;
import com.ralbetix.cricketerwallpaper.util.MySharedPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LauncherActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        setContentView(R.layout.activity_launcher);
        // finish() and return keep this screen out of the back stack and skip the network fetch
        // for a user who has not accepted yet.
        if (!MySharedPreferences.readBooleanFromPreference(this, "privacy_done", false)) {
            startActivity(new Intent(this, PrivacyActivity.class));
            finish();
            return;
        }
        loadCategory();
    }

    /**
     * Sends a POST with no parameters. Success fills both MainActivity static lists
     * before starting it. A network error, or a reply that fails to parse, still opens MainActivity
     * with whatever lists it holds by then, empty at first.
     */
    public void loadCategory() {
        // Volley calls both listeners on the main thread, so they can start activities and finish
        // this one directly.
        StringRequest jreq = new StringRequest(Request.Method.POST, "http://www.samplesoft.example/apps/cricketwall/category.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v("appdev", "onResponse " + response);
                try {
                    JSONObject j = new JSONObject(response);
                    boolean error = j.getBoolean("error");
                    ArrayList<Category> categoryList = new ArrayList<>();
                    ArrayList<Category> categoryList2 = new ArrayList<>();
                    // If error is true, nothing navigates and this screen stays open. If parsing
                    // throws, MainActivity opens as on a network error.
                    if (!error) {
                        // The reply must hold "error", "category1" and "category2" objects, each
                        // with parallel "files" and "folders" arrays; a missing key throws
                        // JSONException.
                        JSONObject category1 = j.getJSONObject("category1");
                        JSONArray files1 = category1.getJSONArray("files");
                        JSONArray folders1 = category1.getJSONArray("folders");
                        // The loop is bounded by the folders array, and files is read at the same
                        // index. A files array shorter than folders makes getString throw, which
                        // leads to the catch. Example: folders ["Kohli"] and files ["k.jpg"] give
                        // Category("Kohli", "category1/k.jpg", "category1/Kohli").
                        for (int i = 0; i < folders1.length(); i++) {
                            String thumb = "category1/" + files1.getString(i);
                            String folder = "category1/" + folders1.getString(i);
                            categoryList.add(new Category(folders1.getString(i), thumb, folder));
                        }
                        // List 1 is published before category2 is parsed. A failure in category2
                        // therefore leaves list 1 filled and list 2 as it was.
                        MainActivity.categoryList1 = categoryList;
                        JSONObject category2 = j.getJSONObject("category2");
                        JSONArray files2 = category2.getJSONArray("files");
                        JSONArray folders2 = category2.getJSONArray("folders");
                        for (int i = 0; i < folders2.length(); i++) {
                            String thumb = "category2/" + files2.getString(i);
                            String folder = "category2/" + folders2.getString(i);
                            categoryList2.add(new Category(folders2.getString(i), thumb, folder));
                        }
                        MainActivity.categoryList2 = categoryList2;
                        // MainActivity is started only after both lists have been assigned, so its
                        // tabs read the new data.
                        Intent intent = new Intent(LauncherActivity.this, MainActivity.class);
                        LauncherActivity.this.startActivity(intent);
                        LauncherActivity.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LauncherActivity.this.startActivity(new Intent(LauncherActivity.this, MainActivity.class));
                    LauncherActivity.this.finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("appdev", "error:" + error);
                Intent intent = new Intent(LauncherActivity.this, MainActivity.class);
                LauncherActivity.this.startActivity(intent);
                LauncherActivity.this.finish();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        // The request goes on the app-wide queue held by the AppController singleton, not on a
        // queue owned by this activity.
        AppController.getInstance().addToRequestQueue(jreq);
    }
}
