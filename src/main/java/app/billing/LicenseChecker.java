/*
 * Decides whether the app is unlocked on this device. A license counts if the device hash appears
 * in the stored key string, or if a trial end date still lies in the future. The hash is an MD5 of
 * the Android ID mixed with this instance's salt, so the same salt must be used wherever keys are
 * produced and checked.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.provider.Settings;

import app.config.AppPrefs;
import app.config.AppState;

import com.android.billingclient.api.SkuDetails;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

/**
 * Реализация лицензии приложения
 */
public class LicenseChecker {
    public final double price;
    public SkuDetails skuDetails;
    public String salt;
    public String sku;
    public String token;
    /**
     * Set to the creation time, so unless it is later moved into the future, getTrialEnd falls
     * back to the stored subscription date.
     */
    public Date trialEnd = new Date();
    /**
     * Starts at -1 in the constructor; nothing in this class changes it afterwards.
     */
    public int state;
    public int langIndex;

    /**
     * Привязка к текущему устройству
     *
     * @return строка, определяющая устройство
     */
    @SuppressLint("HardwareIds")
    public String getDeviceHash() {
        String deviceHash;
        String androidId = Settings.Secure.getString(
                AppState.context.getContentResolver(),
                Settings.Secure.ANDROID_ID
        );
        SharedPreferences prefs = AppPrefs.prefs;
        String text = androidId + salt + "3-777";
        MessageDigest m;
        try {
            m = MessageDigest.getInstance("MD5");
            m.update(text.getBytes());
            byte[] digest = m.digest();
            StringBuilder hexString = new StringBuilder();
            // Each byte becomes two lowercase hex digits: 0x0A gives "a", padded to "0a", so the
            // 16-byte digest yields 32 characters.
            for (byte aDigest : digest) {
                String h = Integer.toHexString(0xFF & aDigest);
                while (h.length() < 2) {
                    h = "0" + h;
                }
                hexString.append(h);
            }
            deviceHash = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Without MD5 support the hash becomes an empty string instead of an exception
            // reaching the caller.
            deviceHash = "";
        }
        return deviceHash;
    }

    /**
     * Проверяет, включена ли поддержка для данного устройства
     *
     * @return true, если поддержка работает.
     */
    public boolean isActivated() {
        SharedPreferences prefs = AppPrefs.getPrefs();

        String licensedDevices = prefs.getString("inAppKeyStrings", "");
        String key = getDeviceHash();
        boolean trialActive = getTrialEnd().after(new Date());
        // This is a substring test, so the stored string may hold several device hashes joined in
        // any way.
        boolean res = licensedDevices.contains(key);
        res = res || trialActive;
        return res;
    }

    public LicenseChecker(String salt, String sku, String token, double price) {
        this.salt = salt;
        this.sku = sku;
        this.token = token;
        this.state = -1;
        this.price = price;
    }

    public Date getTrialEnd() {
        // The in-memory date wins while it is still in the future; otherwise the subscription date
        // saved for this device hash is used.
        if (trialEnd.after(new Date()))
            return trialEnd;
        else
            return AppPrefs.getSubscriptionDate(getDeviceHash());
    }
}
