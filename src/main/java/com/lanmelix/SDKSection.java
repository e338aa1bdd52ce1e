package com.lanmelix;

/**
 * The part of the SDK that a caught exception is recorded under.
 */
enum SDKSection {
    A(1), DC(2), J(3);

    private final int value;

    SDKSection(int value) {
        this.value = value;
    }

    int getValue() {
        return value;
    }
}
