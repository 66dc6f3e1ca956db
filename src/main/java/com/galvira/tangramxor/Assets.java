/*
 * Computes a square cell grid from the screen width and loads bitmaps scaled to it, keeping
 * everything in static fields that load must fill before other code reads them.
 */
package com.galvira.tangramxor;

import com.zalnetix.myframework.Game;
import com.zalnetix.myframework.Pixmap;
import com.zalnetix.myframework.imp.AndroidGraphics;
import com.zalnetix.myframework.math.Rectangle;

public class Assets {
    public static int color = 0;
    public static Pixmap[] hand = new Pixmap[2];
    public static Pixmap background = null;
    public static Pixmap bg = null;
    public static int defaultSize = 0;
    public static int horizontalCnt = 0;
    public static int verticalCnt = 0;
    public static int wMargin = 0;
    public static Rectangle backgroundRect[][] = null;

    public static void load (Game game) {
        AndroidGraphics ag = (AndroidGraphics)(((MyGame)game).graphics);
        // Cell size is a 24th of the width; e.g. width 1000 gives 41, so horizontalCnt is 24 and
        // wMargin is (1000 - 984) / 2 = 8, centering the grid horizontally.
        defaultSize = ag.getWidth() / 24;
        horizontalCnt = ag.getWidth() / defaultSize;
        verticalCnt = ag.getHeight() / defaultSize;
        wMargin = (ag.getWidth() - (defaultSize * horizontalCnt)) / 2;
        // Indexed [column][row]; each cell's left edge is offset by wMargin, while rows start at
        // the top edge with no vertical margin.
        backgroundRect = new Rectangle[horizontalCnt][verticalCnt];
        for (int x = 0; x < horizontalCnt; x++)
            for (int y = 0; y < verticalCnt; y++)
                backgroundRect[x][y] = new Rectangle(wMargin + defaultSize * x, defaultSize * y, defaultSize, defaultSize);

        background = ag.newPixmap("images/background.png", ag.getWidth(), ag.getHeight(), AndroidGraphics.PixmapFormat.RGB565);
        bg = ag.newPixmap("images/bg.png", defaultSize * 2, defaultSize * 2, AndroidGraphics.PixmapFormat.RGB565);
        hand[0] = ag.newPixmap("images/hand.png", defaultSize * 4, defaultSize * 4, AndroidGraphics.PixmapFormat.ARGB4444);
        hand[1] = ag.newPixmap("images/hand_click.png", defaultSize * 4, defaultSize * 4, AndroidGraphics.PixmapFormat.ARGB4444);
    }
}
