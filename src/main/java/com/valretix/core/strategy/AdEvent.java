package com.valretix.core.strategy;

/**
 * Type 1 loaded, 2 no ad, 4 shown, -1 invalid arguments; the extras say more.
 */
public class AdEvent {
    private final int type;
    private final Object[] extras;

    public AdEvent(int type, Object... extras) {
        this.type = type;
        // Varargs: with no extras this holds an empty array, not null.
        this.extras = extras;
    }

    public int getType() {
        return type;
    }

    public Object[] getExtras() {
        return extras;
    }
}
