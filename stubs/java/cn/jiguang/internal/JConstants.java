// Stand-in for JCore's (JPush) cn.jiguang.internal.JConstants, which no registry serves.
package cn.jiguang.internal;

public class JConstants {

    /** Debug logging, off as in a release build (JCore turns it on when the app asks for debug mode). */
    public static boolean DEBUG_MODE = false;

    /** JCore's own internal logging, off outside JCore's builds. */
    public static boolean INTERNAL_USE = false;
}
