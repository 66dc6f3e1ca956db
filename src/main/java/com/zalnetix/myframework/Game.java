package com.zalnetix.myframework;

/**
 * What a screen reads from the game that runs it: its input, its graphics and the screen that is
 * current.
 */
public interface Game {
    Input getInput();

    Graphics getGraphics();

    Screen getCurrentScreen();
}
