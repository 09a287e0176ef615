// Stand-in for the BLE library's scan callback (the library is served by no registry here).
// Delivered on the main looper.
package cn.com.heaton.blelibrary.ble.callback;

public abstract class BleScanCallback<T> {
  /** One report of a device in range. */
  public abstract void onLeScan(T device, int rssi, byte[] scanRecord);

  /** The scan has ended: its period ran out or it was stopped. */
  public void onStop() {}

  public void onScanFailed(int errorCode) {}
}
