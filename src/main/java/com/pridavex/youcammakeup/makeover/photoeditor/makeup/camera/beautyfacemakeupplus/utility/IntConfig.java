/*
 * Holds five int options, final once built, through a fluent builder. Any option not set stays at
 * -1, and DEFAULT has all five at -1.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

public class IntConfig {
    public final int option1;
    public final int option2;
    public final int option3;
    public final int option4;
    public final int option5;


    /**
     * A shared instance built from an untouched builder, so every option is -1.
     */
    public static IntConfig DEFAULT = new Builder().build();

    private IntConfig(final Builder builder) {
        this.option1 = builder.option1;
        this.option2 = builder.option2;
        this.option3 = builder.option3;
        this.option4 = builder.option4;
        this.option5 = builder.option5;
    }

    /**
     * Each setter returns the builder for chaining. build copies the current values, so later
     * setter calls on the same builder don't change configs already built.
     */
    public static class Builder {
        /**
         * -1 is the value an option keeps when its setter is never called.
         */
        private int option1 = -1;
        private int option2 = -1;
        private int option3 = -1;
        private int option4 = -1;
        private int option5 = -1;

        public IntConfig build() {
            return new IntConfig(this);
        }

        public Builder setOption1(final int option1) {
            this.option1 = option1;
            return this;
        }

        public Builder setOption2(final int option2) {
            this.option2 = option2;
            return this;
        }

        public Builder setOption3(final int option3) {
            this.option3 = option3;
            return this;
        }

        public Builder setOption4(final int option4) {
            this.option4 = option4;
            return this;
        }

        public Builder setOption5(final int option5) {
            this.option5 = option5;
            return this;
        }
    }
}
