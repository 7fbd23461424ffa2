// Stands in for the Gimbal SDK's internal SystemInfo (device facts; none is read here).
package com.gimbal.internal.util;

public class SystemInfo {
}
