// Stand-in for the BLE library (served by no registry here) and, since no device is at hand, for
// the radio and the devices in range as well.
// The app's side (getInstance()): scan, stop, connect, notifications, write, disconnect. Scan and
// connection callbacks arrive on the main looper; writes reach the device, and notifications reach
// the app, on one radio thread, in order.
// The device's side, for the code that drives it (a test, an example): put devices in range, make
// a connection fail, receive each write the app makes (setPeer), send notifications (notifyApp).
// It answers nothing by itself.
package cn.com.heaton.blelibrary.ble;

import android.os.Handler;
import android.os.Looper;

import cn.com.heaton.blelibrary.ble.callback.BleConnectCallback;
import cn.com.heaton.blelibrary.ble.callback.BleNotifyCallback;
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Ble {
  /** How long a scan runs before it stops by itself. */
  public static final long SCAN_PERIOD_MS = 10_000;
  public static final int CONNECT_FAILED = 1;

  /** The device's side of the link: gets every write the app makes, on the radio thread. */
  public interface Peer {
    void onWrite(BleDevice device, byte[] data);
  }

  private static final Ble INSTANCE = new Ble();

  private final Map<BleDevice, Integer> inRange = new LinkedHashMap<>(); // device -> rssi
  private final Set<String> unreachable = ConcurrentHashMap.newKeySet();
  private final Map<String, BleDevice> connected = new ConcurrentHashMap<>();
  private final Map<String, BleNotifyCallback<BleDevice>> notifyCalls = new ConcurrentHashMap<>();
  private final ExecutorService radio = Executors.newSingleThreadExecutor(r -> {
    Thread thread = new Thread(r, "ble-radio");
    thread.setDaemon(true);
    return thread;
  });
  private volatile Peer peer;
  private volatile BleScanCallback<BleDevice> scanCallback;
  private Handler scanHandler;
  private final Runnable scanPeriodEnd = this::stopScan;

  public static Ble getInstance() {
    return INSTANCE;
  }

  // ---- the app's side ----

  /** Reports each device in range, then stops after SCAN_PERIOD_MS unless stopped before. */
  public synchronized void startScan(BleScanCallback<BleDevice> callback) {
    stopScan();
    scanCallback = callback;
    scanHandler = new Handler(Looper.getMainLooper());
    for (Map.Entry<BleDevice, Integer> seen : inRange.entrySet()) {
      BleDevice device = seen.getKey();
      int level = seen.getValue();
      scanHandler.post(() -> {
        if (scanCallback == callback) {
          callback.onLeScan(device, level, new byte[0]);
        }
      });
    }
    scanHandler.postDelayed(scanPeriodEnd, SCAN_PERIOD_MS);
  }

  public synchronized void stopScan() {
    BleScanCallback<BleDevice> callback = scanCallback;
    if (callback == null) {
      return;
    }
    scanCallback = null;
    scanHandler.removeCallbacks(scanPeriodEnd);
    scanHandler.post(callback::onStop);
  }

  public void connect(BleDevice device, BleConnectCallback<BleDevice> callback) {
    new Handler(Looper.getMainLooper()).post(() -> {
      if (!isInRange(device) || unreachable.contains(device.getBleAddress())) {
        callback.onConnectFailed(device, CONNECT_FAILED);
        return;
      }
      connected.put(device.getBleAddress(), device);
      callback.onConnectionChanged(device);
      callback.onReady(device);
    });
  }

  private synchronized boolean isInRange(BleDevice device) {
    return inRange.containsKey(device);
  }

  public void enableNotify(BleDevice device, BleNotifyCallback<BleDevice> callback) {
    notifyCalls.put(device.getBleAddress(), callback);
  }

  /** Queues data for the connected device; false when it is not connected. */
  public boolean write(BleDevice device, byte[] data) {
    if (!connected.containsKey(device.getBleAddress())) {
      return false;
    }
    radio.execute(() -> {
      Peer current = peer;
      if (current != null) {
        current.onWrite(device, data.clone());
      }
    });
    return true;
  }

  public void disconnectAll() {
    connected.clear();
    notifyCalls.clear();
  }

  // ---- the device's side ----

  public static BleDevice putInRange(String name, String address, int level) {
    BleDevice device = new BleDevice(address, name);
    synchronized (INSTANCE) {
      INSTANCE.inRange.put(device, level);
    }
    return device;
  }

  /** Connections to this address fail from now on. */
  public static void makeUnreachable(String address) {
    INSTANCE.unreachable.add(address);
  }

  public static void setPeer(Peer peer) {
    INSTANCE.peer = peer;
  }

  /** Sends data from the connected device at this address to the app, when it listens. */
  public static void notifyApp(String address, byte[] data) {
    INSTANCE.radio.execute(() -> {
      BleDevice device = INSTANCE.connected.get(address);
      BleNotifyCallback<BleDevice> callback = INSTANCE.notifyCalls.get(address);
      if (device != null && callback != null) {
        callback.onChanged(device, data);
      }
    });
  }

  /** Takes every device out of range, drops connections and the peer, forgets any scan. */
  public static void reset() {
    synchronized (INSTANCE) {
      INSTANCE.scanCallback = null;
      INSTANCE.inRange.clear();
    }
    INSTANCE.unreachable.clear();
    INSTANCE.disconnectAll();
    INSTANCE.peer = null;
  }
}
