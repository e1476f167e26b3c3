/*
 * Filters log messages by numeric level and sends the survivors, for levels 2 to 6, both to the
 * matching Android Log method under a "JIGUANG-" tag prefix and to b.a with the level's name.
 */
package cn.jiguang.z;

import android.util.Log;

import cn.jiguang.internal.JConstants;

public final class a {

	public static void a(final String tag, final String module, final boolean internalOnly, final int level, final String msg) {
		// Any Throwable raised while logging is swallowed, so callers never see a failure from
		// this method.
		try {
			// With debug mode off, a level 4 (info) message returns here, while levels 5 and 6
			// still pass.
			if (!JConstants.DEBUG_MODE && level < 5) {
				return;
			}

			// Internal-only messages below level 6 are dropped unless internal use is set, so only
			// errors from them get through.
			if (!JConstants.INTERNAL_USE && internalOnly && level < 6) {
				return;
			}

			// Levels below 2 or above 6 match no case and are dropped without output.
			if (level >= 2) {

				switch (level) {
					case 2:
						Log.v("JIGUANG-" + tag, "[" + module + "] " + msg);
						b.a("TRACE", module, msg, null);
						return;
					case 3:
						Log.d("JIGUANG-" + tag, "[" + module + "] " + msg);
						b.a("DEBUG", module, msg, null);
						return;
					case 4:
						Log.i("JIGUANG-" + tag, "[" + module + "] " + msg);
						b.a("INFO", module, msg, null);
						return;
					case 5:
						Log.w("JIGUANG-" + tag, "[" + module + "] " + msg);
						b.a("WARN", module, msg, null);
						return;
					case 6:
						Log.e("JIGUANG-" + tag, "[" + module + "] " + msg);
						b.a("ERROR", module, msg, null);

						return;
				}

			}
		} catch (Throwable ignored) {
		}
	}
}
