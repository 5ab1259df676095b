package com.hookedonplay.decoviewlib.b;

/** Stand-in for DecoView's arc series: colour, range, line width and current value. */
public class i {
    public int color;
    public float min, max = 100, value, width = 30;
    public boolean visible = true, roundCap = true, pointWhenEmpty = true;

    public static class b_2 {
        private final i series = new i();

        public b_2(int color) {
            series.color = color;
        }

        /** Range and starting value. */
        public b_2 a(float min, float max, float value) {
            series.min = min;
            series.max = max;
            series.value = value;
            return this;
        }

        /** Line width in pixels. */
        public b_2 a(float width) {
            series.width = width;
            return this;
        }

        /** Shown from the start. */
        public b_2 b(boolean visible) {
            series.visible = visible;
            return this;
        }

        /** Rounded arc ends. */
        public b_2 a(boolean roundCap) {
            series.roundCap = roundCap;
            return this;
        }

        /** Draw a point when the value is at the minimum. */
        public b_2 c(boolean pointWhenEmpty) {
            series.pointWhenEmpty = pointWhenEmpty;
            return this;
        }

        public i a() {
            return series;
        }
    }
}
