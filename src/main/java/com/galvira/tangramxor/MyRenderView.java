package com.galvira.tangramxor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Active rendering view: a dedicated thread updates and presents the current screen into an
 * offscreen frame buffer, then scales it onto the surface each frame.
 */
public class MyRenderView extends SurfaceView implements Runnable {
    public MyGame game;
    public Bitmap frameBuffer;
    public SurfaceHolder holder;
    public Thread renderThread = null;
    /**
     * Volatile so a change made from another thread ends the render loop on its next check.
     */
    public volatile boolean running = false;

    public MyRenderView(MyGame game, Bitmap frameBuffer) {
        super(game);
        this.game = game;
        this.frameBuffer = frameBuffer;
        this.holder = getHolder();
    }

    @Override
    public void run() { //rendering 코드(렌더링은 업데이트와 그리기 코드로 나뉜다)
        Rect dstRect = new Rect();
        long startTime = System.nanoTime(); // 렌더링을 시작할 때 나노초로 환산한 시스템 시간을 얻어옴
        while (running) {
            // While the surface is invalid the loop spins without sleeping; startTime is
            // untouched, so the first valid frame sees the whole waiting time as its delta.
            if (!holder.getSurface().isValid()) // 캔버스에 그리기 위해 surfaceview에 지원되는 surface를 사용하고 있기 때문에 유효한지 검사
                continue;
            // Nanoseconds to seconds, e.g. 16,666,667 ns gives about 0.0167 s.
            float deltaTime = (System.nanoTime() - startTime) / 1000000000.0f; // 이전 프레임과 현재 프레임 사이의 시간차 구하기 (초로 환산)
            startTime = System.nanoTime();

            game.getCurrentScreen().update(deltaTime); // getCurrentScreen을 이용해서 MyRenderView 와 연관된 screen 객체에 접근하고 그 객체의 update() 호출
            game.getCurrentScreen().present(deltaTime); // 렌더링

            Canvas canvas = holder.lockCanvas(); // 성공하면 캔버스 객체 반환, 실패하면 null
            if (canvas != null) {
                // The clip bounds cover the whole surface, so the frame buffer is stretched to fit
                // whatever size the surface has.
                canvas.getClipBounds(dstRect); // 얻어온 객체가 null이 아니면 이것을 이용해서 백 버퍼 비트맵 그리고 다 그렸으면 surface 객체 잠금 해제
                canvas.drawBitmap(frameBuffer, null, dstRect, null);
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

}
