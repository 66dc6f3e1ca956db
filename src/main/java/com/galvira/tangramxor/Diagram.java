/*
 * Builds one polygon piece from a vertex table, scaled by a base size and rotated in quarter
 * turns, then paints it into two bitmaps: a solid fill, and a half-transparent shadow fill for
 * while it moves. The constructor does all the geometry and drawing at once. position must be
 * called afterwards to set the on-screen corner; circle stays null until then. The rotated
 * vertices in vector stay inside the piece's local box, whose width and height swap for odd
 * quarter turns.
 */
package com.galvira.tangramxor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.zalnetix.myframework.Graphics;
import com.zalnetix.myframework.Pixmap;
import com.zalnetix.myframework.imp.AndroidPixmap;
import com.zalnetix.myframework.math.Circle;
import com.zalnetix.myframework.math.Vector2;

public class Diagram {
    public Graphics g;

    public Pixmap	image;	// 그림
    public Pixmap	moveImage;	// 움직일 때 그림

    public int vc;
    public int hc;
    public int ws;			// 가로 방향 개수
    public int hs;			// 세로 방향 개수
    public int radius;		// 반경
    public float moveX;
    public float moveY;
    public int width;
    public int height;

    public boolean isMove = false;
    public boolean isSelected = false;
    public Vector2[]	vector;
    public float x;
    public float y;
    public Circle circle;

    /**
     * index picks a row of the vertex table and dir counts quarter turns; table coordinates are
     * multiplied by Assets.defaultSize.
     */
    public Diagram(Graphics g, int vc, int hc, int index, int ws, int hs, int dir) {
        this.g = g;
        this.vc= vc;
        this.hc= hc;
        this.ws = ws;
        this.hs = hs;
        // 도형 가로 세로 길이
        this.width = ws * Assets.defaultSize;
        this.height = hs * Assets.defaultSize;

        radius = Assets.defaultSize * 3;

        // 90 * dir 도 만큼 회전
        float angle = 90*( (float) dir) * 0.017453294f;
        float cosAngle = (float)Math.cos(angle);
        float sinAngle = (float)Math.sin(angle);

        PointF pc = new PointF(width / 2.f, height / 2.f);	// 회전 중심
        vector = new Vector2[DPoint.diagram[index].length];
        for(int i = 0; i < vector.length; i++) {
            PointF p = new PointF(Assets.defaultSize * DPoint.diagram[index][i][0]
                    , Assets.defaultSize * DPoint.diagram[index][i][1]);
            // 벡터를 각 각도에 만큼 회전
            float x, y;
            // Rotates each scaled vertex about the centre of the unrotated box.
            x = (p.x - pc.x) *cosAngle + pc.x - (p.y - pc.y) * sinAngle;
            y = (p.y - pc.y) * cosAngle + ((p.x - pc.x) *sinAngle + pc.y);
            // For odd turns the box turns sideways, so vertices are shifted by the rotated
            // origin's offset to land inside the swapped box; with ws 2, hs 1 and size s, corner
            // (0,0) moves to (s,0), inside the new s-by-2s box.
            if ( dir % 2 != 0) { // 90도, 270도
                // 원점(0, 0)을 같은 각도로 회전한 위치만큼 좌표를 보정
                float expand;

                // Of the odd values, dir 3 takes this branch and dir 1 the other.
                if (dir % 3 == 0) { // 270도
                    // 회전한 원점의 x 좌표 기준
                    expand = (0 - pc.x) * cosAngle + pc.x - (0 - pc.y) * sinAngle;
                    x = x - expand;
                    y = y + expand;
                } else { // 90도
                    // 회전한 원점의 y 좌표 기준
                    expand = (0 - pc.y) * cosAngle + ((0 - pc.x) * sinAngle + pc.y);
                    x = x + expand;
                    y = y - expand;
                }
            }
            vector[i] = new Vector2(x, y);
        }
        // The swap comes after the loop because the loop still needs the unrotated centre pc.
        if (dir > 0 && dir % 2 != 0) { // 90도, 270도: 가로 세로 교환
            width = Assets.defaultSize * hs;
            height = Assets.defaultSize * ws;
        }


        int color = DPoint.color[Assets.color];
        image = g.newPixmap(width, height, Graphics.PixmapFormat.ARGB8888);
        Canvas canvas = new Canvas();
        Bitmap bitmap = ((AndroidPixmap)image).bitmap;
        canvas.setBitmap(bitmap);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG |  Paint.DITHER_FLAG);
        paint.setColor(color);

        Path path = new Path();
        for (int i = 0; i < vector.length; i++) {
            if (i == 0)
                path.moveTo(vector[i].x, vector[i].y);
            else path.lineTo(vector[i].x, vector[i].y);
        }
        // Returning to the first vertex closes the outline before it is filled.
        path.lineTo(vector[0].x, vector[0].y);
        canvas.drawPath(path, paint);

        // 움직일 때 그림
        color = DPoint.shadowColor[Assets.color];
        moveImage = g.newPixmap(width, height, Graphics.PixmapFormat.ARGB8888);
        canvas = new Canvas();
        bitmap = ((AndroidPixmap)moveImage).bitmap;
        canvas.setBitmap(bitmap);
        paint = new Paint(Paint.FILTER_BITMAP_FLAG |  Paint.DITHER_FLAG);
        paint.setColor(color);
        paint.setAntiAlias(true);
        // Alpha 125 of 255 makes the shadow roughly half transparent; it is set after setColor,
        // which would otherwise override it.
        paint.setAlpha(125);

        path = new Path();
        for (int i = 0; i < vector.length; i++) {
            if (i == 0)
                path.moveTo(vector[i].x, vector[i].y);
            else path.lineTo(vector[i].x, vector[i].y);
        }
        path.lineTo(vector[0].x, vector[0].y);
        canvas.drawPath(path, paint);
    }





    /**
     * Stores the top-left corner and centres a circle of radius three base sizes on the piece's
     * box; width / 2 is integer division.
     */
    public void position(float ox, float oy) {
        x = ox;
        y = oy;
        circle = new Circle(x + width / 2, y + height / 2, radius);
    }
}
