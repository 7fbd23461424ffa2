// Stands in for the Gimbal SDK's com.gimbal.logging.TraceWriter: "{}"-formatted messages to android.util.Log;
// a Throwable as the last argument goes to Log.e.
package com.gimbal.logging;

import android.util.Log;

public class TraceWriter {
  private final String tag;

  TraceWriter(String tag) {
    this.tag = tag;
  }

  public void info(String format, Object... args) {
    Log.i(tag, format(format, args));
  }

  public void error(String format, Object... args) {
    Object last = args.length > 0 ? args[args.length - 1] : null;
    Log.e(tag, format(format, args), last instanceof Throwable ? (Throwable) last : null);
  }

  private static String format(String format, Object[] args) {
    StringBuilder out = new StringBuilder();
    int from = 0;
    for (Object arg : args) {
      int at = format.indexOf("{}", from);
      if (at < 0) {
        break;
      }
      out.append(format, from, at).append(arg);
      from = at + 2;
    }
    return out.append(format.substring(from)).toString();
  }
}
