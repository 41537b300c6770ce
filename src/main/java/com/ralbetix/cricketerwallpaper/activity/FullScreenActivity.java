/*
 * Shows a swipeable full-screen pager of wallpapers taken from the list that MainActivity holds,
 * and lets the user favorite, share or set the selected image as the device wallpaper. Swiping
 * updates filename and file_path, which every later action reads, and the favorite icon. Near the
 * end of a category list, loadWalls fetches the next page from the server and appends it to the
 * list. Share and set actions first go through checkPermission; proceedAfterPermission then either
 * runs DownloadTask into the CricketWallpaper folder or, if the file already exists there, calls
 * performUserAction straight away. Interstitial ads are loaded on some page changes and shown
 * after a three-second loading overlay.
 */
package com.ralbetix.cricketerwallpaper.activity;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.eftimoff.viewpagertransformers.AccordionTransformer;
import com.eftimoff.viewpagertransformers.BackgroundToForegroundTransformer;
import com.eftimoff.viewpagertransformers.BaseTransformer;
import com.eftimoff.viewpagertransformers.CubeInTransformer;
import com.eftimoff.viewpagertransformers.CubeOutTransformer;
import com.eftimoff.viewpagertransformers.DepthPageTransformer;
import com.eftimoff.viewpagertransformers.FlipHorizontalTransformer;
import com.eftimoff.viewpagertransformers.FlipVerticalTransformer;
import com.eftimoff.viewpagertransformers.ForegroundToBackgroundTransformer;
import com.eftimoff.viewpagertransformers.RotateDownTransformer;
import com.eftimoff.viewpagertransformers.RotateUpTransformer;
import com.eftimoff.viewpagertransformers.StackTransformer;
import com.eftimoff.viewpagertransformers.TabletTransformer;
import com.eftimoff.viewpagertransformers.ZoomInTransformer;
import com.eftimoff.viewpagertransformers.ZoomOutSlideTransformer;
import com.eftimoff.viewpagertransformers.ZoomOutTranformer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ralbetix.cricketerwallpaper.AppController;
import com.ralbetix.cricketerwallpaper.R;
import com.ralbetix.cricketerwallpaper.adapter.MyPageAdapter;
import com.ralbetix.cricketerwallpaper.database.DatabaseProvider;
import com.ralbetix.cricketerwallpaper.model.Wallpaper;
import com.ralbetix.cricketerwallpaper.util.MySharedPreferences;
import com.ralbetix.cricketerwallpaper.util.NetworkUtils;
import com.ralbetix.cricketerwallpaper.util.SingleMediaScanner;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullScreenActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Name and URL of the wallpaper on the selected page; onCreate and onPageSelected refresh
     * them, and downloads, shares, favorites and setAsWall all read them.
     */
    String filename, file_path;
    private Handler handler;
    /**
     * currentPage is the selected pager index; pagination is the last server page number
     * requested, and getParams raises it before each request.
     */
    private int currentPage, pagination;
    private MyPageAdapter myPageAdapter;
    private ProgressBar progressBar;
    private ImageView imageViewSet, imageViewPre, imageViewNext, imageViewGuide;
    private ImageView imageViewShare, imageViewWhatsApp;
    ImageView imageView_back, imageView_favorite;
    /**
     * Row id of the current wallpaper in the favorites table; 0 is treated as not a favorite.
     */
    private int favId;
    private ViewPager mPager;
    private DatabaseProvider databaseProvider;
    /**
     * Holds the same list object as MainActivity.wallpaperList, so pages appended by loadWalls
     * also appear in that list.
     */
    private ArrayList<Wallpaper> allWallList;
    private String cat_dir;
    InputStream wallpaperStream;
    private AdView mAdView;
    private View lay_loading;
    private AVLoadingIndicatorView avi_ad;
    private final String PRE_GUIDE_SHOWN = "pre_guide_shown";
    /**
     * Counts failed preview loads in showPreview; it is never reset, so it limits retries over the
     * whole activity lifetime.
     */
    private int loadTryCount;
    private InterstitialAd mInterstitialAd;

    /**
     * Page transition effects; onCreate picks one of them at random for each launch.
     */
    private BaseTransformer[] pagerAnimations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_full_screen);

        handler = new Handler();
        databaseProvider = new DatabaseProvider(FullScreenActivity.this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        imageView_back.setOnClickListener(this);
        imageView_favorite = (ImageView) findViewById(R.id.imageView_favorite);
        imageView_favorite.setOnClickListener(this);

        imageViewSet = (ImageView) findViewById(R.id.imageViewSet);
        imageViewPre = (ImageView) findViewById(R.id.imageViewPre);
        imageViewNext = (ImageView) findViewById(R.id.imageViewNext);
        imageViewShare = (ImageView) findViewById(R.id.imageViewShare);
        imageViewWhatsApp = (ImageView) findViewById(R.id.imageViewWhatsApp);

        imageViewSet.setOnClickListener(this);
        imageViewPre.setOnClickListener(this);
        imageViewNext.setOnClickListener(this);
        imageViewShare.setOnClickListener(this);
        imageViewWhatsApp.setOnClickListener(this);

        mAdView = (AdView) findViewById(R.id.adView);

        imageViewGuide = (ImageView) findViewById(R.id.imageViewGuide);
        // The guide overlay appears only until the user taps it once, because the tap stores true
        // under PRE_GUIDE_SHOWN.
        if (!MySharedPreferences.readBooleanFromPreference(FullScreenActivity.this, PRE_GUIDE_SHOWN, false)) {
            imageViewGuide.setVisibility(View.VISIBLE);
        }

        imageViewGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySharedPreferences.saveBooleanToPreference(FullScreenActivity.this, PRE_GUIDE_SHOWN, true);
                imageViewGuide.setVisibility(View.GONE);
            }
        });

        // pos picks the starting page, page is the server page already loaded, and cat_dir names
        // the category; without cat_dir no further pages are ever fetched.
        currentPage = getIntent().getIntExtra("pos", 0);
        pagination = getIntent().getIntExtra("page", 0);
        cat_dir = getIntent().getStringExtra("cat_dir");
        allWallList = MainActivity.wallpaperList;

        // Any exception in pager setup, such as a pos beyond the list size, is only logged, so the
        // rest of onCreate still runs.
        try {
            // The image on the screen
            filename = allWallList.get(currentPage).getFilename();
            file_path = allWallList.get(currentPage).getFileUrl();

            mPager = (ViewPager) findViewById(R.id.pager);
            myPageAdapter = new MyPageAdapter(this, allWallList);
            mPager.setAdapter(myPageAdapter);

            pagerAnimations = new BaseTransformer[]{
                    new RotateUpTransformer(),
                    new AccordionTransformer(),
                    new BackgroundToForegroundTransformer(),
                    new CubeInTransformer(),
                    new CubeOutTransformer(),
                    new DepthPageTransformer(),
                    new RotateDownTransformer(),
                    new FlipHorizontalTransformer(),
                    new FlipVerticalTransformer(),
                    new ForegroundToBackgroundTransformer(),
                    new StackTransformer(),
                    new TabletTransformer(),
                    new ZoomInTransformer(),
                    new ZoomOutSlideTransformer(),
                    new ZoomOutTranformer()
            };
            // Picks one of the 15 transformers; nextInt(15) returns 0 to 14, which covers every
            // index of the array.
            BaseTransformer transformer = pagerAnimations[new Random().nextInt(pagerAnimations.length)];
            mPager.setPageTransformer(true, transformer);
            // Set after the adapter so the pager has pages to jump to.
            mPager.setCurrentItem(currentPage);

            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    Log.v("walldebug", "onPageSelected=" + position);
                    currentPage = position;
                    // Refreshes pages from the adapter, then points filename and file_path at the
                    // new page so later actions use it.
                    myPageAdapter.notifyDataSetChanged();
                    filename = allWallList.get(currentPage).getFilename();
                    file_path = allWallList.get(currentPage).getFileUrl();
                    checkFavorite();
                    // Requests an interstitial on positions 0, 9, 18 and so on; for example,
                    // swiping to position 9 gives 9 % 9 == 0.
                    if (currentPage%9 == 0) {
                        requestNewInterstitial();
                    }
                    // Fetches more pages when the user reaches the fifth item from the end, for
                    // example position 15 in a list of 20, or on any swipe while the list has
                    // fewer than 5 items; category lists only.
                    if ((allWallList.size() - currentPage == 5
                            || allWallList.size() < 5)
                            && cat_dir != null
                            && cat_dir.length() > 0) {
                        loadWalls();
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });

            checkFavorite();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        lay_loading = findViewById(R.id.lay_loading);
        avi_ad = (AVLoadingIndicatorView) findViewById(R.id.avi_ad);

        // Prepare an InterstitialAd
        mInterstitialAd = new InterstitialAd(this);
        // Defined in res/values/strings.xml
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_fullscreen));


        // The interstitial above is only configured here; it loads later through
        // requestNewInterstitial.
        showBannerAd();

    }

    /**
     * show banner ad
     */
    public void showBannerAd() {
        // Banner ads are requested only when NetworkUtils reports a connection; the view becomes
        // visible only once an ad has loaded.
        if (NetworkUtils.checkConnection(this)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    /**
     * Sets the wallpaper from the file already saved under CricketWallpaper, so the image must be
     * downloaded first, which proceedAfterPermission ensures. A missing file or a name that
     * resolveInside rejects both surface as IOException and show the failure toast.
     */
    public void setAsWall() {
        WallpaperManager manager = WallpaperManager.getInstance(getApplicationContext());
        try {
            File wallpaperDirectory = new File(Environment.getExternalStorageDirectory(), "CricketWallpaper");
            File myFile = resolveInside(wallpaperDirectory, filename);
            wallpaperStream = new FileInputStream(myFile);
            manager.setStream(wallpaperStream);
            wallpaperStream.close();
            Toast.makeText(this, "Set successfully!", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Failed to set wallpaper!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending retries and ad-show runnables, so none of them run after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        mInterstitialAd.setAdListener(null);
    }

    /**
     * POSTs the category and next page number to the server and appends each returned file as a
     * new Wallpaper. On a network error it retries every three seconds until the activity is
     * finishing.
     */
    public void loadWalls() {
        StringRequest request = new StringRequest(Request.Method.POST,
                "http://www.wallsource.example/apps/cricketwall/walls.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("walldebug", "onResponse " + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // check for error flag
                            boolean error = obj.getBoolean("error");
                            ArrayList<Wallpaper> wallpaperList = new ArrayList<>();

                            if (!error) {
                                JSONArray filesArray = obj.getJSONArray("files");

                                for (int i = 0; i < filesArray.length(); i++) {
                                    String filename = filesArray.getString(i);
                                    String fileUrl = "http://www.wallsource.example/apps/cricketwall/assets/wall/"
                                            + cat_dir + "/" + filename;
                                    // Ids continue from the current list size, because addAll runs
                                    // only after the loop; for example, a list of 20 with three
                                    // new files gives ids 20, 21 and 22.
                                    Wallpaper wallpaper = new Wallpaper(allWallList.size() + i, filename, fileUrl);
                                    wallpaperList.add(wallpaper);
                                }

                                Log.v("walldebug", "wall size=" + wallpaperList.size());
                                allWallList.addAll(wallpaperList);
                                // The adapter must be notified after addAll, or the pager would
                                // not show the appended pages.
                                myPageAdapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.v("walldebug", "error:" + error);
                        // Undoes the increment made in getParams, so the retry asks for the same
                        // page; for example, pagination 2 becomes 3 for the request, drops back to
                        // 2 here, and the retry asks for 3 again.
                        pagination--;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    loadWalls();
                                }
                            }
                        }, 3000);
                    }
                }) {

            /**
             * Request parameters; advances to the next page
             * */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("cat_name", cat_dir);
                // The pre-increment runs each time Volley builds the request body, advancing
                // pagination before the value is sent.
                params.put("page", "" + ++pagination);

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void proceedAfterPermission(String code) {
        Log.v("walldebug", "proceedAfterPermission code=" + code);
        if (!isDownloaded(filename)) {
            downloadWall(code);
        } else {
            performUserAction(code);
        }
    }

    @Override
    public void grantPermissionfailed() {
        Toast.makeText(this, "Permission Required.", Toast.LENGTH_LONG).show();
    }

    /**
     * Downloads one wallpaper into the CricketWallpaper folder and then runs the pending user
     * action. The arguments are passed as action code, URL and file name, in that order. The
     * result is null on success, or an error message on failure.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private File outPutFile;
        private Context context;
        private PowerManager.WakeLock mWakeLock;

        String code;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {

                code = sUrl[0];
                URL url = new URL(sUrl[1]);
                String fileName = sUrl[2];

                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();

                File wallpaperDirectory = new File(Environment.getExternalStorageDirectory(), "CricketWallpaper");

                if (!wallpaperDirectory.exists()) {
                    wallpaperDirectory.mkdirs();
                }

                // Rejects names that resolve outside the folder, such as "../x", by throwing
                // IOException; the catch below turns this into an error result.
                outPutFile = resolveInside(wallpaperDirectory, fileName);
                output = new FileOutputStream(outPutFile);

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    // total is a long so that total * 100 cannot overflow on large files; for
                    // example, 2048 of 8192 bytes gives 25 percent.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                Log.v("walldebug", "error while downlaoding file:" + e.toString());
                return e.toString();
            } finally {
                // Streams are closed whether the download succeeded or failed, and close errors
                // are ignored so the connection still gets disconnected.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the screen is off; it is released in
            // onPostExecute.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            mWakeLock.acquire();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            progressBar.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            mWakeLock.release();
            Log.v("walldebug", "onPostExecute code=" + code);
            // Runs the media scanner for any file that was created, then deletes that file again
            // if the download failed.
            if (outPutFile != null) {
                new SingleMediaScanner(FullScreenActivity.this, outPutFile);
            }
            progressBar.setVisibility(View.GONE);
            if (result != null) {
                if (outPutFile != null)
                    outPutFile.delete();
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
            } else {
                // Only a successful download runs the action, using the code that was stored in
                // doInBackground.
                performUserAction(code);
            }
        }
    }

    /**
     * Loads file_path through Glide and requests an interstitial when the load is ready. The first
     * failure finds loadTryCount at 0, and each failed load retries until the count reaches 4, so
     * five loads run in total before the failure toast.
     */
    public void showPreview() {
        Glide.with(FullScreenActivity.this).load(file_path).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation glideAnimation) {
                requestNewInterstitial();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                if (loadTryCount < 4) {
                    showPreview();
                    loadTryCount++;
                } else {
                    Toast.makeText(FullScreenActivity.this, "Failed To load!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Shares the downloaded file with any app the user chooses. The text is built as HTML so that
     * Html.fromHtml turns the br tag into a line break between the app name and the store link.
     */
    public void shareItem(String filename) {
        Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/CricketWallpaper", filename));
        String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
        String mainLink = "Download " + getResources().getString(R.string.app_name)
                + "<br/>" + url;
        String shareTxt = Html.fromHtml(mainLink).toString();
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_TEXT, shareTxt);
        share.setType("image/*");
        startActivity(Intent.createChooser(share, "Share Wallpaper"));
    }

    /**
     * Same share content as shareItem, but setPackage limits the chooser to that single app
     * package.
     */
    public void shareOnWhatsApp(String filename) {
        Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/CricketWallpaper", filename));
        String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
        String mainLink = "Download " + getResources().getString(R.string.app_name)
                + "<br/>" + url;
        String shareTxt = Html.fromHtml(mainLink).toString();
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_TEXT, shareTxt);
        share.setType("image/*");
        share.setPackage("com.whatsapp");
        startActivity(Intent.createChooser(share, "Share Wallpaper"));
    }

    /**
     * Checks only that a file with this name exists in the folder; it does not check the file's
     * size or contents.
     */
    public boolean isDownloaded(String filename) {
        File wallpaperDirectory = new File(Environment.getExternalStorageDirectory(), "CricketWallpaper");
        File outputFile = new File(wallpaperDirectory, filename);
        return outputFile.exists();
    }

    public void checkFavorite() {
        // isFavorite returns a row id, and this method treats any non-zero value as favorited.
        favId = databaseProvider.isFavorite(file_path);
        if (favId != 0) {
            imageView_favorite.setImageResource(R.drawable.ic_favorite_white_24dp);
        } else {
            imageView_favorite.setImageResource(R.drawable.ic_favorite_border_white_24dp);
        }
    }

    public void showAdLoading() {
        lay_loading.setVisibility(View.VISIBLE);
        avi_ad.show();
    }

    public void hideAdLoading() {
        lay_loading.setVisibility(View.GONE);
        avi_ad.hide();
    }

    /**
     * Each call starts a new load and replaces the listener. When an ad loads, the loading overlay
     * appears, and runnableAdLoader shows the ad after three seconds on the shared handler, which
     * onDestroy clears.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                FullScreenActivity.this.showAdLoading();
                handler.postDelayed(runnableAdLoader, 3000);
            }
        });
    }

    private Runnable runnableAdLoader = new Runnable() {
        @Override
        public void run() {
            hideAdLoading();
            mInterstitialAd.show();
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.imageView_favorite:
                // Toggles the favorite: removes the stored row and resets favId to 0, or inserts a
                // new row and keeps the returned id, cast from long to int, for the next toggle.
                if (favId != 0) {
                    imageView_favorite.setImageResource(R.drawable.ic_favorite_border_white_24dp);
                    databaseProvider.deleteFavorite(favId);
                    favId = 0;
                } else {
                    imageView_favorite.setImageResource(R.drawable.ic_favorite_white_24dp);
                    // Id 0 is passed here, while the id used afterwards comes from addFavorite's
                    // return value.
                    Wallpaper wallpaper = new Wallpaper(0, filename, file_path);
                    favId = (int) databaseProvider.addFavorite(wallpaper);
                }
                break;
            case R.id.imageViewSet:
                // Action codes: 1 shares through the chooser, 2 shares to the set app package, 3
                // sets the wallpaper; performUserAction reads them.
                checkPermission("3");
                break;
            case R.id.imageViewPre:
                // ViewPager clamps the index, so Pre on the first page or Next on the last page
                // stays on the same page.
                mPager.setCurrentItem(currentPage - 1);
                break;
            case R.id.imageViewNext:
                mPager.setCurrentItem(currentPage + 1);
                break;
            case R.id.imageViewShare:
                checkPermission("1");
                break;
            case R.id.imageViewWhatsApp:
                checkPermission("2");
                break;
        }
    }

    /**
     * Schedules an interstitial request one second later and hides the progress bar right away.
     */
    public void saveImageLocally() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestNewInterstitial();
            }
        }, 1000);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Writes the bitmap as PNG, a lossless format that ignores the quality value of 100. The
     * returned path is built before the write, so it is returned even when writing throws.
     */
    public String saveImageFile(Bitmap finalBitmap) {
        String myDir = Environment.getExternalStorageDirectory() + "/CricketWallpaper/" + filename;
        try {
            File wallpaperDirectory = new File(Environment.getExternalStorageDirectory(), "CricketWallpaper");
            FileOutputStream out = new FileOutputStream(resolveInside(wallpaperDirectory, filename));
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return myDir;
    }

    /**
     * Returns the file only if its canonical path lies inside base. The separator is appended so
     * that a sibling folder such as "CricketWallpaperX" does not pass the prefix check.
     */
    private static File resolveInside(File base, String name) throws IOException {
        File file = new File(base, name);
        String basePath = base.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    public void downloadWall(String code) {
        // Arguments follow the order doInBackground reads: code, URL, name.
        new DownloadTask(FullScreenActivity.this).execute(code, file_path, filename);
    }

    /**
     * Codes other than 1, 2 and 3 do nothing.
     */
    public void performUserAction(String code) {
        Log.v("walldebug", "performUserAction code=" + code);
        switch (code) {
            case "1":
                shareItem(filename);
                break;
            case "2":
                shareOnWhatsApp(filename);
                break;
            case "3":
                setAsWall();
                break;
        }
    }

}
