/*
 * Runs one tangram stage: setStage loads the stage's pieces, scatters them into a top and a bottom
 * band, renders them at their answer cells into a target picture that is saved as the stage
 * thumbnail and cropped to its opaque area, then resets the state. update turns touches into
 * selecting, dragging and dropping a piece, and each drop or a reward ends in checkAnswer, which
 * can move state to GAME_CLEAR and stop input. present draws the background, the grid tiles, the
 * composite world.image, the piece being dragged and, until the first move, the tutorial hand.
 * setStage fills world.diagrams and hand, which update and present then read.
 */
package com.galvira.tangramxor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalnetix.myframework.Game;
import com.zalnetix.myframework.Graphics;
import com.zalnetix.myframework.Input;
import com.zalnetix.myframework.Screen;
import com.zalnetix.myframework.imp.AndroidGraphics;
import com.zalnetix.myframework.imp.AndroidPixmap;
import com.zalnetix.myframework.math.Vector2;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;

public class MyGameScreen extends Screen {
    public World world;
    public MyGame myGame;
    /**
     * Only in this state does update read touches.
     */
    public static final int GAME_READY = 1;
    // Cleared: no more input until the next setStage.
    public static final int GAME_CLEAR = 2;
    // Set by the rewarded ad: the next update places every piece at its answer.
    public static final int GAME_REWARD = 4;
    public int state = GAME_READY;
    public int rewardCount = 0;
    /**
     * Tutorial pointer, created only for stage 1-1 and null otherwise.
     */
    public Hand hand;

    public MyGameScreen (Game game) {
        super(game);
        // The cast fails unless game is a MyGame; World is built from that same object.
        myGame = (MyGame) game;
        world = new World(myGame);
    }

    @Override
    public void update(float deltaTime) {
        List<Input.TouchEvent> touchEvents = game.getInput().getTouchEvents();
        // The hand keeps animating in every state, even after a clear.
        if (hand != null)
            hand.move(deltaTime);
        // Each piece goes to its answer cell: column hc and row vc, scaled by defaultSize, with
        // wMargin added to x. With hc 3, defaultSize 40 and wMargin 20, x is 140. State returns to
        // GAME_READY before checkAnswer so that the check can still switch it to GAME_CLEAR.
        if (state == GAME_REWARD) {
            for (Diagram dia: world.diagrams) {
                dia.moveX = dia.hc * Assets.defaultSize + Assets.wMargin;
                dia.moveY = dia.vc * Assets.defaultSize;
                dia.position(dia.moveX, dia.moveY);
            }
            state = GAME_READY;
            myGame.handler.post(myGame.mHideRewardTextRunnable);
            checkAnswer();
        }
        if (state != GAME_READY)
            return;
        for (Input.TouchEvent event: touchEvents) {
            if (event.type == Input.TouchEvent.TOUCH_DOWN) {
                for (Diagram dia: world.diagrams) {
                    float dx = event.x - dia.circle.center.x;
                    float dy = event.y - dia.circle.center.y;
                    // A touch hits a piece when it lies inside the piece's circle; squared
                    // distances avoid a square root. With dx 3, dy 4 and radius 5, 25 <= 25 counts
                    // as a hit. The first hit in list order wins.
                    if (dx * dx + dy * dy <= dia.circle.radius * dia.circle.radius) {
                        for (Diagram other: world.diagrams)
                            other.isSelected = false;
                        dia.isSelected = true;
                        world.diagram = dia;
                        // Touch point and piece origin are kept so a drag moves the piece by the
                        // finger's offset rather than jumping to it.
                        world.touchX = event.x;
                        world.touchY = event.y;
                        world.diagramX = dia.x;
                        world.diagramY = dia.y;
                        // The break that follows ends the loop right after the sort reorders the
                        // list being iterated.
                        Collections.sort(world.diagrams, world.comparator);
                        break;
                    }
                }
            } else if (world.diagram != null && event.type == Input.TouchEvent.TOUCH_DRAGGED) {
                // Piece at 100 touched at 130 and dragged to 150 gives moveX 120.
                world.diagram.moveX = world.diagramX + event.x - world.touchX;
                world.diagram.moveY = world.diagramY + event.y - world.touchY;
                world.diagram.isMove = true;
                world.isMove = true;
            } else if (world.diagram != null && event.type == Input.TouchEvent.TOUCH_UP) {
                Diagram dia = world.diagram;
                world.diagram = null;
                world.isMove = false;
                // A tap with no drag leaves isMove false, so it neither counts a move nor checks
                // the answer.
                if (dia.isMove) {
                    dia.isMove = false;
                    // diagramMovePosition gets the piece before position applies moveX and moveY.
                    world.diagramMovePosition(dia);
                    dia.position(dia.moveX, dia.moveY);
                    world.moveCnt++;
                    checkAnswer();
                    // After a clear, the remaining touch events of this frame are skipped.
                    if (state != GAME_READY)
                        return;
                }
            }
        }
    }

