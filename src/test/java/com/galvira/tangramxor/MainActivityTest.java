/*
 * Robolectric tests of MainActivity, the stage list screen. The helpers launch the activity and
 * settle the main looper, fetch a list cell's view holder, and read a drawable's centre pixel once
 * Glide has set it. Another helper steps the sliding panel's animation. The tests cover the list's
 * locks and colours, opening stages after the interstitial, returning from a cleared stage, the
 * start panel and exit dialog, and sharing. They also cover rotation, the uri extra, the consent
 * form, the review flow and the banner.
 */
package com.galvira.tangramxor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdSize;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ActivityController<MainActivity> launch(Intent intent) {
        // setup runs create, start, resume and visible, and idling afterwards runs work posted
        // during start-up.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller;
    }

    static MainActivity launch() {
        return launch(null).get();
    }

    static MainActivity.RecyclerAdapter.ViewHolder cell(MainActivity main, int position) {
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out.
        return (MainActivity.RecyclerAdapter.ViewHolder) main.stageList.findViewHolderForAdapterPosition(position);
    }

    /** Draws what a view's drawable shows, waiting for Glide, and returns its centre pixel. */
    static int centre(ImageView view) throws InterruptedException {
        // Glide loads off the main thread, so the loop polls up to 500 times, 10 ms apart, for
        // about five seconds in all. Each pass idles the looper so a finished load can be
        // delivered.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            idle();
            Thread.sleep(10);
        }
        return pixel(view.getDrawable(), 0.5f);
    }

    static int pixel(Drawable drawable, float x) {
        // The drawable is drawn at its intrinsic size. x is a fraction of the width and the row is
        // always the middle one, so 0.5 on a 100-pixel-wide image reads column 50.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) (bitmap.getWidth() * x), bitmap.getHeight() / 2);
    }

    /** Runs the frames that let the panel slide; Robolectric draws none, so computeScroll is called here. */
    static void settle(MainActivity main) {
        // 100 steps of 16 ms give the panel about 1.6 seconds of animation time, with
        // computeScroll advancing it after each step.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            main.slidingLayout.computeScroll();
        }
    }

    @Test
    public void listShowsEightyStagesWithOnlyTheFirstOpen() throws Exception {
        MainActivity main = launch();
        assertEquals(80, main.stageList.getAdapter().getItemCount());
        assertEquals("2", cell(main, 1).number.getText().toString());
        // stage 1: the placeholder in the session's colour; stage 2: the lock
        assertEquals(DPoint.shadowColor[Assets.color], centre(cell(main, 0).thumbnail));
        assertEquals(Color.rgb(0x75, 0x75, 0x75), centre(cell(main, 1).thumbnail));
        assertEquals(DPoint.color[Assets.color], cell(main, 0).number.getCurrentTextColor());
        assertEquals(DPoint.color[0], cell(main, 1).number.getCurrentTextColor());
    }

    @Test
    public void tappingStagesOpensOnlyOpenOnesAfterTheInterstitial() {
        MainActivity main = launch();
        assertTrue(main.mInterstitialAd != null);
        // Stage 2 is locked, so tapping it starts nothing, even after idling.
        cell(main, 1).cardView.performClick();
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());

        cell(main, 0).cardView.performClick();
        // Stage 1 is open, but its game intent only appears after the looper is idled. It then
        // names GameActivity with topNumber 1 and subNumber 1.
        assertNull(shadowOf(main).getNextStartedActivity());
        idle();
        Intent game = shadowOf(main).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(1, game.getIntExtra("topNumber", 0));
        assertEquals(1, game.getIntExtra("subNumber", 0));
    }

    @Test
    public void returningFromAClearedStageShowsItsThumbnailAndOpensTheNext() throws Exception {
        MainActivity main = launch();
        cell(main, 0).cardView.performClick();
        idle();
        Intent game = shadowOf(main).getNextStartedActivity();

        // An 8 by 8 red PNG is stored as stage 1's thumbnail, so that cell's centre should read
        // pure red once it is reloaded.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        main.db.insertThumbnail(png.toByteArray(), 1, 1);
        main.db.setSubStageClear(1, 1);
        main.db.setSubStageOpen(1, 2);
        // Delivering RESULT_OK for the game intent makes the activity reload stages from the
        // database, which picks up the writes above.
        shadowOf(main).receiveResult(game, Activity.RESULT_OK, null);
        idle();

        assertTrue(main.stages.get(0).isClear);
        assertEquals(Color.RED, centre(cell(main, 0).thumbnail));
        assertEquals(DPoint.color[Assets.color], cell(main, 1).number.getCurrentTextColor());
        // Only stage 2 was opened, so stage 3 stays locked.
        assertFalse(main.stages.get(2).isOpen);
    }

    @Test
    public void startButtonAnchorsThePanelAndBackCollapsesItThenAsksToExit() {
        MainActivity main = launch();
        ImageView start = main.findViewById(R.id.btnStart);
        // The pixel 4% of the way across, at mid-height, samples the start icon near its left
        // edge, which shows the session colour.
        assertEquals(DPoint.color[Assets.color], pixel(start.getDrawable(), 0.04f));
        start.performClick();
        settle(main);
        assertEquals(PanelState.ANCHORED, main.slidingLayout.getPanelState());

        // The first back collapses the anchored panel without finishing, and the next one shows
        // the exit dialog. In that dialog the negative button keeps the activity and the positive
        // one finishes it.
        main.onBackPressed();
        settle(main);
        assertEquals(PanelState.COLLAPSED, main.slidingLayout.getPanelState());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Exit the Tangram XOR?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void shareSendsAChooserWithTheStoreLink() {
        MainActivity main = launch();
        main.findViewById(R.id.btnShare).performClick();
        // The chooser wraps the send intent, so the text is read from its EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.galvira.tangramxor", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rotationRebuildsTheListForTheNewWidth() {
        ActivityController<MainActivity> controller = launch(null);
        MainActivity main = controller.get();
        MainActivity.RecyclerAdapter before = main.recyclerAdapter;
        // Landscape widens the display, and the rebuilt adapter's width is the display width
        // divided by 4.2. For example, 1920 pixels gives 457.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertSame(main, controller.get());
        assertNotSame(before, main.recyclerAdapter);
        assertSame(main.recyclerAdapter, main.stageList.getAdapter());
        assertEquals((int) (main.getResources().getDisplayMetrics().widthPixels / 4.2f), main.recyclerAdapter.width);
        assertTrue(main.recyclerAdapter.width > before.width);
    }

    @Test
    public void aUriExtraOpensAViewerAndAnEmptyOneDoesNot() {
        // A non-empty uri extra makes launch start an ACTION_VIEW intent for it, while an empty
        // string starts nothing.
        MainActivity main = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("uri", "https://example.com/x")).get();
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("https://example.com/x", viewer.getDataString());

        main = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("uri", "")).get();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theConsentFormShowsWhileRequiredAndNotOnceDismissed() {
        launch();
        // The consent form is the one dialog shown at first launch. The second launch leaves the
        // shown count at 1, so no new form appears after the first was dismissed.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog form = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) form).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(form.isShowing());
        launch();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theReviewFlowRunsFromTheSecondStartWhenThePlayStoreIsThere() {
        Context app = RuntimeEnvironment.getApplication();
        // With isFirstRun false this launch counts as a later start, but with no Play Store
        // package installed no review flow starts.
        app.getSharedPreferences("appStorage", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).apply();
        MainActivity main = launch();
        assertNull(shadowOf(main).getNextStartedActivity());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Once a package named com.android.vending is installed, the next launch starts the review
        // flow through the Play Core dialog wrapper.
        shadowOf(app.getPackageManager()).installPackage(store);
        main = launch();
        Intent flow = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayCoreDialogWrapperActivity.class.getName(), flow.getComponent().getClassName());
        // The flag stays unset until the wrapper activity is created and the looper idled, which
        // completes the flow and records isReviewFlow.
        assertFalse(main.prefs.getBoolean("isReviewFlow", false));
        Robolectric.buildActivity(PlayCoreDialogWrapperActivity.class, flow).create();
        idle();
        assertTrue(main.prefs.getBoolean("isReviewFlow", false));
    }

    @Test
    public void theBannerHoldsAnAdViewWithTheLayoutsAttributes() {
        MainActivity main = launch();
        // The layout's adSize attribute gives BANNER, and the unit id comes from the
        // banner_ad_unit_id string.
        assertSame(AdSize.BANNER, main.adView.adView.getAdSize());
        assertEquals(main.getString(R.string.banner_ad_unit_id), main.adView.adView.getAdUnitId());
    }
}
