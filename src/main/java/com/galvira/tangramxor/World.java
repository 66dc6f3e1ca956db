/*
 * Tracks the tangram pieces on screen and checks whether their arrangement matches the problem
 * image. While a piece is moved, its pending position is clamped to the play area and snapped to a
 * grid corner. To check an answer, setImage draws every piece with XOR into one screen-sized
 * bitmap, so overlapping areas cancel. answerChecked then crops the visible shape and sameBitmap
 * compares its alpha channel with problemBitmap. answerChecked expects a non-empty diagrams list
 * and a non-null problemBitmap.
 */
package com.galvira.tangramxor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;

import com.zalnetix.myframework.Graphics;
import com.zalnetix.myframework.Pixmap;
import com.zalnetix.myframework.imp.AndroidPixmap;
import com.zalnetix.myframework.math.Rectangle;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.TreeSet;

public class World {
    public List<Diagram> diagrams = new ArrayList<>();
    public Diagram diagram = null;
    public float diagramX, diagramY;
    public float touchX, touchY;
    public boolean isMove = false;
    public int moveCnt = 0;
    public byte problem[];
    public Bitmap problemBitmap;
    public int topNumber = 1, subNumber = 1;
    public MyGame game;
    public Graphics g;
    public Paint paint;
    /**
     * Screen-sized buffer that setImage redraws on every answer check; its bitmap is reached
     * through a cast, so Graphics must produce AndroidPixmap objects.
     */
    public Pixmap image;
    /**
     * Puts selected pieces first: a selected d1 against an unselected d2 gives -1, the reverse
     * gives 1, and two pieces with the same flag compare equal.
     */
    public Comparator<Diagram> comparator = new Comparator<Diagram>() {
        @Override
        public int compare(Diagram d1, Diagram d2) {
            int b1 = d1.isSelected ? 1 : 0;
            int b2 = d2.isSelected ? 1 : 0;
            if (b1 < b2) {
                return 1;
            } else if (b1 > b2) {
                return -1;
            }
            return 0;
        }
    };

    /**
     * d1 counts as larger when either its width or its height exceeds d2's, and this is tested
     * before the smaller case, so a piece that is wider but shorter compares as larger.
     */
    public Comparator<Diagram> sizeComparator = new Comparator<Diagram>() {
        @Override
        public int compare(Diagram d1, Diagram d2) {
            if (d1.width > d2.width || d1.height > d2.height)
                return 1;
            else if (d1.width < d2.width || d1.height < d2.height)
                return -1;
            else
                return 0;
        }
    };
    public DB db;

