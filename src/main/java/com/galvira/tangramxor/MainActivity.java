/*
 * Shows a grid of stages read from DB.getSubStage(1). Tapping an open stage launches GameActivity
 * with its topNumber and subNumber, after an interstitial ad when one is ready. The interstitial
 * callbacks start the game once the ad is dismissed or fails to show. That path and the no-ad path
 * both request a fresh ad load. A RESULT_OK from the game refills the shared stage list in place.
 * onCreate also starts the consent check, picks a random color index, opens an optional "uri"
 * extra, and on later launches may request an in-app review. The lifecycle methods pass pause,
 * resume and destroy on to the banner, and back first collapses the sliding panel before asking
 * whether to exit.
 */
package com.galvira.tangramxor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.internal.consent_sdk.zzd;
import com.google.android.play.core.internal.zzag;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.zzf;
import com.google.android.play.core.review.zzi;
import com.google.android.play.core.tasks.zzm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.zalnetix.myframework.ad.MyAdView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * Created in onCreate. Every list rebuild calls getSubStage(1) on it, so the result callback
     * and onConfigurationChanged assume onCreate has already run.
     */
    public DB db;

    /**
     * The same list object the current adapter holds. The result callback clears and refills it
     * rather than replacing it, so notifyDataSetChanged sees the new items.
     */
    public List<Stage> stages = new ArrayList<>();
    public RecyclerView stageList;
    public RecyclerAdapter recyclerAdapter;

    /**
     * Holds the stage that was tapped last (both default to 1). The stage numbers are kept in
     * fields because the interstitial dismiss and failure callbacks build the game intent later,
     * after the ad closes.
     */
    public int topNumber = 1;
    public int subNumber = 1;

    public SlidingUpPanelLayout slidingLayout;

    public SharedPreferences prefs;

    public ConsentInformation consentInformation;

    // Interstitial Ad
    public AdRequest adRequest;
    /**
     * Null until a load succeeds, and null again once an ad is shown or a load fails. The card
     * click checks it to choose between showing the ad and launching the game directly.
     */
    public InterstitialAd mInterstitialAd;

    // Banner Ad
    public MyAdView adView;

    /**
     * Registered in the constructor because AndroidX requires registration before the activity is
     * started. All three game launch paths use it, so every game result reaches the same callback.
     */
    public ActivityResultLauncher<Intent> activityResultLauncher;

    public MainActivity() {
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // Only RESULT_OK refreshes the list; any other result code, such as RESULT_CANCELED,
            // leaves it unchanged.
            if (result.getResultCode() == Activity.RESULT_OK) {
                // Refilling the existing list matters because the adapter holds this object;
                // assigning a new list here would leave the adapter showing the old items.
                stages.clear();
                stages.addAll(db.getSubStage(1));
                recyclerAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds one AdRequest that the banner and the interstitial share, starts the banner load
     * through the MyAdView wrapper, then requests a new interstitial. It runs at the end of
     * onCreate and again every time a stage is launched, so each game start asks for fresh ads.
     */
    public final void loadAd() {
        adRequest = new AdRequest.Builder().build();
        // Requires the activity_main layout to be set already; onCreate calls this only after
        // setContentView.
        adView = findViewById(R.id.adView);
        adView.adRequest = adRequest;
        adView.adView.loadAd(adRequest);

        // The ad unit comes from a string resource. The result arrives asynchronously, so a stage
        // tapped before onAdLoaded runs finds mInterstitialAd null and goes straight to the game.
        InterstitialAd.load(this, getResources().getString(R.string.ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;

                        // The callbacks are attached as soon as the ad loads. However the
                        // full-screen ad ends, the stage stored in topNumber and subNumber is
                        // still launched.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                                // The ad was dismissed, so the game starts for the stage recorded
                                // at tap time. The next interstitial is then requested because
                                // this one has been used up.
                                Intent intent = new Intent(MainActivity.this, GameActivity.class);
                                intent.putExtra("topNumber", topNumber);
                                intent.putExtra("subNumber", subNumber);
                                activityResultLauncher.launch(intent);

                                loadAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("TAG", "The ad failed to show.");
                                // Showing failed, so the game opens anyway with the same intent as
                                // the dismiss path, and a new ad is requested.
                                Intent intent = new Intent(MainActivity.this, GameActivity.class);
                                intent.putExtra("topNumber", topNumber);
                                intent.putExtra("subNumber", subNumber);
                                activityResultLauncher.launch(intent);

                                loadAd();
                            }

                            // Clearing the reference here means taps made after this ad appears
                            // skip the ad until loadAd delivers another one.
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });

                        Log.i("TAG", "InterstitialAd onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("TAG", "InterstitialAd : " + loadAdError.getMessage());
                        // No retry happens here. The next load is requested when a stage is
                        // launched without an ad.
                        mInterstitialAd = null;
                    }
                });

    }

    /**
     * Rebuilds both the stage list and the adapter, because the adapter computes its square
     * thumbnail size from the screen width only in its constructor. The new list and the new
     * adapter stay paired, which the result callback relies on.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        stages = db.getSubStage(1);
        stageList = findViewById(R.id.stageList);
        recyclerAdapter = new RecyclerAdapter(this, R.layout.stage_list_custom, stages);
        stageList.setAdapter(recyclerAdapter);
    }

    /**
     * Consent and ads are configured first. The color is then picked before any view reads
     * Assets.color, the list and buttons are built, the review request may start, and the ads load
     * last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The initialization result is ignored; the ad loads later in this method do not wait for
        // it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        // Requests built after this configuration is set treat these devices as test devices, and
        // loadAd builds its first request only afterwards.
        final List<String> testDeviceIds = Arrays.asList("A1D388DFB11EF086186A2CBAB39F409D",
                "21D49D06EE4484332D541251F4645A41",
                "3E358933D4C743854E00509E715AD28F",
                "EA6E38CD9029C532F3E67835B263D3DF",
                "72AAEC4380BD7067C121F1BB08B4E836",
                "D6D0FC6295D876E9E168016983D8B3CA");
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);

        // The consent request declares the user as not under the age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        // Stored on the activity before the request starts, because ConsentFormLoadSuccessListener
        // reads its status whenever a form loads.
        consentInformation = zzd.zza(this).zzb();
        // The success callback loads the consent form, which shows itself while consent is
        // required; a failure is only logged. Ad loading at the end of onCreate does not wait on
        // either.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                (ConsentInformation.OnConsentInfoUpdateSuccessListener) () -> zzd.zza(this).zzc().zza(
                        new ConsentFormLoadSuccessListener(this), new ConsentFormLoadFailureListener()),
                (ConsentInformation.OnConsentInfoUpdateFailureListener) formError -> Log.e("TAG", "onConsentInfoUpdateFailure: " + formError.zzb));

        // color selection, i 0 or 1 or 2 or 3 or 4 or 5
        double i = Math.random() * 6;
        // Math.random() lies in [0, 1), so the product lies in [0, 6) and the cast truncates it to
        // 0..5. For example, 0.7 × 6 = 4.2 gives color 4. The value is a static field, so it holds
        // until another onCreate picks again.
        Assets.color = (int) i;

        // An absent or empty extra is skipped. If no app can handle the link,
        // ActivityNotFoundException is swallowed and setup continues.
        String url = getIntent().getStringExtra("uri");
        if (url != null) {
            if (!url.equals("")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
            }
        }

        // The grid always shows getSubStage(1), the same query that the result callback and
        // onConfigurationChanged repeat.
        db = new DB(this);
        stages = db.getSubStage(1);
        stageList = findViewById(R.id.stageList);
        recyclerAdapter = new RecyclerAdapter(this, R.layout.stage_list_custom, stages);
        stageList.setAdapter(recyclerAdapter);

        // Kept in a field because the start button and onBackPressed both drive this panel. The
        // start image below adds Assets.color to start_0, so color 2 selects the id two after
        // start_0.
        slidingLayout = findViewById(R.id.slidingLayout);
        // start button drawables follow each other in color order
        ((ImageView) findViewById(R.id.btnStart)).setImageResource(Assets.color + R.drawable.start_0);
        // Start opens the panel only to its anchored position. Back collapses it from either the
        // anchored or the expanded state.
        findViewById(R.id.btnStart).setOnClickListener(view -> slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED));

        // Shares the store listing link as plain text, with the app name as the title, through the
        // system chooser.
        findViewById(R.id.btnShare).setOnClickListener(view -> {
            Context context = MainActivity.this;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.galvira.tangramxor");
            intent.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.app_name));
            intent.setType("text/plain");
            Intent shareIntent = Intent.createChooser(intent, null);
            context.startActivity(shareIntent);
        });

        // Private "appStorage" preferences hold the isFirstRun and isReviewFlow flags.
        prefs = getSharedPreferences("appStorage", MODE_PRIVATE);

        // The first launch only clears isFirstRun. A review request can start only from the second
        // launch on, and only while isReviewFlow reads false.
        if (prefs.getBoolean("isFirstRun", true)) {
            prefs.edit().putBoolean("isFirstRun", false).apply();
        } else {
            boolean isReviewFlow = prefs.getBoolean("isReviewFlow", false);
            Log.d("ReviewManager", "isReviewFlow : " + isReviewFlow);
            if (!isReviewFlow) {
                // Falls back to the activity when no application context is returned.
                Context applicationContext = getApplicationContext();
                if (applicationContext == null) {
                    applicationContext = this;
                }
                // The manager wraps a zzi service, and the request step is spelled out below using
                // that service's fields.
                com.google.android.play.core.review.zzd manager = new com.google.android.play.core.review.zzd(new zzi(applicationContext));

                // request the review flow from the Play Store service
                zzi service = manager.zza;
                zzag logger = zzi.zzb;
                logger.zzd("requestInAppReview (%s)", service.zzc);
                zzm<ReviewInfo> request;
                // When service.zza is null, the request is built as an already failed task
                // carrying ReviewException(-1), matching the logged message. Otherwise zzq is
                // handed a zzf bound to a fresh task source, and that source's zza task becomes
                // the request.
                if (service.zza == null) {
                    logger.zzb("Play Store app is either not installed or not the official version");
                    ReviewException exception = new ReviewException(-1);
                    request = new zzm<>();
                    request.zza(exception);
                } else {
                    com.google.android.play.core.tasks.zzi<ReviewInfo> source = new com.google.android.play.core.tasks.zzi<>();
                    service.zza.zzq(new zzf(service, source, source), source);
                    request = source.zza;
                }

                // Both branches produce a task, so success and failure reach the same
                // ReviewRequestCompleteListener with the activity and manager.
                request.addOnCompleteListener(new ReviewRequestCompleteListener(this, manager));
            }
        }

        // Runs last, once the layout that holds the banner view is in place.
        loadAd();
    }

    /**
     * The lifecycle hooks dereference adView without a check and rely on loadAd in onCreate having
     * assigned it. Only the wrapper's inner view is null-checked. Pause and destroy run before the
     * superclass call, and resume runs after it.
     */
    @Override
    public void onPause() {
        if (adView.adView != null) {
            adView.adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView.adView != null) {
            adView.adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView.adView != null) {
            adView.adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // An expanded or anchored panel is collapsed first. In any other state, such as COLLAPSED
        // or HIDDEN, back shows an exit confirmation instead.
        if (slidingLayout != null && (slidingLayout.getPanelState() == PanelState.EXPANDED || slidingLayout.getPanelState() == PanelState.ANCHORED)) {
            slidingLayout.setPanelState(PanelState.COLLAPSED);
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            // message for Alert box
            String message = "Exit the " + getResources().getString(R.string.app_name) + "?";

            alertDialogBuilder.setMessage(message);

            // if the Yes button is clicked, finish()
            alertDialogBuilder.setPositiveButton(android.R.string.ok,
                    (dialogInterface, i) -> finish());
            // if the NO button is clicked,
            alertDialogBuilder.setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> {

            });
            // OK finishes the activity; cancel's empty handler just closes the dialog and leaves
            // the activity running.
            AlertDialog alertDialog = alertDialogBuilder.create();
            // Show Alert
            alertDialog.show();
        }
    }

    /**
     * A non-static inner class, so that card clicks can set topNumber and subNumber and reach
     * mInterstitialAd and the launcher directly. It keeps the caller's list object, which lets the
     * result callback refresh it in place.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter {
        public Context context;
        public List<Stage> items = new ArrayList<>();
        public int height;
        public int width;
        public int layout;

        public RecyclerAdapter(Context context, int layout, List<Stage> items) {
            this.context = context;

            // Thumbnails are squares about a quarter of the screen width. On a 1080 px wide
            // display, 1080 / 4.2 ≈ 257.14, which truncates to 257 px per side.
            width = (int) (getResources().getDisplayMetrics().widthPixels / 4.2f);
            height = width;

            this.layout = layout;
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates the layout id passed in without attaching it, leaving the attachment to
            // RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Binds the thumbnail, number and click handler for one stage. Any exception during
         * binding is swallowed, which leaves that card partly bound rather than stopping the list.
         */
        @SuppressLint("CheckResult")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int index) {
            ViewHolder holder = (ViewHolder) viewHolder;
            try {
                // set layout
                holder.thumbnail.setLayoutParams(new FrameLayout.LayoutParams(width, height));

                // set thumbnail
                RequestOptions options = new RequestOptions();
                options.centerCrop();
                // There are three cases. An open, cleared stage with a saved thumbnail shows that
                // thumbnail at the fixed size. An open stage that lacks one or is not cleared
                // shows the current color's default thumbnail. A closed stage shows the lock
                // image.
                if (items.get(index).isOpen) {
                    if (items.get(index).thumbnail != null && items.get(index).isClear) {
                        options.override(width, height);//자연스럽게 고정 크기를 유지 할수 있게 한다.
                        Glide.with(context).load(items.get(index).thumbnail).apply(options).into(holder.thumbnail);
                    } else {
                        // thumbnail drawables follow each other in color order
                        Glide.with(context).load(Integer.valueOf(Assets.color + R.drawable.thumbnail_0)).apply(options).into(holder.thumbnail);
                    }
                } else {
                    Glide.with(context).load(R.drawable.lock_0).apply(options).into(holder.thumbnail);
                }

                // set level
                holder.number.setText(Integer.toString(items.get(index).number));
                // Open stages take the number color from DPoint.color at the current index 0..5,
                // while closed ones always use index 0.
                if (items.get(index).isOpen) {
                    holder.number.setTextColor(DPoint.color[Assets.color]);
                } else {
                    holder.number.setTextColor(DPoint.color[0]);
                }

                // set click listener
                holder.cardView.setOnClickListener(view -> {
                    // Taps on closed stages do nothing. For an open stage the choice is stored
                    // first, because the ad callbacks read topNumber and subNumber only after the
                    // ad closes.
                    if (items.get(index).isOpen) {
                        topNumber = items.get(index).topNumber;
                        subNumber = items.get(index).number;
                        // With an ad ready, the game starts from the ad's dismiss or failure
                        // callback. Otherwise it starts immediately, and loadAd asks for an ad for
                        // the next tap.
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(MainActivity.this);
                        } else {
                            Intent intent = new Intent(MainActivity.this, GameActivity.class);
                            intent.putExtra("topNumber", topNumber);
                            intent.putExtra("subNumber", subNumber);
                            activityResultLauncher.launch(intent);

                            loadAd();
                        }
                    }
                });
            } catch (Exception ignored) {
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Looks up the card, the number text and the thumbnail once per inflated row, so binding
         * does not search the view tree again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public CardView cardView;
            public TextView number;
            public ImageView thumbnail;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                cardView = itemView.findViewById(R.id.cardView);
                number = itemView.findViewById(R.id.number);
                thumbnail = itemView.findViewById(R.id.thumbnail);
            }
        }
    }
}
