/*
 * Robolectric tests of the stage database and the stage data it seeds. The first test checks that
 * a fresh database holds one top stage with 80 sub stages, of which only stage 1 is open. It then
 * loads each stage into a game screen, checks that every piece fits the grid, and lets the reward
 * state place the answer. The second test checks that clear, open and thumbnail writes land only
 * on the stages they name.
 */
package com.galvira.tangramxor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBTest {

    @Test
    public void theFirstStartCreatesEightyStagesWhoseDataLoadsAndSolvesWithinTheGrid() {
        DB db = new DB(RuntimeEnvironment.getApplication());
        List<Stage> stages = db.getSubStage(1);
        assertEquals(80, stages.size());
        assertEquals(80, db.getSubStageCount(1));
        assertEquals(1, db.getTopStageCount());
        for (Stage stage : stages) {
            assertEquals(stage.number == 1, stage.isOpen);
            assertFalse(stage.isClear);
        }

        // setStage scatters the pieces and draws the problem; placing every piece at its answer
        // cell must then match it.
        GameActivity game = GameActivityTest.start(1);
        MyGameScreen screen = (MyGameScreen) game.screen;
        for (int n = 1; n <= 80; n++) {
            screen.setStage(1, n);
            List<Diagram> pieces = screen.world.diagrams;
            assertTrue("stage " + n, pieces.size() >= 2);
            for (Diagram piece : pieces) {
                assertTrue("stage " + n, piece.hs < 16 && piece.ws < 24);
                // hc and vc are cell indices, so times defaultSize they give the piece's left and
                // top in pixels. That position plus the piece's pixel width or height must not
                // pass the grid's far edge.
                assertTrue("stage " + n, piece.hc >= 0 && piece.hc * Assets.defaultSize + piece.width <= Assets.horizontalCnt * Assets.defaultSize);
                assertTrue("stage " + n, piece.vc >= 0 && piece.vc * Assets.defaultSize + piece.height <= Assets.verticalCnt * Assets.defaultSize);
            }
            // In GAME_REWARD a single update places the answer, so the state must already be
            // GAME_CLEAR after one call with no elapsed time.
            screen.state = MyGameScreen.GAME_REWARD;
            screen.update(0);
            assertEquals("stage " + n, MyGameScreen.GAME_CLEAR, screen.state);
        }
    }

    @Test
    public void clearingOpeningAndThumbnailsAreStoredPerStage() {
        DB db = new DB(RuntimeEnvironment.getApplication());
        // The list starts at stage 1, so stage 4 is at index 3, stage 5 at index 4 and stage 6 at
        // index 5.
        byte[] png = {1, 2, 3};
        db.setSubStageClear(1, 4);
        db.setSubStageOpen(1, 5);
        db.insertThumbnail(png, 1, 4);
        List<Stage> stages = db.getSubStage(1);
        assertTrue(stages.get(3).isClear);
        assertArrayEquals(png, stages.get(3).thumbnail);
        assertTrue(stages.get(4).isOpen);
        assertFalse(stages.get(4).isClear);
        assertFalse(stages.get(5).isOpen);
        assertEquals(null, stages.get(4).thumbnail);
    }
}
