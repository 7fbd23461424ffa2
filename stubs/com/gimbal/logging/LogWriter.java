// Stands in for the Gimbal SDK's com.gimbal.logging.LogWriter (a per-class logger; nothing here writes through it).
package com.gimbal.logging;

public class LogWriter {
}
