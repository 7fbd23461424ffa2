// Stands in for the Gimbal SDK's internal settings store: only its logging switch.
package com.gimbal.internal.persistance;

public class SettingsStore {
  private final boolean loggingEnabled;

  public SettingsStore(boolean loggingEnabled) {
    this.loggingEnabled = loggingEnabled;
  }

  public boolean isLoggingEnabled() {
    return loggingEnabled;
  }
}
