package obroro.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import javax.net.ssl.HttpsURLConnection;

import unnamed.SdkUtils;

public class SdkBase {
    public String logTag = SdkUtils.makeLogTag(this.getClass().getSimpleName());

    /**
     * If the model already starts with the manufacturer (case-sensitive), only the model is used,
     * so the name is not doubled.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else if (manufacturer.equalsIgnoreCase("HTC")) {
            return "HTC " + model;
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases the first letter of each whitespace-separated word and leaves every other
     * character unchanged. Leading non-letters keep the flag set, so "4g phone" gives "4G Phone".
     * Null or empty input is returned as is.
     */
    public static String capitalizeWords(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        boolean capitalizeNext = true;
        String res = "";
        for (char cc : str.toCharArray()) {
            if (capitalizeNext) {
                if (Character.isLetter(cc)) {
                    res = res + Character.toUpperCase(cc);
                    capitalizeNext = false;
                    continue;
                }
            }
            if (Character.isWhitespace(cc)) {
                capitalizeNext = true;
            }
            res = res + cc;
        }
        return res;
    }

    public void setUserAgent(final Context context, final HttpsURLConnection conn) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo applicationInformation;
        try {
            // If the package cannot be found, the label falls back to "Unknown".
            applicationInformation = pm.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            applicationInformation = null;
        }
        final String applicationName =
                (String) (applicationInformation != null ? pm.getApplicationLabel(applicationInformation) : "Unknown");

        // Only the platform tag differs between the two formats.
        if(ObroroApi.unityMode) {
            conn.setRequestProperty("User-Agent", String.format("%s Obroro-SDK (Android-UNITY/%s)", applicationName, getDeviceName()));
        }
        else {
            conn.setRequestProperty("User-Agent", String.format("%s Obroro-SDK (Android/%s)", applicationName, getDeviceName()));
        }
        Log.d(logTag, "User-Agent: " + conn.getRequestProperty("User-Agent"));
    }
}
