/*
 * Shared string constants, among them the store page prefix that RateThisApp appends a package
 * name to.
 */
package bravolin.Resource.library.utils;

public class BravolinConst {

    public static final String STR_ACC_SIGNITIVESOFTINC = "signitivesoftinc";
    public static final String SUCEESS = "1";
    public static final String CAT_HOME_SCREEN = "1";
    public static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";
}
