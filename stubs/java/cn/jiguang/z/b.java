// Stand-in for JCore's (JPush) log recorder cn.jiguang.z.b, which no registry serves.
// JCore keeps the lines for its own log upload, which is not rebuilt: the line is already in
// Logcat from the caller, so nothing more is kept.
package cn.jiguang.z;

public final class b {

    public static void a(String level, String module, String msg, Throwable thrown) {
    }
}
