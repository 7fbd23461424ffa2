/*
 * Drives the location resolver, fetcher, cache and passive sensor against Robolectric's shadow
 * LocationManager, using a clock that moves only when a test sets it. The validator, cache and
 * fetcher share one LocationHistory and one clock, so fixes a test adds to the history are what
 * later candidates are judged against. Fixes reach the code directly through resolveFrom or
 * accept, or through feed, which simulates a platform location and runs the main looper.
 * resolveLocation blocks until an attempt yields a fix or all attempts fail, so the test that
 * needs a real fix runs it on its own thread.
 */
package com.zalsavo.faar.service.location.sensors.impl;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.gimbal.android.util.Clock;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.history.LocationHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LocationEngineTest {
  /**
   * Time stands still at now until a test assigns it, and the zone is fixed to UTC, so code
   * reading the clock gets the same hour on every host; PlacesAndPowerTest reuses this class.
   */
  static class TestClock extends Clock {
    long now = 1_700_000_000_000L;

    @Override
    public long currentTimeMillis() {
      return now;
    }

    @Override
    public TimeZone getTimeZone() {
      return TimeZone.getTimeZone("UTC");
    }
  }

  final TestClock clock = new TestClock();
  final LocationHistory history = new LocationHistory();
  /**
   * Validator, cache and fetcher share this history and clock, so the tests' history entries and
   * clock value decide what a candidate is compared with.
   */
  final CandidateCache cache = new CandidateCache(new LocationValidator(history, clock), history, clock);
  final LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
      .getSystemService(Context.LOCATION_SERVICE);
  /**
   * One scanner over the shadowed LocationManager serves both the fetcher and the passive sensor,
   * so feed reaches whichever has registered.
   */
  final LocationScanner scanner = new LocationScanner(lm);
  final LocationResolver resolver = new LocationResolver(new ProviderLocationFetcher(cache, scanner, clock, 1));
  final List<LocationFix> heard = new ArrayList<>();

  /**
   * A network fix at longitude 13.4, taken age ms before now; one degree of latitude is about 111
   * km, so 52.5 and 53.5 are far apart.
   */
  LocationFix fix(double lat, float accuracy, long age) {
    return new LocationFix(lat, 13.4, accuracy, NETWORK_PROVIDER, clock.now - age);
  }

  /**
   * Fresh and 20 m accurate, so the age and accuracy limits pass; idle() runs any main-looper work
   * the delivery posts.
   */
  void feed(String provider, double lat) {
    Location location = new Location(provider);
    location.setLatitude(lat);
    location.setAccuracy(20);
    location.setTime(clock.now);
    shadowOf(lm).simulateLocation(location);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** An hour-old last-known fix leaves the request open: a fix fed during attempt 1 ends it. */
  @Test
  public void resolvesAFedFixAndSkipsAFailingListener() throws Exception {
    // This listener throws; the final assertion expects the next listener still to get the fix
    // exactly once.
    resolver.addListener(location -> {
      throw new IllegalStateException();
    });
    resolver.addListener(heard::add);
    Location old = new Location(NETWORK_PROVIDER);
    old.setAccuracy(50);
    old.setTime(clock.now - 3_600_000);
    shadowOf(lm).setLastKnownLocation(NETWORK_PROVIDER, old);
    // the clock stands still, so attempt 1 lasts until a fix comes
    FutureTask<LocationFix> task = new FutureTask<>(resolver::resolveLocation);
    // resolveLocation blocks, so it runs on its own thread while this thread feeds the fix.
    new Thread(task).start();
    // Waits until the resolver has written to the history, taken as a sign that it is running; the
    // extra 50 ms gives it time to register before the fix is fed, or the fix could be missed.
    while (history.getLocations().isEmpty()) {
      Thread.sleep(5);
    }
    Thread.sleep(50);
    feed(NETWORK_PROVIDER, 52.5);
    // The 5 s bound turns a hang into a failure instead of a stuck run.
    LocationFix fix = task.get(5, TimeUnit.SECONDS);
    assertEquals(52.5, fix.latitude, 0);
    assertEquals(Collections.singletonList(fix), heard);
  }

  @Test
  public void networkAttemptsFirstThenGpsUpToSevenInAll() {
    List<Integer> rounds = new ArrayList<>();
    // Each attempt records how many providers it got and then fails, so resolveLocation runs every
    // attempt it has and returns null.
    ProviderLocationFetcher counting = new ProviderLocationFetcher(cache, scanner, clock, 0) {
      @Override
      LocationFix fetchLocation(List<String> providers) {
        rounds.add(providers.size());
        return null;
      }
    };
    counting.hints.add(() -> 2);
    LocationResolver countingResolver = new LocationResolver(counting);
    assertNull(countingResolver.resolveLocation());
    // Seven attempts: two with one provider, then five with two.
    assertEquals(Arrays.asList(1, 1, 2, 2, 2, 2, 2), rounds);
    rounds.clear();
    // With GPS off only three single-provider attempts are made, so the count depends on which
    // providers are enabled.
    shadowOf(lm).setProviderEnabled(GPS_PROVIDER, false);
    countingResolver.resolveLocation();
    assertEquals(Arrays.asList(1, 1, 1), rounds);
  }

  @Test
  public void aPoorFixLosesToABetterRecentOne() {
    // Accuracy 30 m and 20.5 s old; the fresh 200 m fix that follows is worse, and the resolver
    // answers with good.
    LocationFix good = fix(52.5, 30, 20_500);
    resolver.resolveFrom(good);
    assertEquals(good, resolver.resolveFrom(fix(52.5, 200, 0)));
  }

  @Test
  public void accuracyGrowsBySecondsOfAgeUpTo450() {
    // 400 m aged 51 s counts as 451 and is rejected; aged 50.999 s it counts as 450 and is kept,
    // so age counts in whole seconds and 450 itself passes.
    assertNull(resolver.resolveFrom(fix(52.5, 400, 51_000)));
    LocationFix edge = fix(52.5, 400, 50_999);
    assertEquals(edge, resolver.resolveFrom(edge));
  }

  @Test
  public void onlyFixesOfTheLast15MinutesJudgeACandidate() {
    for (int i = 0; i < 3; i++) {
      // Ages 900000 to 900002 ms, the first exactly 15 minutes, so none of them count, and the
      // 53.5 fix is accepted as if nothing contradicted it.
      history.add(fix(52.5, 20, 900_000 + i));
    }
    LocationFix moved = fix(53.5, 20, 0);
    assertEquals(moved, resolver.resolveFrom(moved));
    history.add(fix(53.5, 20, 1000));
    history.add(fix(53.5, 20, 2000));
    // Two recent fixes at 53.5 now outweigh a 5 m fix back at 52.5, and the resolver keeps
    // answering with moved.
    assertEquals(moved, resolver.resolveFrom(fix(52.5, 5, 0)));
  }

  @Test
  public void passiveFixesReachTheListenerExceptWhilePaused() {
    PassiveLocationSensor sensor = new PassiveLocationSensor(scanner);
    sensor.setListener(heard::add);
    sensor.start();
    feed(GPS_PROVIDER, 52.1);
    // While paused the 52.2 fix is dropped; after setMinTime the 52.3 fix, stamped exactly at the
    // min time, gets through; after stop the 52.4 fix is dropped, which leaves two.
    sensor.pause();
    feed(GPS_PROVIDER, 52.2);
    sensor.setMinTime(clock.now);
    feed(GPS_PROVIDER, 52.3);
    sensor.stop();
    feed(GPS_PROVIDER, 52.4);
    assertEquals(2, heard.size());
    assertEquals(52.3, heard.get(1).latitude, 0);
  }

  @Test
  public void passiveFilterDropsFixesBeforeMinTimeOrWorseThan450() {
    PassiveLocationSensor sensor = new PassiveLocationSensor(scanner);
    sensor.setListener(heard::add);
    sensor.start();
    sensor.setMinTime(clock.now);
    // One millisecond before the min time is dropped and 451 m is dropped, while 450 m at the min
    // time is kept.
    sensor.accept(fix(52.5, 20, 1));
    sensor.accept(fix(52.5, 451, 0));
    LocationFix kept = fix(52.5, 450, 0);
    sensor.accept(kept);
    assertEquals(Collections.singletonList(kept), heard);
  }
}
