package com.belbelix.sdk.mraid.properties;

/**
 * The size in dips the creative asks for when expanded; 0 (the default) fills the screen. An
 * expanded ad is always modal.
 */
public class MRAIDExpandProperties {

    private final int width;
    private final int height;

    /**
     * Width and height 0 mean the expanded ad fills the screen.
     */
    public MRAIDExpandProperties() {
        this(0, 0);
    }

    public MRAIDExpandProperties(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Fixed to true, because the class holds no modal flag a creative could set.
     */
    public boolean isModal() {
        return true;
    }
}
