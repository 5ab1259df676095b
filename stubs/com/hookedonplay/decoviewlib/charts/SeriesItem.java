package com.hookedonplay.decoviewlib.charts;

/** Stand-in for DecoView's arc series: colour, range, line width and current value. */
public class SeriesItem {
    public int color;
    public float min, max = 100, value, width = 30;
    public boolean visible = true, roundCap = true, pointWhenEmpty = true;

    public static class Builder {
        private final SeriesItem series = new SeriesItem();

        public Builder(int color) {
            series.color = color;
        }

        /** Range and starting value. */
        public Builder setRange(float min, float max, float value) {
            series.min = min;
            series.max = max;
            series.value = value;
            return this;
        }

        /** Line width in pixels. */
        public Builder setLineWidth(float width) {
            series.width = width;
            return this;
        }

        /** Shown from the start. */
        public Builder setInitialVisibility(boolean visible) {
            series.visible = visible;
            return this;
        }

        /** Rounded arc ends. */
        public Builder setCapRounded(boolean roundCap) {
            series.roundCap = roundCap;
            return this;
        }

        /** Draw a point when the value is at the minimum. */
        public Builder setShowPointWhenEmpty(boolean pointWhenEmpty) {
            series.pointWhenEmpty = pointWhenEmpty;
            return this;
        }

        public SeriesItem build() {
            return series;
        }
    }
}
