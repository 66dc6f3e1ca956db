package com.zalnetix.myframework;

/**
 * Draws into the game's frame buffer and makes pixmaps. The format travels as its code (1, 2, 3),
 * which newPixmap takes from the enum.
 */
public interface Graphics {
    enum PixmapFormat {
        ARGB8888, ARGB4444, RGB565
    }

    Pixmap newPixmap(String fileName, int scaleWidth, int scaleHeight, int format);

    Pixmap newPixmap(int scaleWidth, int scaleHeight, int format);

    default Pixmap newPixmap(String fileName, int scaleWidth, int scaleHeight, PixmapFormat format) {
        return newPixmap(fileName, scaleWidth, scaleHeight, format.ordinal() + 1);
    }

    default Pixmap newPixmap(int scaleWidth, int scaleHeight, PixmapFormat format) {
        return newPixmap(scaleWidth, scaleHeight, format.ordinal() + 1);
    }

    void drawPixmap(Pixmap pixmap, float x, float y);

    int getWidth();

    int getHeight();
}
