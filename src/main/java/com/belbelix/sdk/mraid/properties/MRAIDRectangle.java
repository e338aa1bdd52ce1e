/*
 * Immutable pixel rectangle with value equality: two with the same x, y, width and height are
 * equal and hash alike. toString gives the object literal passed to the bridge.
 */
package com.belbelix.sdk.mraid.properties;

/**
 * A rectangle in pixels. toString() is the JavaScript object literal the MRAID bridge takes.
 */
public class MRAIDRectangle {

    public final int x;
    public final int y;
    public final int width;
    public final int height;

    public MRAIDRectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MRAIDRectangle)) {
            return false;
        }
        final MRAIDRectangle other = (MRAIDRectangle) o;
        return x == other.x && y == other.y && width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        // Folds the four fields with the 31 multiplier, consistent with equals; int overflow
        // simply wraps.
        return ((x * 31 + y) * 31 + width) * 31 + height;
    }

    @Override
    public String toString() {
        // For (0, 10, 320, 50) this gives {x:0,y:10,width:320,height:50}.
        return "{x:" + x + ",y:" + y + ",width:" + width + ",height:" + height + "}";
    }
}
