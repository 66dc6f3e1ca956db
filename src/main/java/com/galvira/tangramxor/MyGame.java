/*
 * An activity base class that hosts a framework game and surrounds it with banner, interstitial
 * and rewarded ads. onCreate reads the stage pair from the intent and wires the buttons. The first
 * window focus runs init, which sizes the card, starts a render thread and loads the stage and the
 * ads. Configuration changes and onPause stop that thread by clearing renderView.running and
 * joining it, and init or onResume start a new one. stageClear records progress in DB and either
 * moves to the next sub-stage or shows the all-clear layout.
 */
package com.galvira.tangramxor;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.zalnetix.myframework.Game;
import com.zalnetix.myframework.Graphics;
import com.zalnetix.myframework.Input;
import com.zalnetix.myframework.Screen;
import com.zalnetix.myframework.ad.MyAdView;
import com.zalnetix.myframework.imp.AndroidGraphics;
import com.zalnetix.myframework.imp.AndroidInput;
import com.zalnetix.myframework.imp.AndroidPixmap;

/**
 * Declared abstract, and init casts this to GameActivity, so only a GameActivity instance can run
 * init without a ClassCastException.
 */
public abstract class MyGame extends AppCompatActivity implements Game {
    public MyRenderView renderView;
	public Graphics graphics;
	public Input input;
	public Screen screen;
	/**
	 * Stays false until the first window focus has run init; onConfigurationChanged ignores
	 * changes while it is false.
	 */
	public boolean isCreateView = false;

	/**
	 * Bound to the main looper, so the runnables posted here can touch views.
	 */
	public Handler handler = new Handler(Looper.getMainLooper());

    public LinearLayout gameLayout;
    public FloatingActionButton fab;

    public TextView number;
    public ImageView problem;
    public TextView rewardText;

	public DB db;
	/**
	 * Both default to 1 and are 1-based; stageClear raises subNumber up to totalSubStage.
	 */
	public int topNumber = 1;
	public int subNumber = 1;
	public int totalSubStage;

    public MyAdView adView;
	public InterstitialAd mInterstitialAd;
	public RewardedAd mRewardedAd;
	public AdRequest adRequest;
	public SoundPool soundPool;

	// Sizes the game card to the 320x480 framebuffer's aspect ratio within
	// the space left above the banner, then builds the renderer, input and screen
	public void init() {
        CardView cardView = findViewById(R.id.gameCardView);
        gameLayout = findViewById(R.id.gameLayout);
        int sw = getResources().getDisplayMetrics().widthPixels;
        // Available height leaves out the banner's current height, so the card is fitted into the
        // space that remains.
        int sh = getResources().getDisplayMetrics().heightPixels - findViewById(R.id.adView).getHeight();

        int width, height;
        final float ratioD = 480f / 320f;
        // Picks the limiting side. For example, 1080x1920 gives 1.78 > 1.5, so the card is
        // 1080x1620; 1080x1500 gives 1.39 < 1.5, so it is 1000x1500.
        float ratioS =  sh/(float)sw;

        if(ratioS > ratioD) {
            width = sw;
            height = (int)(sw * ratioD);
        } else if(ratioS < ratioD) {
            width = (int)(sh / ratioD);
            height = sh;
        } else {
            width = sw;
            height = sh;
        }

        // New params carry the computed size, but they copy the four edge constraints from the old
        // params so the card keeps its placement.
        ConstraintLayout.LayoutParams mcl = (ConstraintLayout.LayoutParams) cardView.getLayoutParams();
        ConstraintLayout.LayoutParams mcl2 = new ConstraintLayout.LayoutParams(width, height);
        mcl2.bottomToBottom = mcl.bottomToBottom;
        mcl2.endToEnd = mcl.endToEnd;
        mcl2.startToStart = mcl.startToStart;
        mcl2.topToTop = mcl.topToTop;
        cardView.setLayoutParams(mcl2);

        // Create the backbuffer bitmap the renderer and graphics draw into
        Bitmap framebuffer = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        renderView = new MyRenderView(this, framebuffer);
        graphics = new AndroidGraphics(this, framebuffer);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // init runs again on each configuration change, so the previous pool is released first.
        if (soundPool != null) soundPool.release();
        // Allows up to 20 simultaneous streams on the music stream.
        soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);

