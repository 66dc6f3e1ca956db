/*
 * Robolectric tests that drive GameActivity through its real render view. start builds the
 * activity on a sub stage of top stage 1 and settles the main looper. touch and drag send
 * MotionEvents given in frame-buffer coordinates, and grip finds a spot that selects a chosen
 * piece. The tests cover solving and advancing, dragging and snapping, the last stage's all-clear
 * panel, the reward, rotation and pause, back with the interstitial, and sharing.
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
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.zalnetix.myframework.imp.AndroidGraphics;
import com.zalnetix.myframework.imp.AndroidInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * setup runs create, start, resume and visible, and window focus is given after that. Idling
     * the looper then runs work posted during start-up before the test reads any state.
     */
    static GameActivity start(int subNumber) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class);
        intent.putExtra("topNumber", 1);
        intent.putExtra("subNumber", subNumber);
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    /** Touches the render view at frame buffer coordinates, as the finger would. */
    static void touch(GameActivity game, int action, float x, float y) {
        AndroidInput input = (AndroidInput) game.input;
        // Dividing by the input's scale turns frame-buffer coordinates back into view pixels, and
        // onTouch multiplies them again. For example, x 100 with scaleX 0.5 is sent as 200 and
        // arrives as 100.
        game.renderView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x / input.scaleX, y / input.scaleY, 0));
    }

    static void drag(GameActivity game, Diagram piece, float toX, float toY) {
        // The finger starts at the circle's centre and moves by the same offset that takes piece.x
        // and piece.y to toX and toY. The piece therefore ends at the target before any snapping.
        float x = piece.circle.center.x, y = piece.circle.center.y;
        touch(game, MotionEvent.ACTION_DOWN, x, y);
        // The halfway move adds a drag step between the down and the final point.
        touch(game, MotionEvent.ACTION_MOVE, x + (toX - piece.x) / 2, y + (toY - piece.y) / 2);
        touch(game, MotionEvent.ACTION_MOVE, x + toX - piece.x, y + toY - piece.y);
        touch(game, MotionEvent.ACTION_UP, x + toX - piece.x, y + toY - piece.y);
        // The touches are only queued until update reads them; present then draws the frame that
        // results.
        game.screen.update(0.016f);
        game.screen.present(0.016f);
    }

    /** A point inside the piece's circle that no circle before it in the list holds, so a touch there picks it. */
    static float[] grip(World world, Diagram piece) {
        // Searches outward from the centre in rings 3 pixels apart, trying 16 angles 22.5 degrees
        // apart on each ring. With r at 0, every angle gives the centre itself.
        for (float r = 0; r < piece.circle.radius; r += 3) {
            for (int a = 0; a < 16; a++) {
                float x = piece.circle.center.x + r * (float) Math.cos(a * Math.PI / 8);
                float y = piece.circle.center.y + r * (float) Math.sin(a * Math.PI / 8);
                boolean free = true;
                for (Diagram other : world.diagrams) {
                    // The loop stops at the piece itself, so only circles ahead of it in
                    // world.diagrams can block a point.
                    if (other == piece) break;
                    free &= Math.hypot(x - other.circle.center.x, y - other.circle.center.y) > other.circle.radius;
                }
                if (free) return new float[] {x, y};
            }
        }
        // This is reached only when every sampled point lies inside an earlier circle.
        throw new AssertionError("no free point on the piece");
    }

    @Test
    public void solvingStageOneClearsItAndLoadsStageTwo() {
        GameActivity game = start(1);
        MyGameScreen screen = (MyGameScreen) game.screen;
        World world = screen.world;
        assertEquals(2, world.diagrams.size());
        assertEquals("1", game.number.getText().toString());
        assertTrue(game.db.getSubStage(1).get(0).thumbnail.length > 0);
        // the hand shows the move: it is drawn over the grid until the first move
        screen.present(0.016f);
        Bitmap frame = ((AndroidGraphics) game.graphics).frameBuffer;
        // The pixel two cells right of and below the hand's vector is expected to fall on the
        // drawn hand.
        int hand = frame.getPixel((int) screen.hand.vector.x + 2 * Assets.defaultSize, (int) screen.hand.vector.y + 2 * Assets.defaultSize);
        assertEquals(0xff, Color.red(hand));
        assertEquals(0, Color.blue(hand));

        Diagram small = world.diagrams.get(0), large = world.diagrams.get(1);
        // Putting the small piece three cells right of and three cells down from the large piece's
        // position solves stage 1.
        drag(game, small, large.x + 3 * Assets.defaultSize, large.y + 3 * Assets.defaultSize);
        assertEquals(MyGameScreen.GAME_CLEAR, screen.state);
        // Three seconds of looper time let the delayed work after a clear run: marking stage 1
        // cleared, opening stage 2 and loading it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(game.db.getSubStage(1).get(0).isClear);
        assertTrue(game.db.getSubStage(1).get(1).isOpen);
        assertEquals(2, world.subNumber);
        assertEquals("2", game.number.getText().toString());
        assertNull(screen.hand);
        assertEquals(MyGameScreen.GAME_READY, screen.state);
    }

    @Test
    public void aDraggedPieceFollowsTheFingerAndSnapsToTheGridWithoutClearing() {
        GameActivity game = start(1);
        World world = ((MyGameScreen) game.screen).world;
        Diagram large = world.diagrams.get(1);
        float[] at = grip(world, large);
        touch(game, MotionEvent.ACTION_DOWN, at[0], at[1]);
        // The offsets 30.6 and 20.2 are not whole cells, so the snap on release is visible. While
        // the piece is held, moveX follows the finger exactly.
        touch(game, MotionEvent.ACTION_MOVE, at[0] + 30.6f, at[1] + 20.2f);
        game.screen.update(0.016f);
        assertSame(large, world.diagram);
        // Picking a piece moves it to the front of world.diagrams.
        assertSame(large, world.diagrams.get(0));
        assertTrue(world.isMove);
        assertEquals(large.x + 30.6f, large.moveX, 0.01f);

        touch(game, MotionEvent.ACTION_UP, at[0] + 30.6f, at[1] + 20.2f);
        game.screen.update(0.016f);
        assertFalse(world.isMove);
        assertEquals(1, world.moveCnt);
        // After release, x minus the left margin and y are both multiples of defaultSize, so the
        // piece sits on a cell. The one release counts as one move.
        assertEquals(0, (large.x - Assets.wMargin) % Assets.defaultSize, 0.01f);
        assertEquals(0, large.y % Assets.defaultSize, 0.01f);
        assertEquals(MyGameScreen.GAME_READY, ((MyGameScreen) game.screen).state);
        // Three seconds pass so that any delayed clear would have run, yet stage 1 stays
        // uncleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(game.db.getSubStage(1).get(0).isClear);

        // two like squares dropped one on the other cancel out: nothing shows, and nothing clears
        for (int hc : new int[] {10, 14})
            game.db.getWritableDatabase().execSQL("INSERT INTO DIAGRAMS (TOPSTAGENUM, SUBSTAGENUM, VC, HC, NUMBER, WS, HS, DIRECTION) VALUES (1, 81, 16, ?, 0, 4, 4, 0)", new Object[] {hc});
        ((MyGameScreen) game.screen).setStage(1, 81);
        // Stage 81 holds two 4 by 4 squares in row 16, at columns 10 and 14. Dragging the second
        // square to the first one's position overlaps them fully.
        drag(game, world.diagrams.get(1), world.diagrams.get(0).x, world.diagrams.get(0).y);
        assertEquals(MyGameScreen.GAME_READY, ((MyGameScreen) game.screen).state);
    }

    @Test
    public void clearingTheLastStageShowsTheAllClearPanel() {
        GameActivity game = start(80);
        World world = ((MyGameScreen) game.screen).world;
        // A copy is iterated because picking a piece reorders world.diagrams.
        for (Diagram piece : new ArrayList<>(world.diagrams)) {
            float[] at = grip(world, piece);
            // dx and dy carry the piece to its answer cell, which is column hc past the left
            // margin and row vc from the top. For example, hc 2 with defaultSize 40 and wMargin 10
            // targets x 90.
            float dx = piece.hc * Assets.defaultSize + Assets.wMargin - piece.x, dy = piece.vc * Assets.defaultSize - piece.y;
            touch(game, MotionEvent.ACTION_DOWN, at[0], at[1]);
            touch(game, MotionEvent.ACTION_MOVE, at[0] + dx, at[1] + dy);
            touch(game, MotionEvent.ACTION_UP, at[0] + dx, at[1] + dy);
            game.screen.update(0.016f);
        }
        assertEquals(MyGameScreen.GAME_CLEAR, ((MyGameScreen) game.screen).state);
        // Idling runs the work posted on the clear that shows the all-clear panel.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, game.findViewById(R.id.allClearlayout).getVisibility());
        assertTrue(game.db.getSubStage(1).get(79).isClear);
        // what the window shows: the panel's dark background over the game card's white
        View window = game.getWindow().getDecorView();
        int width = window.getResources().getDisplayMetrics().widthPixels, height = window.getResources().getDisplayMetrics().heightPixels;
        // The window is measured and laid out at the display size before drawing, so the centre
        // pixel comes from a full layout.
        window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, width, height);
        Bitmap shown = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shown));
        assertEquals(0x33, Color.red(shown.getPixel(width / 2, height / 2)));
    }

    @Test
    public void theRewardPlacesTheAnswerClearsTheStageAndHidesTheLabel() {
        GameActivity game = start(2);
        assertEquals(View.VISIBLE, game.fab.getVisibility());
        // The floating button shows a snackbar, and the snackbar's action starts the reward,
        // leaving the screen in GAME_REWARD.
        game.fab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        game.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MyGameScreen screen = (MyGameScreen) game.screen;
        assertEquals(MyGameScreen.GAME_REWARD, screen.state);
        assertEquals(View.VISIBLE, game.rewardText.getVisibility());

        // One update in GAME_REWARD places the answer and clears stage 2, and after the delay
        // stage 3 is loaded.
        screen.update(0.016f);
        assertEquals(MyGameScreen.GAME_CLEAR, screen.state);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, game.rewardText.getVisibility());
        assertTrue(game.db.getSubStage(1).get(1).isClear);
        assertEquals(3, screen.world.subNumber);
    }

    @Test
    public void rotationRebuildsTheGameViewOnTheSameStageAndPauseStopsTheRenderThread() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class,
                new Intent().putExtra("topNumber", 1).putExtra("subNumber", 3)).setup().windowFocusChanged(true);
        GameActivity game = controller.get();
        MyRenderView before = game.renderView;
        // configurationChange keeps the same activity object here, yet a new render view replaces
        // the old one as gameLayout's first child, still on stage 3.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        assertSame(game, controller.get());
        assertNotSame(before, game.renderView);
        assertSame(game.renderView, game.gameLayout.getChildAt(0));
        assertEquals(3, ((MyGameScreen) game.screen).world.subNumber);

        // Pause clears running. Resume sets it again and starts a new thread rather than reusing
        // the stopped one.
        controller.pause();
        assertFalse(game.renderView.running);
        Thread stopped = game.renderView.renderThread;
        controller.resume();
        assertTrue(game.renderView.running);
        assertNotSame(stopped, game.renderView.renderThread);
    }

    @Test
    public void backShowsTheInterstitialThenFinishesWithResultOk() {
        GameActivity game = start(1);
        // Back shows the interstitial and does not finish yet; the finish with RESULT_OK happens
        // only once the main looper is idled.
        game.onBackPressed();
        assertFalse(game.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
    }

    @Test
    public void shareSendsAChooserWithTheStoreLink() {
        GameActivity game = start(1);
        game.findViewById(R.id.btnShare).performClick();
        // The started activity is a chooser whose EXTRA_INTENT holds the send intent carrying the
        // store link as its text.
        Intent send = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.galvira.tangramxor", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
