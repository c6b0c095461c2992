/*
 * Reads device details: the MAC of the interface holding the first non-loopback IPv4 address, the
 * line number and device ID from the telephony service when the needed permissions are granted,
 * and whether a package is installed. Missing permissions give an empty string, and a failed MAC
 * lookup gives null.
 */
package app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.blankj.utilcode.util.Utils;
import com.obdavio.videer.MyApp;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceInfo {


    /**
     * 获取手机MAC地址（WIFI），需要网络权限
     */
    public static String getMacAddress() {
        String macSerial = null;
        try {
            // If no address is found or the interface reports no hardware address, this line
            // throws, and the catch below leaves the result null.
            byte[] mac = NetworkInterface.getByInetAddress(getLocalInetAddress()).getHardwareAddress();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mac.length; i++) {
                if (i != 0) {
                    sb.append(':');
                }
                String s = Integer.toHexString(mac[i] & 0xFF);
                // Here 0 + s is string concatenation, which pads a single hex digit to two: byte
                // 0x0A gives "a", then "0a", and "0A" after uppercasing, so the result is
                // colon-separated pairs.
                sb.append(s.length() == 1 ? 0 + s : s);
            }
            macSerial = sb.toString();
            macSerial = macSerial.toUpperCase();
        } catch (Exception e) {

        }
        return macSerial;
    }

    private static InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            //列举
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {//是否还有元素
                NetworkInterface networkInterface = interfaces.nextElement();//得到下一个元素
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();//得到一个ip地址的列举
                while (addresses.hasMoreElements()) {
                    ip = addresses.nextElement();
                    // Keeps the first address that is not loopback and has no colon in its text,
                    // that is IPv4; every other address is reset to null, so an inner loop that
                    // finishes without a match leaves null.
                    if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1)
                        break;
                    else
                        ip = null;
                }

                // Stops at the first interface that supplied a match; if none does, null is
                // returned.
                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * 获取手机号码
     */
    @SuppressLint("HardwareIds")
    public static String getPhoneNumber() {
        TelephonyManager tm = ((TelephonyManager) MyApp.getAppContext().getSystemService(Context.TELEPHONY_SERVICE));
        // Any one of these three permissions is enough to query the number; without all of them
        // the method returns an empty string.
        if (ActivityCompat.checkSelfPermission(MyApp.getAppContext(), Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(MyApp.getAppContext(), Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(MyApp.getAppContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return tm.getLine1Number();
        } else {
            return "";
        }
    }

    /**
     * 获取设备ID
     *
     * @return 设备ID
     */
    public static String getDeviceId() {
        TelephonyManager tm = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        // Only READ_PHONE_STATE is checked here; the service comes from Utils.getApp(), while the
        // check uses MyApp's context.
        if (ActivityCompat.checkSelfPermission(MyApp.getAppContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return tm.getDeviceId();
        } else {
            return "";
        }
    }

    /**
     * 根据包名判断应用是否安装
     *
     * @return true已安装，false未安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // Null or empty names count as not installed; otherwise a NameNotFoundException from the
        // lookup is the not-installed signal.
        if (packageName == null || "".equals(packageName)) return false;
        try {
            context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
