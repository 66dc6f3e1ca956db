/*
 * Abstract base for one game screen, holding the Game it belongs to; subclasses supply per-frame
 * update and drawing plus pause, resume and dispose handling.
 */
package com.zalnetix.myframework;

public abstract class Screen {
   public final Game game;

   public Screen(Game game) {
      this.game = game;
   }

   public abstract void update(float deltaTime);

   public abstract void present(float deltaTime);

   public abstract void pause();

   public abstract void resume();

   public abstract void dispose();
}
