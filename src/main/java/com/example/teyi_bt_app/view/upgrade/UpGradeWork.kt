/*
 * Builds framed commands for a microcontroller and sends each one over BLE as an ASCII line of the
 * form AT+TX=<count>,<hex>\r\n through BleManager.writeData. Every frame is 0xFE, a command byte,
 * the UUID bytes, a little-endian 16-bit length, the payload, a CRC32 of all preceding bytes, and
 * then 0xEF. erase, flash and reboot only pack their little-endian payloads and hand them to
 * request. sync and getBootloaderVersion assemble their own frames. The remaining methods are
 * standalone byte and hex conversions, and the only shared state is the constant fields.
 */
package com.example.teyi_bt_app.view.upgrade

import com.example.teyi_bt_app.util.ble.BleManager
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset
import java.util.zip.CRC32

class UpGradeWork {
    //LoRa参数
    val loRa_FREQ = 838000000  //频率
    /**
     * Parsed by hexStringToByteArray into 8 bytes. sync places these bytes after the 16-bit length
     * field.
     */
    val dev_eui = "6666666666666666"  //终端设备号
    val LoRa_SF = 5  //扩频因子
    val LoRa_BW = 2  //带宽
    val LoRa_TX_POWER = 10  //发射功率
    /**
     * Also parsed into 8 bytes. Every frame places them directly after the command byte.
     */
    val UUID = "6666666666666666"  //客户ID
    //指令
    val CMD_SYNC = 1    // STM32 向烧录设备发送同步数据
    val CMD_FLASH = 3   // 烧录设备向 STM32 发送写请求
    val CMD_ERASE = 4   // 烧录设备向 STM32 发送擦除请求
    val CMD_VERIFY = 5  // 烧录设备向 STM32 发送验证请求
    val CMD_RESET = 6
    val CMD_REBOOT = 0xC

    // 适用于 Kotlin 的 CRC32 (IEEE 多项式) 实现

    /**
     * 计算 byte[] 的 CRC32 校验和
     * @param data 输入的字节数组
     * @return CRC32 校验和
     */
    fun crc32(data: ByteArray): Int {
        val crc32 = CRC32()
        crc32.update(data)
        // CRC32.value is an unsigned 32-bit result held in a Long. toInt keeps the low 32 bits, so
        // putInt still writes the same four checksum bytes.
        return crc32.value.toInt()
    }

    /**
     * 向单片机发送同步数据
     */
    suspend fun sync() {
        val dev_eui_bytes = hexStringToByteArray(dev_eui)
        val uuidBytes = hexStringToByteArray(UUID)
        // The allocation is exact: 1+1+8+2+8+4+1+1+1 = 27 bytes. Because of that, array() holds no
        // unused tail and the CRC covers the whole header and payload. The length field of 15
        // equals the payload after it: 8+4+1+1+1.
        val array = ByteBuffer.allocate(1 + 1 + uuidBytes.size + 2 + dev_eui_bytes.size + 4 + 1 + 1 + 1)
            .order(ByteOrder.LITTLE_ENDIAN)  //小端序
            .put(0xFE.toByte())  //cmd头
            .put(CMD_SYNC.toByte())
            .put(uuidBytes)
            .putShort((15).toShort())
            .put(dev_eui_bytes)
            .putInt(loRa_FREQ)
            .put(LoRa_SF.toByte())
            .put(LoRa_BW.toByte())
            .put(LoRa_TX_POWER.toByte())
            .array()
        val crc32 = crc32(array)
        // 追加 CRC32 与帧尾
        val crcdata = ByteBuffer.allocate(array.size + 4 + 1).order(ByteOrder.LITTLE_ENDIAN)
            .put(array).putInt(crc32).put(0xEF.toByte()).array()
        // toUByte turns a negative byte such as 0xFE into "fe" rather than "-2". padStart keeps
        // 0x05 as "05". The 27 bytes plus 5 bytes of trailer give a 32-byte frame, or 64 hex
        // characters.
        val hexP = crcdata.joinToString("") { byte ->
            byte.toUByte().toString(16).padStart(2, '0')
        }

        val lorasendHexdata = "32"
        val command = "AT+TX=$lorasendHexdata,$hexP\r\n"
        BleManager.writeData(command.toByteArray())
    }

    /**
     * The header is 12 bytes: marker, cmd, 8 UUID bytes and the length. The length field carries
     * only data.size, not the frame size.
     */
    fun request(cmd: Byte, data: ByteArray = byteArrayOf()) {
        val uuidBytes = hexStringToByteArray(UUID)
        //组装数据
        val array = ByteBuffer.allocate(1 + 1 + uuidBytes.size + 2 + data.size)
            .order(ByteOrder.LITTLE_ENDIAN)  //小端序
            .put(0xFE.toByte())  //cmd头
            .put(cmd)
            .put(uuidBytes)
            .putShort((data.size).toShort())
            .put(data)
            .array()
        val crc32 = crc32(array)
        // 追加 CRC32 与帧尾
        val crcdata = ByteBuffer.allocate(array.size + 4 + 1).order(ByteOrder.LITTLE_ENDIAN)
            .put(array).putInt(crc32).put(0xEF.toByte()).array()
        val hexMsg = crcdata.joinToString("") { byte ->
            byte.toUByte().toString(16).padStart(2, '0')
        }
        // 帧总字节数：固定 17 字节 + 数据长度
        val hexMsgSize = (17 + data.size).toString()
        val bytes = ("AT+TX=" + hexMsgSize + "," + hexMsg + "\r\n")
        BleManager.writeData(bytes.toByteArray())
    }

