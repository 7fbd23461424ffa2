/*
 * Tests place ranking, the quiet-hours scaling policy, the battery receiver, wifi status and the
 * sensor registry against Robolectric's application and LocationEngineTest's fixed clock. Place
 * ranking turns the distance to the nearest place into seconds at the speed model's constant 10
 * m/s, adds an at-place delay and subtracts the age of the last fix. The quiet-hours policy reads
 * both the clock and the shared battery receiver, so a battery broadcast sent earlier in a test
 * changes what the policy does afterwards. Broadcasts go to the real application, and the main
 * looper is idled so receivers run before the assertions.
 */
package com.zalsavo.faar.service.location.sensors.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;

import com.gimbal.internal.persistance.SettingsStore;
import com.gimbal.internal.system.android.SystemServices;
import com.gimbal.internal.util.RuntimeConfig;
import com.gimbal.internal.util.SystemInfo;
import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.OrganizationPlaceEvent;
import com.zalsavo.faar.protocol.Place;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.ScanObserver;
import com.zalsavo.faar.service.location.distance.PlaceDistanceCalculator;
import com.zalsavo.faar.service.location.history.LocationHistory;
import com.zalsavo.faar.service.location.policy.QuietHoursPolicy;
import com.zalsavo.faar.service.location.speed.SpeedModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PlacesAndPowerTest {
  final LocationEngineTest.TestClock clock = new LocationEngineTest.TestClock();
  final Application app = RuntimeEnvironment.getApplication();
  /**
   * A new one for each test, since JUnit makes a new instance per test; it listens for battery
   * broadcasts on the application, as the receiver count check shows.
   */
  final BatteryLevelReceiver battery = new BatteryLevelReceiver(app, new SettingsStore(false));
  /**
   * Values the quiet-hours policy passes to its sink.
   */
  final List<Double> scaled = new ArrayList<>();

  /**
   * Places and events come from fixed suppliers, so the detector sees exactly the lists given.
   */
  PlaceDetector detector(List<Place> places, OrganizationPlaceEvent... events) {
    // 36 km/h is 10 m/s
    SpeedModel speed = new SpeedModel(new LocationHistory(), () -> () -> 36.0);
    return new PlaceDetector(clock, new PlaceDistanceCalculator(), speed, () -> Arrays.asList(events),
        () -> places, new RuntimeConfig(true), new SettingsStore(true));
  }

  /**
   * Idling the main looper delivers the broadcast to the receiver before this method returns.
   */
  void battery(int level, int scale, int status) {
    app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level)
        .putExtra("scale", scale).putExtra("status", status));
    shadowOf(Looper.getMainLooper()).idle();
  }

  boolean scalesAt(int hour, int minute) {
    // Milliseconds into day zero: 22:00 is 1320 minutes, or 79200000 ms, which the clock's UTC
    // zone reads as that hour.
    clock.now = (hour * 60 + minute) * 60_000L;
    // A new policy each call, so only the battery state carries over between calls.
    QuietHoursPolicy policy = new QuietHoursPolicy(clock, battery);
    policy.sink = scaled::add;
    scaled.clear();
    // The location is null, so the outcome here depends only on the clock and the battery the test
    // set.
    policy.onLocation(null);
    // True only when the sink got exactly one value, 1.5.
    return scaled.equals(Collections.singletonList(1.5));
  }

  @Test
  public void ranksPlacesBySecondsToReachTheNearest() {
    // about 900 m and 1800 m north of the fix
    PlaceDetector places = detector(Arrays.asList(new Place(1, "far", 52.5162, 13.4),
        new Place(2, "near", 52.5081, 13.4)));
    places.setLastLocation(new LocationFix(52.5, 13.4, 20, "gps", clock.now));
    // The nearest place is about 900 m away, which is 90 s at 10 m/s; the 1800 m place plays no
    // part.
    assertEquals(90, places.rankPlaces(() -> 0));
  }

  @Test
  public void atPlaceDelayIsAddedAndAgeSinceTheFixSubtracted() {
    PlaceDetector places = detector(Collections.singletonList(new OrganizationPlace(2, "near", 52.5081, 13.4)),
        new OrganizationPlaceEvent(2, "AT"));
    places.setLastLocation(new LocationFix(52.5, 13.4, 20, "gps", clock.now - 30_000));
    // 90 s to reach it, plus the 60 s delay, minus the fix's 30 s age, gives 120.
    assertEquals(90 + 60 - 30, places.rankPlaces(() -> 60));
    places.markUpdate();
    // After markUpdate at the same clock time the 30 s are no longer subtracted: 90 + 60 = 150.
    assertEquals(150, places.rankPlaces(() -> 60));
  }

  @Test
  public void quietHoursScaleTheDisplacementAtNightOnly() {
    // 22:00 and 5:59 are scaled and 6:00 is not; once the battery reports full while charging,
    // 23:00 is not scaled either.
    assertTrue(scalesAt(22, 0));
    assertTrue(scalesAt(5, 59));
    assertFalse(scalesAt(6, 0));
    battery(100, 100, BatteryManager.BATTERY_STATUS_CHARGING);
    assertFalse(scalesAt(23, 0));
  }

  @Test
  public void batteryLevelIsAFractionAndFullNeedsCharging() {
    // 50 on a scale of 200 is 0.25; charging alone does not make it full.
    battery(50, 200, BatteryManager.BATTERY_STATUS_CHARGING);
    assertEquals(0.25f, battery.getBatteryLevel(), 0);
    assertFalse(battery.isFullyCharged());
    battery(100, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
    assertFalse(battery.isFullyCharged());
    // A level of 100 of 100 counts as full only while charging or reported as full.
    battery(100, 100, BatteryManager.BATTERY_STATUS_CHARGING);
    assertTrue(battery.isFullyCharged());
    battery(100, 100, BatteryManager.BATTERY_STATUS_FULL);
    assertTrue(battery.isFullyCharged());
    // The receiver built for this test is the only one registered for battery-changed intents.
    assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).size());
    // A battery-low broadcast sets the level to 0.10 whatever the last reported level was, here
    // 1.0.
    app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0.10f, battery.getBatteryLevel(), 0);
  }

  @Test
  public void wifiStatusFollowsTheWifiManager() {
    WifiManager wifi = app.getSystemService(WifiManager.class);
    // Both states show through the same instance, so it reads the WifiManager at each call.
    WifiStatus status = new WifiStatus(new SystemServices(app), new SystemInfo());
    wifi.setWifiEnabled(false);
    assertFalse(status.isWifiEnabled());
    wifi.setWifiEnabled(true);
    assertTrue(status.isWifiEnabled());
  }

  @Test
  public void registryKeepsObserversAndCapsAtTen() {
    SensorRegistry registry = new SensorRegistry(clock);
    ScanObserver observer = new ScanObserver() { };
    registry.addObserver(observer);
    assertEquals(Collections.singletonList(observer), registry.observers);
    List<ScanEntry> entries = new ArrayList<>(Collections.nCopies(14, new ScanEntry(1)));
    // cappedSize is the list size capped at 10: 14 entries give 10 and 4 give 4, and a repeated
    // entry counts every time.
    assertEquals(10, SensorRegistry.cappedSize(entries));
    assertEquals(4, SensorRegistry.cappedSize(entries.subList(0, 4)));
  }
}
