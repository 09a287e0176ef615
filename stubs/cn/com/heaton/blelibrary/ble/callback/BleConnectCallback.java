// Stand-in for the BLE library's connection callback (the library is served by no registry
// here). Delivered on the main looper.
package cn.com.heaton.blelibrary.ble.callback;

public abstract class BleConnectCallback<T> {
  public abstract void onConnectionChanged(T device);

  public void onConnectFailed(T device, int errorCode) {}

  /** The connection is up and its services are found: data can be written. */
  public void onReady(T device) {}
}