    // Redraws the composite; a match clears the stage once.
    public void checkAnswer() {
        if (world.answerChecked()) {
            state = GAME_CLEAR;
            myGame.stageClear();
        }
    }

    @Override
    public void present(float deltaTime) {
        Graphics g = game.getGraphics();
        g.drawPixmap(Assets.background, 0, 0);
        // Tiles are placed every second column and row, offset by wMargin.
        for (int x = 0; x < Assets.horizontalCnt; x += 2)
            for (int y = 0; y < Assets.verticalCnt; y += 2)
                g.drawPixmap(Assets.bg, Assets.wMargin + x * Assets.defaultSize, y * Assets.defaultSize);
        g.drawPixmap(world.image, 0, 0);
        Diagram moving = world.diagram;
        // The dragged piece is drawn last, on top, at its unsnapped drag position.
        if (world.isMove && moving != null)
            g.drawPixmap(moving.moveImage, moving.moveX, moving.moveY);
        // The hand shows until the first move.
        if (hand != null && world.moveCnt == 0)
            g.drawPixmap(Assets.hand[hand.index], hand.vector.x, hand.vector.y);
    }

    // A drag that the pause cut off is dropped: its release may never come.
    @Override
    public void pause() {
        if (world.diagram != null)
            world.diagram.isMove = false;
        world.diagram = null;
        world.isMove = false;
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        ((AndroidPixmap) world.image).bitmap.recycle();
        for (Diagram e: world.diagrams) {
            ((AndroidPixmap) e.image).bitmap.recycle();
            ((AndroidPixmap) e.moveImage).bitmap.recycle();
        }
    }

