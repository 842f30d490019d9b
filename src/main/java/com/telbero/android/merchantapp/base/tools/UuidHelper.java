/*
 * Supplies a per-device identifier string, kept in memory after the first call. On first use it
 * reads the identifier from a hidden file in an IQG folder under external storage. If that file is
 * absent, it builds one from telephony and Android ID values and writes it there. If reading or
 * writing fails, or the file is empty, a freshly built identifier is returned instead.
 */
package com.telbero.android.merchantapp.base.tools;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;


public  class UuidHelper {
    /**
     * Null until the first getUuid call; after that every call returns this value for the rest of
     * the process.
     */
    private static String cachedUuid = null;

    public static String getUuid(Context context) {
        if (cachedUuid == null) {
            cachedUuid = loadOrCreateUuid(context);
        }
        return cachedUuid;
    }

    private static String loadOrCreateUuid(Context context) {
        String identification = null;
        File storageDirectory = new File(PhoneUtils.getExternalStoragePath() + File.separator + "IQG");
        //判断文件夹是否存在
        if (!storageDirectory.exists()) {
            storageDirectory.mkdirs();
        }
        // The leading dot makes this a hidden file name on Unix-like file systems.
        File securityFile = new File(storageDirectory.getPath() + File.separator + ".security");

        try {
            if (securityFile.exists()) {
                FileInputStream json = new FileInputStream(securityFile);
                try {
                    // Reads the whole file at once, sized by available(), and decodes it as UTF-8.
                    byte[] buffer = new byte[json.available()];
                    json.read(buffer);
                    identification = new String(buffer, "UTF-8");
                } finally {
                    json.close();
                }
            } else {
                securityFile.createNewFile();
                // The new identifier is written to the file so later process starts read the same
                // value instead of rebuilding it.
                identification = buildDeviceUuid(context);
                FileOutputStream json = new FileOutputStream(securityFile);
                try {
                    json.write(identification.getBytes("UTF-8"));
                } finally {
                    json.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Covers an empty file and any IOException above; a value built here is not written back
        // to the file.
        if (TextUtils.isEmpty(identification)) {
            identification = buildDeviceUuid(context);
        }
        return identification;
    }

    private static String buildDeviceUuid(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Concatenating with "" turns a null result into the text "null", so hashCode is never
        // called on null.
        String deviceId = "" + tm.getDeviceId();
        String tmSerial = "" + tm.getSimSerialNumber();
        String androidId = "" + Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The Android ID hash fills the most significant long. The device ID hash, shifted left 32
        // and ORed with the SIM serial hash, fills the least significant long.
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) deviceId.hashCode() << 32) | tmSerial.hashCode());
        return deviceUuid.toString();
    }


}