    public World(MyGame game) {
        this.game = game;
        // requireNonNull throws NullPointerException here if game is null, before the graphics are
        // read.
        db = new DB(Objects.requireNonNull(game));
        g = game.getGraphics();
        // Matches the screen size so pieces can be drawn at their screen coordinates with no
        // offset.
        image = g.newPixmap(g.getWidth(), g.getHeight(), Graphics.PixmapFormat.ARGB8888);
        paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        // With XOR, two opaque pixels drawn on the same spot become transparent, so overlapping
        // pieces cancel out in the composite.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
    }
    public void diagramMovePosition(Diagram diagram) {
        // Horizontal bounds leave wMargin free on both sides; for example, screen width 1080,
        // piece width 200 and margin 40 keep moveX within 40 to 840.
        if (diagram.moveX < Assets.wMargin) {
            diagram.moveX = Assets.wMargin;
        }
        if (diagram.moveX > g.getWidth() - diagram.width - Assets.wMargin) {
            diagram.moveX = g.getWidth() - diagram.width - Assets.wMargin;
        }
        // Vertical bounds have no margin and run from 0 to the screen height minus the piece
        // height.
        if (diagram.moveY < 0) {
            diagram.moveY = 0;
        }
        if (diagram.moveY > g.getHeight() - diagram.height) {
            diagram.moveY = g.getHeight() - diagram.height;
        }
        // 가장 가까운 격자 모서리에 맞춤
        for (int h = 0; h < Assets.horizontalCnt; h++) {
            for (int v = 0; v < Assets.verticalCnt; v++) {
                Rectangle rect1 = Assets.backgroundRect[h][v];
                // Cell edges are inclusive, so a point on a shared edge matches the first cell
                // scanned.
                if (rect1.left <= diagram.moveX && rect1.right >= diagram.moveX
                        && rect1.top <= diagram.moveY && rect1.bottom >= diagram.moveY) {
                    float width = Assets.backgroundRect[h][v].width;
                    float height = Assets.backgroundRect[h][v].height;
                    float x, y;
                    // Snaps to the nearer edge, with ties going left or up: with left 100 and
                    // width 40, moveX 115 becomes 100 and moveX 125 becomes 140.
                    x = (Assets.backgroundRect[h][v].left + (width / 2)) >= diagram.moveX ? Assets.backgroundRect[h][v].left : Assets.backgroundRect[h][v].right;
                    y = (Assets.backgroundRect[h][v].top + (height / 2)) >= diagram.moveY ? Assets.backgroundRect[h][v].top : Assets.backgroundRect[h][v].bottom;
                    diagram.moveX = x;
                    diagram.moveY = y;
                    // break leaves only the v loop, so later h values still test the snapped
                    // point.
                    break;
                }
            }
        }
    }
    /**
     * Returns true only when the XOR composite, cropped to its visible pixels, is within one pixel
     * of the problem size and agrees with it in alpha on more than 94% of pixels.
     */
    public boolean answerChecked() {
        setImage();
        Bitmap bitmap = ((AndroidPixmap) image).bitmap;
        Bitmap diagramBitmap = null;
        // 모든 조각을 감싸는 영역 계산
        float xMin = diagrams.get(0).x;
        float yMin = diagrams.get(0).y;
        float width = diagrams.get(0).width;
        float height = diagrams.get(0).height;
        float xMax = xMin + width;
        float yMax = yMin + height;
        for (Diagram diagram : diagrams) {
            if (diagram.x < xMin) {
                xMin = diagram.x;
                width = xMax - xMin;
            }
            if (diagram.y < yMin) {
                yMin = diagram.y;
                height = yMax - yMin;
            }
            if (diagram.x + diagram.width > xMax) {
                xMax = diagram.x + diagram.width;
                width = xMax - xMin;
            }
            if (diagram.y + diagram.height > yMax) {
                yMax = diagram.y + diagram.height;
                height = yMax - yMin;
            }
        }
        // An oversized box fails early: diagramBitmap is still null here, so sameBitmap returns
        // false.
        if (width > Assets.defaultSize * 18 || height > Assets.defaultSize * 18) {
            Log.d("sameBitmap", "sameBitmap: "+diagramBitmap);
            return sameBitmap(diagramBitmap, problemBitmap);
        }
        // Crops the composite to the box, with the float bounds truncated to int.
        diagramBitmap = Bitmap.createBitmap(bitmap, (int)xMin, (int)yMin, (int)width, (int)height);
        TreeSet<Integer> fixX = new TreeSet<>();
        TreeSet<Integer> fixY = new TreeSet<>();
        int w = diagramBitmap.getWidth();
        int h = diagramBitmap.getHeight();

        // 보이는 픽셀의 최소/최대 좌표 찾기
        for (int j = 0; j < w; j++) {
            for (int k = 0; k < h; k++) {
                int color = diagramBitmap.getPixel(j, k);
                if (Color.alpha(color) > 0) {
                    // A column or row is added only when it lies outside the current range, so
                    // first() and last() hold the smallest and largest visible index.
                    if (fixX.size() > 0) {
                        if (fixX.first() > j || fixX.last() < j) {
                            fixX.add(j);
                        }
                    } else {
                        fixX.add(j);
                    }
                    if (fixY.size() > 0) {
                        if (fixY.first() > k || fixY.last() < k) {
                            fixY.add(k);
                        }
                    } else {
                        fixY.add(k);
                    }
                }
            }
        }

        float minPixelX, minPixelY, maxPixelX, maxPixelY;
        // If no pixel is visible, the pieces cancel out and cannot match the problem.
        if (fixX.isEmpty())
            return false;
        minPixelX = fixX.first();
        minPixelY = fixY.first();
        // This holds the span last minus first, not a coordinate; visible columns 10 to 209 give
        // 199.
        maxPixelX = fixX.last() - fixX.first();
        maxPixelY = fixY.last() - fixY.first();

        // Each span must be within one pixel of the problem size; for a width of 200, spans from
        // 199 to 201 pass.
        if (maxPixelX - problemBitmap.getWidth() >= -1 && maxPixelX - problemBitmap.getWidth() <= 1
                && maxPixelY - problemBitmap.getHeight() >= -1 && maxPixelY - problemBitmap.getHeight() <= 1) {
            // Cuts a problem-sized bitmap starting at the first visible pixel, so both images line
            // up at the top-left corner.
            diagramBitmap = Bitmap.createBitmap(diagramBitmap,(int)minPixelX, (int)minPixelY, problemBitmap.getWidth(), problemBitmap.getHeight());
        } else {
            // null makes sameBitmap report a mismatch.
            diagramBitmap = null;
        }
        Log.d("sameBitmap", "sameBitmap: "+diagramBitmap);
        return sameBitmap(diagramBitmap, problemBitmap);
    }
    public void setImage() {
        ((AndroidPixmap) image).bitmap.eraseColor(0);
        Canvas canvas = new Canvas(((AndroidPixmap) image).bitmap);
        for (Diagram diagram : diagrams) {
            canvas.drawBitmap(((AndroidPixmap) diagram.image).bitmap, diagram.x, diagram.y, paint);
        }
    }

