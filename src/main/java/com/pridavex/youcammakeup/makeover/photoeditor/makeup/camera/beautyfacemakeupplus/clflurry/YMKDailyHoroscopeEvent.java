/*
 * Builds a YMK_Daily_Horoscope event, version 1, through Builder. Each card setter adds the card's
 * lower-case name under its own key and returns the builder for chaining.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

/**
 * Cards of the daily horoscope result page: shown, fully shown and clicked.
 */
public class YMKDailyHoroscopeEvent extends SimpleEvent {
    public enum Operation { NONE, CLICK_POST, FIND_INSPIRATION }

    public enum Card { TARGET_ACTION, FEATURE_ROOM_ACTION, TRENDING }

    YMKDailyHoroscopeEvent(Operation operation) {
        super("YMK_Daily_Horoscope", "1");
        // NONE means there is no operation, so the event then carries no operation value, only the
        // cards.
        if (operation != Operation.NONE) {
            put("operation", operation);
        }
    }

    public static class Builder extends YMKDailyHoroscopeEvent {
        public Builder(Operation operation) {
            super(operation);
        }

        public Builder shownCard(Card card) {
            put("shown_card", card);
            return this;
        }

        public Builder fullyShownCard(Card card) {
            put("fully_shown_card", card);
            return this;
        }

        public Builder clickedCard(Card card) {
            put("clicked_card", card);
            return this;
        }
    }
}
