/*
 * Holds six font asset file names as constants: regular, medium and bold weights, each in a normal
 * and a condensed cut.
 */
package com.solrotix.fantasy.util;

/***
 * Set of asset file names for custom fonts.
 */
public class Fonts {
    public static final String BENTON_SANS_MEDIUM = "BentonSans-Medium.ttf";

    public static final String BENTON_SANS_BOLD = "BentonSans-Bold.ttf";

    public static final String BENTON_SANS_REG = "BentonSans-Regular.ttf";

    public static final String BENTON_SANS_COND_MED = "BentonSansCond-Medium.ttf";

    public static final String BENTON_SANS_COND_BOLD = "BentonSansCond-Bold.ttf";

    public static final String BENTON_SANS_COND_REG = "BentonSansCond-Regular.ttf";

}
