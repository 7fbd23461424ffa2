// Stands in for the Gimbal SDK's internal RuntimeConfig: whether the SDK runs in debug mode.
package com.gimbal.internal.util;

public class RuntimeConfig {
  public final boolean debugEnabled;

  public RuntimeConfig(boolean debugEnabled) {
    this.debugEnabled = debugEnabled;
  }
}
