package com.hookedonplay.decoviewlib.c;

/** Stand-in for DecoView's event: moves one series to a value, at once (no animation). */
public class a_2 {
    public final int index;
    public final float value;

    a_2(int index, float value) {
        this.index = index;
        this.value = value;
    }

    public static class b_2 {
        private final float value;
        private int index;

        public b_2(float value) {
            this.value = value;
        }

        /** Index of the series to move, as returned by DecoView.a. */
        public b_2 a(int index) {
            this.index = index;
            return this;
        }

        /** Duration: ignored, there is no animation. */
        public b_2 b(long duration) {
            return this;
        }

        /** Delay: ignored, the value applies at once. */
        public b_2 a(long delay) {
            return this;
        }

        public a_2 a() {
            return new a_2(index, value);
        }
    }
}
