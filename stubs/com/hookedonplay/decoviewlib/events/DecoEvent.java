package com.hookedonplay.decoviewlib.events;

/** Stand-in for DecoView's event: moves one series to a value, at once (no animation). */
public class DecoEvent {
    public final int index;
    public final float value;

    DecoEvent(int index, float value) {
        this.index = index;
        this.value = value;
    }

    public static class Builder {
        private final float value;
        private int index;

        public Builder(float value) {
            this.value = value;
        }

        /** Index of the series to move, as returned by DecoView.addSeries. */
        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        /** Duration: ignored, there is no animation. */
        public Builder setDuration(long duration) {
            return this;
        }

        /** Delay: ignored, the value applies at once. */
        public Builder setDelay(long delay) {
            return this;
        }

        public DecoEvent build() {
            return new DecoEvent(index, value);
        }
    }
}
