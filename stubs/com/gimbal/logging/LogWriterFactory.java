// Stands in for the Gimbal SDK's com.gimbal.logging.LogWriterFactory.
package com.gimbal.logging;

public final class LogWriterFactory {

  public static LogWriter create(String name) {
    return new LogWriter();
  }
}
