// Stands in for the Gimbal SDK's internal ConfigValues: a configured value or its default when unset.
package com.gimbal.internal.persistance;

public final class ConfigValues {

  public static double valueOrDefault(Double value, double defaultValue) {
    return value != null ? value : defaultValue;
  }
}
