// Stand-in for the BLE library's notification callback (the library is served by no registry
// here). Delivered on the library's own radio thread, not the main looper.
package cn.com.heaton.blelibrary.ble.callback;

public abstract class BleNotifyCallback<T> {
  public abstract void onChanged(T device, byte[] data);
}
