package com.lanviza.feedback.form;

/**
 * Simple tuple, holding two immutable values.
 */
class BoolPair {
    /**
     * Both values are fixed at construction. The type has no accessors and no equality.
     */
    public final boolean primary;
    public final boolean secondary;

    public BoolPair(boolean primary, boolean secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
