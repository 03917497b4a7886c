/*
 * Answers SyncPrefs calls by handing each request to the MeasurementClient as a task. Writers
 * submit and return at once. Readers create a ResultHolder, submit a task that fills it, wait for
 * a bounded time in await, and unwrap the reply as the expected type. The small number given to
 * the query, value and call tasks picks which value or operation the task handles. Some readers
 * replace a null reply with an empty collection, 25 or a locally generated value.
 */
package unnamed;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class SyncPrefsProxy implements SyncPrefs {

  public final MeasurementClient service;

  public SyncPrefsProxy(MeasurementClient service) {
    this.service = service;
  }

  @Override
  final public String getSessionId() {
    ResultHolder rh = new ResultHolder();
    service.submit(new ServiceQueryTask(
            service, rh, 1));
    // Waits 50 ms, the shortest wait here; other single-value queries wait 500 ms, property
    // lookups 5000 ms and the limit query 10000 ms.
    return (String) ResultHolder.unwrap(rh.await(50L), String.class);
  }

  @Override
  final public void setName(String name) {
    service.submit(new ServiceValueTask(
            service, name, 0));
  }

  @Override
  final public String getCurrentScreen() {
    ResultHolder rh = new ResultHolder();
    service.submit(new ServiceQueryTask(
            service, rh, 4));
    return (String) ResultHolder.unwrap(rh.await(500L), String.class);
  }

  @Override
  final public void logEvent(String origin, String name, Bundle params) {
    service.submit(new ServiceCallTask(
            service, origin, name, params, 0));
  }

  @Override
  final public List getUserProperties(String origin, String name) {
    ResultHolder rh = new ResultHolder();
    service.submit(new UserPropertyCommand(
            service, origin, name, rh));
    List v = (List) ResultHolder.unwrap(rh.await(5000L), List.class);
    // A null reply becomes the immutable empty list, so callers never get null.
    return v == null ? Collections.EMPTY_LIST : v;
  }

  @Override
  final public Map collectProperties(String origin, String name, boolean include) {
    ResultHolder rh = new ResultHolder();
    service.submit(new ServicePropertiesTask(
            service, origin, name, include, rh));
    Bundle bundle = rh.await(5000L);

    // A missing or empty reply returns the immutable empty map.
    if (bundle == null || bundle.size() == 0) return Collections.EMPTY_MAP;

    int n = bundle.size();
    HashMap map = new HashMap(n);

    java.util.Set<String> keys = bundle.keySet();

    for (String key : keys) {
      Object v = bundle.get(key);
      // Only Double, Long and String values are copied; any other type, such as a Boolean or a
      // nested Bundle, is dropped, so the map can be smaller than bundle.size().
      if (v instanceof Double || v instanceof Long || v instanceof String) {
        map.put(key, v);
      }
    }
    return map;
  }

  @Override
  final public void clearUserProperty(String name) {
    service.submit(new ServiceValueTask(
            service, name, 1));
  }

  @Override
  final public int getMaxUserProperties(String name) {
    ResultHolder rh = new ResultHolder();
    service.submit(new ServiceIntegerTask(
            service, name, rh, 1));
    Integer v = (Integer) ResultHolder.unwrap(rh.await(10000L), Integer.class);
    if (v == null) {
      // Default limit used when the service returns no number.
      return 25;
    }
    return v;
  }

  @Override
  final public String getAppId() {
    ResultHolder rh = new ResultHolder();
    service.submit(new ServiceQueryTask(
            service, rh, 3));
    return (String) ResultHolder.unwrap(rh.await(500L), String.class);
  }

  @Override
  final public void setDefaultEventParams(Bundle params) {
    service.submit(new ServiceBundleTask(service, params, 0));
  }

  @Override
  final public void logEventInternal(String origin, String name, Bundle params) {
    service.submit(new ServiceCallTask(
            service, origin, name, params, 1));
  }

  @Override
  final public long generateNonce() {
    ResultHolder rh = new ResultHolder();
    service.submit(new ServiceQueryTask(
            service, rh, 2));
    Long v = (Long) ResultHolder.unwrap(rh.await(500L), Long.class);
    if (v == null) {
      // No answer in time: fall back to a locally generated value.
      long nano = System.nanoTime();
      long seed = nano ^ System.currentTimeMillis();
      // Seeds from nanoTime XOR currentTimeMillis and adds the pre-incremented
      // service.nonceCounter. Each fallback therefore also advances that shared counter, and the
      // long sum wraps on overflow.
      return new Random(seed).nextLong() + ++service.nonceCounter;
    }
    return v;
  }

  @Override
  final public String getAppInstanceId() {
    ResultHolder rh = new ResultHolder();
    service.submit(new ServiceQueryTask(
            service, rh, 0));
    return (String) ResultHolder.unwrap(rh.await(500L), String.class);
  }
}