    // 알파 값이 같은 픽셀이 94%를 넘으면 일치로 판단
    public boolean sameBitmap(Bitmap bitmap1, Bitmap bitmap2) {
        // A null or differently sized first bitmap is a mismatch found without reading pixels;
        // bitmap2 must be non-null whenever bitmap1 is not.
        if (bitmap1 == null || bitmap1.getHeight() != bitmap2.getHeight() || bitmap1.getWidth() != bitmap2.getWidth())
            return false;
        boolean same = true;
        int[] pixel1 = new int[bitmap1.getWidth() * bitmap1.getHeight()];
        bitmap1.getPixels(pixel1, 0, bitmap1.getWidth(), 0,0, bitmap1.getWidth(), bitmap1.getHeight());
        int[] pixel2 = new int[bitmap2.getWidth() * bitmap2.getHeight()];
        bitmap2.getPixels(pixel2, 0, bitmap2.getWidth(), 0,0, bitmap2.getWidth(), bitmap2.getHeight());

        float count = 0;
        float totalPixel = bitmap1.getWidth() * bitmap1.getHeight();
        float agree = 0.0f;

        for (int i = 0; i < totalPixel; i++) {
            // Only the alpha byte is compared, so colour differences are ignored.
            int pixel1Alpha = (pixel1[i] >> 24) & 0xFF;
            int pixel2Alpha = (pixel2[i] >> 24) & 0xFF;
            if (pixel1Alpha == pixel2Alpha) {
                count++;
            }
        }
        // Percentage of matching pixels; out of 10000, 9401 matches give 94.01 and pass, while
        // 9400 give exactly 94 and fail.
        agree = ((count/totalPixel) * 100);
        Log.d("sameBitmap", "sameBitmap: "+totalPixel+" / "+count+" / "+agree);
        if (agree > 94.0f) {
            // On a match both bitmaps are recycled, problemBitmap included, so neither may be
            // drawn or read afterwards.
            bitmap1.recycle();
            bitmap2.recycle();
            same = true;
        } else {
            same = false;
        }
        return same;
    }
}
