package com.lanviza;

/**
 * Kinds of user interaction, with the codes an interaction event sends as its "kind". Only PRESS,
 * LONG_PRESS and DOUBLE_PRESS can be added by the app.
 */
public enum UserInteractionKind {
    PRESS(1),
    SWIPE(2),
    PINCH(3),
    TOUCH_DOWN(4),
    TOUCH_UP(5),
    TOUCH_MOVE(6),
    OTHER(7),
    LONG_PRESS(8),
    DOUBLE_PRESS(9),
    FOCUS(10),
    SCROLL(11);

    /**
     * Set explicitly rather than from ordinal(), so constants can be reordered; the number is what
     * gets sent.
     */
    public final int kind;

    UserInteractionKind(int kind) {
        this.kind = kind;
    }
}