        // Maps touch pixels on the card to framebuffer coordinates. A 1080-wide card gives
        // 320/1080 ≈ 0.296, so a touch at x=540 becomes 160.
        float scaleX = (float) 320 / width;
        float scaleY = (float) 480 / height;
        input = new AndroidInput(this, renderView, scaleX, scaleY);
        Assets.load((GameActivity) this);
        screen = new MyGameScreen((GameActivity) this);
        // Clears out any render view from an earlier init before the new one is added.
        gameLayout.removeAllViews();
        gameLayout.addView(renderView);
        // running must be true before the thread starts, or the new thread's loop could exit at
        // once.
        renderView.running = true;
        renderView.renderThread = new Thread(renderView);
        renderView.renderThread.start();
        ((MyGameScreen)screen).setStage(topNumber, subNumber);
		// Every init, and so every configuration change, requests all three ads again.
		loadAd();

    }

	/**
	 * Loads the banner through MyAdView's inner adView. The interstitial is wired so that
	 * dismissing it, or failing to show it, ends the activity. A loaded rewarded ad reveals the
	 * fab.
	 */
	public final void loadAd() {
        // AdView Setting
        adRequest = new AdRequest.Builder().build();
        adView = findViewById(R.id.adView);

        adView.adRequest = adRequest;

        adView.adView.loadAd(adRequest);

        // Ad Setting
		String adId = getResources().getString(R.string.ad_unit_id);
		InterstitialAd.load(this, adId, adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
				// onBackPressed checks this field to choose between showing the ad and finishing
				// at once.
				mInterstitialAd = interstitialAd;

                FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d("TAG", "The ad was dismissed.");
                        // This is where the back-press path ends once the user closes the
                        // interstitial.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        Log.d("TAG", "The ad failed to show.");
                        setResult(RESULT_OK);
                        finish();
                    }

                    // Clearing the field once the ad shows stops a second back press from showing
                    // the same object again.
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        mInterstitialAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }
				};
                interstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
				Log.i("TAG", "InterstitialAd onAdLoaded");
			}

			@Override
			public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
				Log.i("TAG", "InterstitialAd : "+loadAdError.getMessage());
				// With the field null, a back press finishes without an ad.
				mInterstitialAd = null;
			}
		});
		adId = getResources().getString(R.string.reward_ad_unit_id);
        RewardedAd.load(this, adId, adRequest, new RewardedAdLoadCallback() {
			@Override
			public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
				mRewardedAd = rewardedAd;
                // The fab becomes visible only once a rewarded ad has loaded.
                fab.show();
				Log.i("TAG", "RewardedAd onAdLoaded");
			}

			@Override
			public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
				Log.i("TAG", "RewardedAd : "+loadAdError.getMessage());
				mRewardedAd = null;
			}
		});

	}

	@Override
    public void onBackPressed() {
		if(mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            setResult(RESULT_OK);
            finish();
        }
	}

	/**
	 * Each change removes any pending runnable before posting a new one, so a burst of changes
	 * within 16 ms leads to a single re-init.
	 */
	private static final int CONFIGURATION_DELAY = 16;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Update the display based on the current configuration.
        if(isCreateView) {
            handler.removeCallbacks(mConfigurationRunnable);
            handler.postDelayed(mConfigurationRunnable, CONFIGURATION_DELAY);
        }
    }

    /**
     * Stops the render thread, pauses the screen, rebuilds everything through init and then
     * resumes. Any exception is swallowed.
     */
    public Runnable mConfigurationRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                renderView.running = false;
                // Retries the join until it succeeds, so init never starts a second render thread
                // while the old one may still be drawing.
                while(true) {
                    try {
                        renderView.renderThread.join();
                        break;
                    } catch (InterruptedException e) {
                        // retry
                    }
                }
                screen.pause();
                init();
                screen.resume();
            } catch (Exception e) {}
        }
    };

    public Runnable mHideRewardTextRunnable = new Runnable() {
        @Override
        public void run() {
            rewardText.setVisibility(View.GONE);
        }
    };

    /** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        problem = findViewById(R.id.problem);
        number = findViewById(R.id.number);
        number.setTextColor(DPoint.color[Assets.color]);
		db = new DB(this);
        Intent intent = getIntent();
        // Missing extras fall back to stage 1-1.
        topNumber = intent.getIntExtra("topNumber", 1);
        subNumber = intent.getIntExtra("subNumber", 1);
        db.getTopStageCount();
        // The number of sub-stages under topNumber, which stageClear uses to decide whether there
        // is a next one.
        totalSubStage = db.getSubStageCount(topNumber);
        rewardText = findViewById(R.id.rewardText);

        fab = findViewById(R.id.fab);

        // A tap only offers the ad through a Snackbar action. If the reward is earned, the screen
        // state becomes GAME_REWARD and rewardText appears.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String openString = getString(R.string.reward_ads_text);
                Snackbar snackbar = Snackbar.make(view, openString , Snackbar.LENGTH_LONG);
                String openButtonText = getString(R.string.reward_ads_show);
                final View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Nothing happens if no rewarded ad has loaded.
                        if(mRewardedAd != null) {
                            fab.hide();
                            mRewardedAd.show(MyGame.this, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                    // Handle the reward.
                                    ((MyGameScreen)screen).state = MyGameScreen.GAME_REWARD;
                                    rewardText.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                };
                snackbar.setAction(openButtonText, onClickListener);
                snackbar.show();

            }
        });
        // Shares the store link as plain text, titled with the app name, through the system
        // chooser.
        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String LINK = "https://play.google.com/store/apps/details?id=com.galvira.tangramxor";
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, LINK);
                sendIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name));
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, null));
            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// init runs on the first focus gain only. Setting isCreateView stops later focus changes
		// from rebuilding the game.
		if(!isCreateView) {
			init();
            isCreateView = true;
		}
    }

    /** Called when the activity is about to be interrupted. */
    @Override
    public void onPause() {
        // adView stays null until init has run, hence the check.
        if(adView != null && adView.adView != null) {
            adView.adView.pause();
        }
        super.onPause();

        // Clear flags that keep the screen ON.

        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Pause the game, and if we're actually finishing, release all
        // resources the screen uses
        try {
			// Same stop sequence as the configuration runnable. If onPause arrives before init,
			// renderView is null and the resulting exception is swallowed.
			renderView.running = false;
			while(true) {
				try {
					renderView.renderThread.join();
					break;
				} catch (InterruptedException e) {
					// retry
				}
			}
			screen.pause();
			// The screen is disposed only when the activity is really finishing; a plain pause
			// keeps it for onResume.
			if (this.isFinishing()) { screen.dispose(); }
        } catch(Exception e) { }

    }

    /** Called when the activity is resuming out of an interruption. */
    @Override
    public void onResume() {
        super.onResume();
        if(adView != null && adView.adView != null) {
            adView.adView.resume();
        }
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        try {
			// On the first resume, before init, screen is null; the exception is swallowed and
			// init later starts the thread itself.
			screen.resume();
			renderView.running = true;
			renderView.renderThread = new Thread(renderView);
			renderView.renderThread.start();
        } catch(Exception e) { }
    }

    /** Called when the activity is about to be shutdown. */
    @Override
    public void onDestroy() {
        // Frees the banner first, then the framebuffer, the two asset bitmaps and the sound pool.
        if(adView != null && adView.adView != null) {
            adView.adView.destroy();
        }
        super.onDestroy();
        ((AndroidGraphics)graphics).frameBuffer.recycle();
        ((AndroidGraphics)graphics).frameBuffer = null;
        ((AndroidPixmap)Assets.background).bitmap.recycle();
        ((AndroidPixmap)Assets.bg).bitmap.recycle();
        soundPool.release();
    }

	/**
	 * These accessors give the framework the objects that init builds; they return null until init
	 * has run.
	 */
	@Override
	public Input getInput() {
		return input;
	}

	@Override
	public Graphics getGraphics() {
		return graphics;
	}

	@Override
	public Screen getCurrentScreen() {
		return screen;
	}

	/**
	 * The pause is 1500 ms while sub-stages remain and 0 otherwise. For example, with
	 * totalSubStage = 10, subNumber 3 waits 1500 ms and then moves on, while subNumber 10 shows
	 * the all-clear layout at once.
	 */
	public void stageClear() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The current sub-stage is recorded as cleared before either branch runs.
				db.setSubStageClear(topNumber, subNumber);
				if(subNumber < totalSubStage) {
					Animation anim = AnimationUtils.loadAnimation(MyGame.this, R.anim.scale_in);
					anim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// The increment happens only after scale_in ends, so the delay and
							// branch choice above both saw the old value. The next sub-stage is
							// opened in DB before setStage loads it.
							++subNumber;
							db.setSubStageOpen(topNumber, subNumber);
							((MyGameScreen)screen).setStage(topNumber, subNumber);
                            gameLayout.startAnimation(AnimationUtils.loadAnimation(MyGame.this, R.anim.scale_out));
                            gameLayout.setVisibility(View.VISIBLE);
                            fab.hide();
							// Fresh ads are requested for the new sub-stage, and the fab stays
							// hidden until a new rewarded ad arrives.
							loadAd();
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
                    gameLayout.startAnimation(anim);
                    // The layout is set GONE straight after the animation starts, and the end
                    // listener makes it visible again.
                    gameLayout.setVisibility(View.GONE);

				} else {
					ConstraintLayout stage_clear = findViewById(R.id.allClearlayout);
					LinearLayout stage_textLayout = findViewById(R.id.clearTextLayout);
					LinearLayout stage_btnLayout = findViewById(R.id.clearButtonLayout);
					stage_clear.setVisibility(View.VISIBLE);
					stage_textLayout.startAnimation(AnimationUtils.loadAnimation(MyGame.this, R.anim.push_top_in));
					stage_btnLayout.startAnimation(AnimationUtils.loadAnimation(MyGame.this, R.anim.push_top_in));
				}
			}
		}, subNumber < totalSubStage ? 1500 : 0);
	}

}
