/*
 * Maps aspect-ratio labels such as "16:9" to constants that give the width-to-height quotient
 * (16/9 ≈ 1.778) and dimension-ratio strings in ConstraintLayout form.
 */
package com.lanlaza.app.assetlibrary.ui;

public enum Ratio {
    RATIO_16_9("16:9", 16f/9f),
    RATIO_9_16("9:16", 9f/16f),
    RATIO_1_1("1:1", 1f),
    RATIO_2_1("2:1", 2f/1f),
    RATIO_1_2("1:2", 1f/2f),
    RATIO_4_3("4:3", 4f/3f),
    RATIO_3_4("3:4", 3f/4f),

    ;

    private final String ratio;
    private final float ratioValue;

    Ratio(String ratio, float ratioValue) {
        this.ratio = ratio;
        this.ratioValue = ratioValue;
    }

    /**
     * The H prefix makes ConstraintLayout derive the height from the width, so RATIO_4_3 yields
     * "H,4:3"; the W prefix below derives the width instead.
     */
    public String getRatioDimenHeight() {
        return "H," + ratio;
    }

    public String getRatioDimenWidth() {
        return "W," + ratio;
    }

    public float getRatioValue() {
        return this.ratioValue;
    }

    /**
     * Matching ignores case, and any unlisted label, null included, falls back to RATIO_16_9.
     */
    public static Ratio getRatio(String ratio) {
        return RATIO_16_9.ratio.equalsIgnoreCase(ratio) ? RATIO_16_9
                : RATIO_9_16.ratio.equalsIgnoreCase(ratio) ? RATIO_9_16
                : RATIO_1_1.ratio.equalsIgnoreCase(ratio) ? RATIO_1_1
                : RATIO_2_1.ratio.equalsIgnoreCase(ratio) ? RATIO_2_1
                : RATIO_1_2.ratio.equalsIgnoreCase(ratio) ? RATIO_1_2
                : RATIO_4_3.ratio.equalsIgnoreCase(ratio) ? RATIO_4_3
                : RATIO_3_4.ratio.equalsIgnoreCase(ratio) ? RATIO_3_4
                : RATIO_16_9
                ;
    }
}
