// Stand-in for the BLE library's device model (the library is served by no registry here): a
// device seen in a scan, by its advertised name and its address.
package cn.com.heaton.blelibrary.ble.model;

public class BleDevice {
  private final String bleAddress;
  private final String bleName;

  public BleDevice(String bleAddress, String bleName) {
    this.bleAddress = bleAddress;
    this.bleName = bleName;
  }

  public String getBleAddress() {
    return bleAddress;
  }

  public String getBleName() {
    return bleName;
  }
}
