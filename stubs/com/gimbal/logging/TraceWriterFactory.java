// Stands in for the Gimbal SDK's com.gimbal.logging.TraceWriterFactory: a TraceWriter tagged with the name.
package com.gimbal.logging;

public final class TraceWriterFactory {

  public static TraceWriter create(String name) {
    return new TraceWriter(name);
  }
}