    /**
     * 擦除指令
     */
    suspend fun erase(addr: Int, size: Int) {
        // 构建数据体
        val buffer = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).apply {
            // The order is address first, then size, as two little-endian 4-byte ints.
            putInt(addr)
            putInt(size)
        }
        request(CMD_ERASE.toByte(), buffer.array())
    }

    /**
     * 写入指令（flash写入数据）
     */
    suspend fun flash(addr: Int, image_data: ByteArray) {
        // 构建数据体
        val buffer = ByteBuffer.allocate(8 + image_data.size).order(ByteOrder.LITTLE_ENDIAN).apply {
            putInt(addr)
            // This inner size counts only the image bytes. The length that request writes is 8
            // plus that, because it includes addr and this field.
            putInt(image_data.size)
            put(image_data)
        }
        request(CMD_FLASH.toByte(), buffer.array())
    }

    /**
     * 复位
     */
    suspend fun reboot(mode: Int = 0) {
        // 构建数据体
        val buffer = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).apply {
            putInt(mode)
        }
        request(CMD_REBOOT.toByte(), buffer.array())
    }

    fun getBootloaderVersion(mode: Int) {
        //获取GUUID
        val uuidBytes = hexStringToByteArray(UUID)
        // The buffer is 21 bytes. After putInt(mode), the position is 16, and only those 16 bytes
        // are written so far.
        val array = ByteBuffer.allocate(1 + 1 + uuidBytes.size + 2 + 4 + 4 + 1)
            .order(ByteOrder.LITTLE_ENDIAN)  //小端序
            .put(0xFE.toByte())  //cmd头
            .put(0x13)
            .put(uuidBytes)
            .putShort((4).toShort())
            .putInt(mode)
        val crc32 = CRC32()
        // Limiting the update to position() makes the CRC cover just the 16 written bytes, not the
        // 5 trailing slots that are still empty.
        crc32.update(array.array(), 0, array.position())
        val crc32Value = crc32.value.toInt()
        array.putInt(crc32Value)
            .put((0xEF).toByte())
        val data = array.array()
        val hexP = data.joinToString("") { byte ->
            byte.toUByte().toString(16).padStart(2, '0')
        }
        // This builds the same AT+TX=<count>,<hex>\r\n line as the other senders, by concatenating
        // ASCII byte arrays instead of strings.
        var command = "21".toByteArray(Charsets.US_ASCII)
        command = "AT+TX=".toByteArray(Charsets.US_ASCII) + command
        command = command + ",".toByteArray(Charsets.US_ASCII)
        command = command + hexP.toByteArray(Charsets.US_ASCII)
        command = command + "\r\n".toByteArray(Charsets.US_ASCII)
        BleManager.writeData(command)
    }

    /**
     * 将 Int 类型转换为长度为 2 的 byte 数组
     * @param charset 字符编码
     * @return 转换后的 byte 数组
     */
    fun Int.toByteArray(charset: Charset): ByteArray {
        // 使用 ByteBuffer 将 Int 转换为字节数组，并确保是小端序
        return ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(this.toShort()).array()
    }

    /**
     * 将 16 进制字符串转换为 byte 数组
     * @param hexString 输入的 16 进制字符串
     * @return 转换后的 byte 数组
     */
    fun hexStringToByteArray(hexString: String): ByteArray {
        var ss = hexString
        var len = ss.length
        // Odd-length input is left-padded with "0". For example, "abc" becomes "0abc", which gives
        // [0x0A, 0xBC].
        if (len and 1 != 0) {
            ss = "0$hexString"
            len++
        }
        val data = ByteArray(len shr 1)
        var i = 0
        while (i < len) {
            // High nibble from the first character, low nibble from the second. For example, "fe"
            // gives 15 shl 4 + 14 = 254, which is stored as -2.
            data[i / 2] = ((Character.digit(ss[i], 16) shl 4) + Character.digit(ss[i + 1], 16)).toByte()
            i += 2
        }
        return data
    }

    /**
     * 将字节数组转换为 16 进制字符串表示
     * @param bytes 输入的字节数组
     * @return 转换后的 16 进制字符串
     */
    fun bytesToHex(bytes: ByteArray): String {
        // Produces uppercase digits, while the frame senders above use lowercase through
        // toString(16).
        val hexArray = "0123456789ABCDEF".toCharArray()
        val hexChars = CharArray(bytes.size * 2)
        for (j in bytes.indices) {
            val v = bytes[j].toInt() and 0xFF
            hexChars[j * 2] = hexArray[v ushr 4]
            hexChars[j * 2 + 1] = hexArray[v and 0x0F]
        }
        return String(hexChars)
    }

    /**
     * 将 int 类型的值转换为 ByteArray 类型
     * @param value 要转换的 int 类型值
     * @return 转换后的 ByteArray
     */
    fun intToByteArray(value: Int): ByteArray {
        // Big-endian, unlike the little-endian frames. For example, 0x01020304 gives [1, 2, 3, 4].
        return byteArrayOf(
            (value shr 24).toByte(),
            (value shr 16).toByte(),
            (value shr 8).toByte(),
            value.toByte()
        )
    }

    /**
     * 将字节数组转换成十六进制字符串
     * @param bytes 要转换的字节数组
     * @return 转换后的十六进制字符串
     */
    fun hexString(bytes: ByteArray): String {
        val HEX_ARRAY = "0123456789ABCDEF".toCharArray()
        val hexChars = CharArray(bytes.size * 2)
        for (j in bytes.indices) {
            val v = bytes[j].toInt() and 0xFF
            hexChars[j * 2] = HEX_ARRAY[v ushr 4]
            hexChars[j * 2 + 1] = HEX_ARRAY[v and 0x0F]
        }
        return String(hexChars)
    }

}
