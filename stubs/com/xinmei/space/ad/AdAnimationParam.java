package com.xinmei.space.ad;

/** Stand-in for the ad SDK: the animation style and duration passed to AdSdk.show(), only logged. */
public class AdAnimationParam {

    private final int style;
    private final int duration;

    private AdAnimationParam(int style, int duration) {
        this.style = style;
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "{style=" + style + ", duration=" + duration + "}";
    }

    public static class Builder {

        private final int style;
        private int duration;

        public Builder(int style) {
            this.style = style;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public AdAnimationParam build() {
            return new AdAnimationParam(style, duration);
        }
    }
}
