package com.gartenix.openapi.json.enums;

/**
 * The action of a query, sent as the int "a" inside "q".
 */
public enum AIIAction {
    ZERO(0), ONE(1), TWO(2), THREE(3), FOUR(4), FIVE(5), SIX(6), SEVEN(7), EIGHT(8), NINE(9),
    TEN(10), ELEVEN(11), TWELVE(12), THIRTEEN(13), FOURTEEN(14), FIFTEEN(15);

    private final int value;

    AIIAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The action whose wire value is {@code value}; throws for a value no action has. */
    public static AIIAction valueOf(int value) {
        for (AIIAction action : values()) {
            if (action.value == value) {
                return action;
            }
        }
        throw new IllegalArgumentException("No AIIAction with value " + value);
    }
}