    public void setStage (int topNumber, int subNumber) {
        world.topNumber = topNumber;
        world.subNumber = subNumber;
        world.diagrams = world.db.getOneStageData(world.g, topNumber, subNumber);
        Random random = new Random();
        int max;
        for (int i=0; i < world.diagrams.size(); i++) {
            // Truncates verticalCnt / 2.2: a verticalCnt of 22 gives 10 rows per band.
            max = (int) ((Assets.verticalCnt / 2.2f));
            // Even pieces get rows 0 to max - hs - 1, odd pieces rows from verticalCnt - max. With
            // verticalCnt 22, max 10 and hs 3, even pieces fall in rows 0..6 and odd ones in
            // 12..18. Random.nextInt needs a positive bound, so each piece's ws must be below
            // horizontalCnt and its hs below max.
            if (i % 2 == 0) {
                world.diagrams.get(i).moveX = random.nextInt(Assets.horizontalCnt - world.diagrams.get(i).ws) * Assets.defaultSize
                        + Assets.wMargin;
                world.diagrams.get(i).moveY = random.nextInt(max - world.diagrams.get(i).hs) * Assets.defaultSize;
            }
            else {
                world.diagrams.get(i).moveX = random.nextInt(Assets.horizontalCnt - world.diagrams.get(i).ws) * Assets.defaultSize + Assets.wMargin;
                int newRandom = random.nextInt(max - world.diagrams.get(i).hs);
                world.diagrams.get(i).moveY = (Assets.verticalCnt - max + newRandom) * Assets.defaultSize;
            }
            world.diagramMovePosition(world.diagrams.get(i));
            world.diagrams.get(i).position(world.diagrams.get(i).moveX, world.diagrams.get(i).moveY);
        }
        Collections.sort(world.diagrams, world.sizeComparator);
        // Render all diagrams at their target positions into the problem image and store it as the thumbnail
        AndroidGraphics graphics = (AndroidGraphics) world.g;
        AndroidPixmap pixmap = (AndroidPixmap) graphics.newPixmap(graphics.getWidth(),
                graphics.getHeight(), Graphics.PixmapFormat.ARGB8888);
        // Zero is fully transparent, so only the pieces leave opaque pixels.
        pixmap.bitmap.eraseColor(0);
        Canvas canvas = new Canvas(pixmap.bitmap);
        for (Diagram dia: world.diagrams) {
            canvas.drawBitmap(((AndroidPixmap) dia.image).bitmap,
                    dia.hc * Assets.defaultSize + Assets.wMargin, dia.vc * Assets.defaultSize, world.paint);
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect.
        pixmap.bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        world.problem = stream.toByteArray();
        world.db.insertThumbnail(world.problem,
                world.topNumber, world.subNumber);
        pixmap.bitmap.recycle();
        byte[] problem = world.problem;
        // The stored PNG is decoded again because the pixmap it came from has just been recycled.
        Bitmap parent = BitmapFactory.decodeByteArray(problem,0,problem.length);
        // 틀을 감싸는 사각형을 생성

        float left = world.diagrams.get(0).hc * Assets.defaultSize
                + Assets.wMargin; // 좌
        float top = world.diagrams.get(0).vc * Assets.defaultSize; // 상
        float width = world.diagrams.get(0).width;
        float height = world.diagrams.get(0).height;
        float bottom = top + height;
        float right = left + width;

        // Widens the box to cover every piece at its answer cell. Width and height are derived
        // again from the edge that moved, so they stay equal to right - left and bottom - top.
        for (Diagram dia: world.diagrams) {
            if (dia.hc * Assets.defaultSize
                    + Assets.wMargin < left) {
                left = dia.hc * Assets.defaultSize
                        + Assets.wMargin;
                width = right - left;
            }
            float nowTop = dia.vc*Assets.defaultSize;
            if (nowTop < top) {
                top = nowTop;
                height = bottom - top;
            }
            if (dia.hc * Assets.defaultSize
                    + Assets.wMargin + dia.width > right) {
                right = dia.hc * Assets.defaultSize
                        + Assets.wMargin + dia.width;
                width = right - left;
            }
            if (dia.vc * Assets.defaultSize + dia.height > bottom) {
                bottom = dia.vc * Assets.defaultSize + dia.height;
                height = bottom - top;
            }
        }
        // The box must lie inside the decoded full-screen bitmap, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(parent,(int) left, (int) top,
                        (int) width, (int) height);
        TreeSet<Integer> unTransparentX = new TreeSet<>();
        TreeSet<Integer> unTransparentY = new TreeSet<>();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        for (int x=0; x<bitmapWidth; x++) {
            for (int y=0; y<bitmapHeight; y++) {
                if (Color.alpha(bitmap.getPixel(x,y)) > 0) {
                    // A coordinate is added only when it falls outside the current first..last
                    // range, so each set ends up holding the smallest and largest opaque column or
                    // row.
                    if (unTransparentX.size() > 0) {
                        if (unTransparentX.first() > x || unTransparentX.last() < x) {
                            unTransparentX.add(x);
                        }
                    }
                    else {
                        unTransparentX.add(x);
                    }
                    if (unTransparentY.size() > 0) {
                        if (unTransparentY.first() > y || unTransparentY.last() < y) {
                            unTransparentY.add(y);
                        }
                    }
                    else {
                        unTransparentY.add(y);
                    }
                }
            }
        }
        // If every pixel is transparent, the sets are empty and first() throws.
        float minX = unTransparentX.first();
        float minY = unTransparentY.first();
        // The crop covers the first through the last opaque column and row. For example, opaque
        // columns 3..10 give x = 3 and width 8.
        float minWidth = unTransparentX.last() - minX + 1;
        float minHeight = unTransparentY.last() - minY + 1;
        Bitmap minBitmap = Bitmap.createBitmap(bitmap, (int) minX, (int) minY,
                (int) minWidth, (int) minHeight);
        // createBitmap may return its source when the crop covers all of it, so parent is recycled
        // only when minBitmap is a different object.
        if (minBitmap != parent)
            parent.recycle();
        world.problemBitmap = minBitmap;

        RequestOptions options = new RequestOptions()
                .centerCrop();
        // The same PNG bytes are loaded into the game's problem view, center-cropped.
        Glide.with(world.game).load(world.problem).apply(options).into(world.game.problem);
        world.game.number.setText(Integer.toString(world.subNumber));
        world.setImage();
        // Input is enabled again and the reward count starts over for the new stage.
        state = GAME_READY;
        rewardCount = 0;
        if (topNumber == 1 && subNumber == 1 && world.diagrams.size() > 0) {
            // The hand moves from the center of the first piece toward the center of the second,
            // both shifted up and left by two cells.
            Vector2 startPosition = new Vector2(world.diagrams.get(0).x + world.diagrams.get(0).width / 2 - Assets.defaultSize * 2,
                    world.diagrams.get(0).y + world.diagrams.get(0).height / 2 - Assets.defaultSize * 2);
            Vector2 endPosition = new Vector2(world.diagrams.get(1).x + world.diagrams.get(1).width / 2 - Assets.defaultSize * 2,
                    world.diagrams.get(1).y + world.diagrams.get(1).height / 2 - Assets.defaultSize * 2);
            hand = new Hand(startPosition, endPosition);
        }
        else
            hand = null;
    }
}
