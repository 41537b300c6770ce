/*
 * Main screen with a toolbar and one container that holds either the category tabs or the
 * favorites list. The toolbar title is drawn in a custom font. It keeps static state for other
 * classes: category lists filled by LauncherActivity, a wallpaper list, a back-navigation flag and
 * the current instance. Ads run in stages. retryOnlineTask shows the categories, shows a StartApp
 * ad 5 s later, and asks for an interstitial 15 s after that ad closes or fails; a banner loads
 * separately. While the screen is resumed, a Handler loop also asks for an interstitial every
 * adRetryTime ms. Each interstitial that loads shows a loading overlay for 2 s before it appears.
 */
package com.ralbetix.cricketerwallpaper.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ralbetix.cricketerwallpaper.R;
import com.ralbetix.cricketerwallpaper.extras.TypefaceSpan;
import com.ralbetix.cricketerwallpaper.fragment.FavoriteFragment;
import com.ralbetix.cricketerwallpaper.fragment.TabFragment;
import com.ralbetix.cricketerwallpaper.model.Category;
import com.ralbetix.cricketerwallpaper.model.Wallpaper;
import com.ralbetix.cricketerwallpaper.util.MarshMallowPermission;
import com.ralbetix.cricketerwallpaper.util.MySharedPreferences;
import com.ralbetix.cricketerwallpaper.util.NetworkUtils;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    /**
     * Set by LauncherActivity before this activity starts. They begin empty, so if the fetch
     * failed, readers get an empty list rather than null.
     */
    public static ArrayList<Category> categoryList1 = new ArrayList<>();
    public static ArrayList<Category> categoryList2 = new ArrayList<>();
    /**
     * True while a sub-screen such as favorites is showing. It is set by setHomeUp and cleared by
     * onBackPressed, which then returns to the categories instead of leaving.
     */
    public static boolean goBackToCategory = false;
    public static final boolean TESTMODE = false;
    public static ArrayList<Wallpaper> wallpaperList = new ArrayList<>();
    /**
     * Assigned in onCreate and not cleared in onDestroy, so it keeps pointing at the last instance
     * created.
     */
    public static MainActivity mainActivity = null;
    /**
     * True only during the 2000 ms after a first back press at the top level.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private StartAppAd startAppAd = new StartAppAd(this);
    private Button button_try_again = null;
    private LinearLayout linearLayout_no_connection = null;
    private AdView mAdView = null;
    private InterstitialAd mInterstitialAd = null;
    private View lay_loading = null;
    private AVLoadingIndicatorView avi = null;
    private Handler handler = null;
    /**
     * 120000 ms, or two minutes. This is both the wait before the first scheduled request after
     * onResume and the gap between later ones.
     */
    private long adRetryTime = 120000;
    /**
     * Posted 2000 ms after an interstitial loads. It removes the overlay that onAdLoaded showed,
     * then displays the ad.
     */
    private Runnable runnableAdLoader = new Runnable() {
        @Override
        public void run() {
            MainActivity.this.hideAdLoading();
            MainActivity.this.mInterstitialAd.show();
        }
    };
    // Requests a new interstitial and reschedules itself every adRetryTime ms
    private Runnable runnableAdScheduler = new Runnable() {
        @Override
        public void run() {
            try {
                MainActivity.this.requestNewInterstitial();
            } catch (Exception e) {
                Log.v("appdev", "error:" + e.toString());
            } finally {
                // Rescheduling sits in finally so a failing request does not stop the cycle; only
                // onPause and onDestroy remove it.
                MainActivity.this.handler.postDelayed(this, MainActivity.this.adRetryTime);
            }
        }
    };
    private ImageView imageViewLike = null;

    /**
     * The SpannableString constructor copies the parsed HTML text and its spans, so the caller's
     * Spanned is left unchanged.
     */
    public static SpannableString getAppTitle(Context context, Spanned title) {
        SpannableString typeFaceSpannableString = new SpannableString(title);
        // The span covers the whole text, so every character gets the font.
        typeFaceSpannableString.setSpan(new TypefaceSpan(context, "fonts/SFHollywoodHills-Bold.ttf"), 0, typeFaceSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return typeFaceSpannableString;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainActivity = this;
        // The handler must exist before retryOnlineTask, which posts delayed tasks to it.
        this.handler = new Handler();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        this.linearLayout_no_connection = (LinearLayout) findViewById(R.id.lay_no_connection);
        this.button_try_again = (Button) findViewById(R.id.button_try_again);
        // The interstitial is created before any path that can call requestNewInterstitial.
        this.mInterstitialAd = new InterstitialAd(this);
        this.mInterstitialAd.setAdUnitId(getString(R.string.interstitial_main));
        this.lay_loading = findViewById(R.id.lay_loading);
        this.avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        this.mAdView = (AdView) findViewById(R.id.adView);
        this.button_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainActivity.this.checkConnection()) {
                    MainActivity.this.retryOnlineTask();
                }
            }
        });
        // With no connection only the no-connection layout shows. The try-again button reruns
        // retryOnlineTask once a later check passes.
        if (checkConnection()) {
            retryOnlineTask();
        }
        // The flag is saved before asking, so the permission prompt runs once as long as the
        // preference is kept, even if the user denies it.
        if (!MySharedPreferences.readBooleanFromPreference(this, "is_ask_per", false)) {
            MySharedPreferences.saveBooleanToPreference(this, "is_ask_per", true);
            new MarshMallowPermission(this).commonPermissionForApp();
        }
    }

    /**
     * Each call replaces the fragment and posts its own 5 s StartApp ad. Two try-again taps
     * therefore schedule two ads. Timeline: categories at 0 s, StartApp ad at 5 s, and an
     * interstitial request 15 s after that ad is hidden or not displayed.
     */
    public void retryOnlineTask() {
        showCategory();
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.startAppAd.showAd("exit_ad", new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {
                        Log.v("appdev", "adHidden");
                        MainActivity.this.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.this.requestNewInterstitial();
                            }
                        }, 15000);
                    }

                    @Override
                    public void adDisplayed(Ad ad) {
                        Log.v("appdev", "adDisplayed");
                    }

                    @Override
                    public void adClicked(Ad ad) {
                        Log.v("appdev", "adClicked");
                    }

                    @Override
                    public void adNotDisplayed(Ad ad) {
                        Log.v("appdev", "adNotDisplayed");
                        MainActivity.this.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.this.requestNewInterstitial();
                            }
                        }, 15000);
                    }
                });
            }
        }, 5000);
        showBannerAd();
    }

    /**
     * With no connection the banner is never requested. It becomes visible only once an ad loads.
     */
    public void showBannerAd() {
        if (NetworkUtils.checkConnection(this)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            this.mAdView.loadAd(adRequest);
            this.mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    MainActivity.this.mAdView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Toggles the no-connection layout.
     */
    public boolean checkConnection() {
        if (NetworkUtils.checkConnection(this)) {
            this.linearLayout_no_connection.setVisibility(View.GONE);
            return true;
        }
        this.linearLayout_no_connection.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * Restores the top-level look: logo instead of an up arrow, the app title, and a fresh
     * TabFragment in place of whatever the container held. It does not clear goBackToCategory;
     * onBackPressed does that before calling it.
     */
    public void showCategory() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        // The flags overload of fromHtml exists from API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getSupportActionBar().setTitle(getAppTitle(this, Html.fromHtml(getString(R.string.custom_app_name), Html.FROM_HTML_MODE_COMPACT)));
        } else {
            getSupportActionBar().setTitle(getAppTitle(this, Html.fromHtml(getString(R.string.custom_app_name))));
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, TabFragment.newInstance("", "")).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // getActionView returns null when the menu item defines no action view, and the
        // like-button setup is then skipped.
        this.imageViewLike = (ImageView) menu.findItem(R.id.action_like).getActionView();
        if (this.imageViewLike != null) {
            this.imageViewLike.setImageResource(R.drawable.ic_action_like);
            this.imageViewLike.setPadding(32, 32, 32, 32);
            this.imageViewLike.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
            this.imageViewLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.this.openPlayStore(MainActivity.this.getPackageName());
                }
            });
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the scheduler loop is removed. A runnableAdLoader or a 15 s request that was
        // already posted still runs while paused.
        this.handler.removeCallbacks(this.runnableAdScheduler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so only one scheduler chain is queued at a time. The
        // first request comes a full adRetryTime after resume.
        this.handler.postDelayed(this.runnableAdScheduler, this.adRetryTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nothing queued or still loading shows an ad once the screen is gone.
        this.handler.removeCallbacksAndMessages(null);
        this.mInterstitialAd.setAdListener(null);
    }

    /**
     * Shows the up arrow and marks that the next back press should return to the categories.
     */
    public void setHomeUp() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        goBackToCategory = true;
    }

    /**
     * The title is parsed as HTML the same way showCategory parses it. Any screen given a new
     * title this way becomes a sub-screen for back navigation.
     */
    public void setNewTitle(String title) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getSupportActionBar().setTitle(getAppTitle(this, Html.fromHtml(title, Html.FROM_HTML_MODE_COMPACT)));
        } else {
            getSupportActionBar().setTitle(getAppTitle(this, Html.fromHtml(title)));
        }
        setHomeUp();
    }

    /**
     * Back runs in three cases. On a sub-screen it returns to the categories. On the first
     * top-level press it shows a toast and arms the flag for 2000 ms. On a second press inside
     * that window, with a connection it passes the press to StartApp and then goes back normally;
     * offline it shows the exit dialog instead.
     */
    @Override
    public void onBackPressed() {
        if (goBackToCategory) {
            goBackToCategory = false;
            showCategory();
        } else if (this.doubleBackToExitPressedOnce) {
            if (NetworkUtils.checkConnection(this)) {
                this.startAppAd.onBackPressed();
                super.onBackPressed();
            } else {
                showDialog();
            }
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // This runs on a separate Handler, so clearing this.handler in onDestroy does not
            // cancel the flag reset.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity.this.doubleBackToExitPressedOnce = false;
                }
            }, 2000L);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so it behaves exactly like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_favorite) {
            // setNewTitle runs first so that goBackToCategory is set before the favorites fragment
            // replaces the categories.
            setNewTitle(getResources().getString(R.string.favorite));
            getSupportFragmentManager().beginTransaction().replace(R.id.container, FavoriteFragment.newInstance("", "")).commit();
        } else if (item.getItemId() == R.id.action_share) {
            shareApp();
        } else if (item.getItemId() == R.id.action_more_app) {
            openMoreAppOnStore("SampleSoft");
        }
        // Every branch falls through to super, and its return value is returned even for items
        // handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Exit dialog used when back is pressed twice while offline. Yes closes the activity, No only
     * dismisses the dialog, and Rate opens the app's store page.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(this);
        // Removing the title bar must precede setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_dialog);
        final Button buttonYes = (Button) dialog.findViewById(R.id.button_yes);
        final Button buttonNo = (Button) dialog.findViewById(R.id.button_no);
        final Button button_rate_app = (Button) dialog.findViewById(R.id.button_rate_app);
        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MainActivity.this.finish();
            }
        });
        button_rate_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MainActivity.this.openPlayStore(MainActivity.this.getPackageName());
            }
        });
        dialog.show();
    }

    /**
     * The store web link for this package is shared as plain text. If no app handles ACTION_SEND,
     * the exception is caught and logged, and nothing opens.
     */
    public void shareApp() {
        String app_url = "https://play.google.com/store/apps/details?id=" + getPackageName();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, app_url);
        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void openPlayStore(String packageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Opens the developer page by name, with the same market-then-web fallback as openPlayStore.
     */
    public void openMoreAppOnStore(String store_name) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=" + store_name)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + store_name)));
        }
    }

    /**
     * The overlay covers the 2000 ms between an interstitial loading and runnableAdLoader showing
     * it.
     */
    public void showAdLoading() {
        this.lay_loading.setVisibility(View.VISIBLE);
        this.avi.show();
    }

    public void hideAdLoading() {
        this.lay_loading.setVisibility(View.GONE);
        this.avi.hide();
    }

    /**
     * Each call installs a new listener that replaces the previous one. Example: the scheduler
     * fires at 120 s and the ad loads at 121 s; the overlay then shows until 123 s, when the ad
     * appears.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        this.mInterstitialAd.loadAd(adRequest);
        this.mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                MainActivity.this.showAdLoading();
                MainActivity.this.handler.postDelayed(MainActivity.this.runnableAdLoader, 2000L);
            }
        });
    }
}
