/*
 * Static helpers for an Android app: they format timestamps and byte counts for display, report
 * whether Wi-Fi or mobile data is connected, and read locale, package, version and signing details
 * from the system. They also open the store page or app settings, and hash bytes or strings into
 * hex. No state is shared between calls beyond the log tag, and each method reads what it needs
 * from the Context it is given. Hashing runs encryption and then byte2HexFormatted, and
 * getCertificateSHA1Fingerprint sends the app's signing certificate through that same path.
 */
package com.lanlaza.app.assetlibrary.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lanlaza.app.assetlibrary.model.StoreInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommonUtils {
    private static final String TAG = "CommonUtils";

    public static String formatDate(Context context, long timestamp) {
        // Values below 10^12 are taken as seconds and scaled to milliseconds, so 1500000000
        // becomes 1500000000000. Values already at or above 10^12 are used as milliseconds
        // unchanged.
        if(timestamp < 1000000000000L) {
            timestamp = timestamp * 1000;
        }
        @SuppressWarnings("deprecation")
        DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM, context.getResources().getConfiguration().locale);

        return format.format(new Date(timestamp));
    }

    public static String formatDateByLocale(Context context, long timestamp){
        // Uses the same seconds-to-milliseconds rule as formatDate(Context, long).
        if(timestamp < 1000000000000L) {
            timestamp = timestamp * 1000;
        }
        String dateFormat = "yyyy/MM/dd";
        // English locales get day-first order, and every other language keeps year-first order.
        if (context.getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase(Locale.ENGLISH.getLanguage())){
            dateFormat = "dd/MM/yyyy";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        return simpleDateFormat.format(new Date(timestamp));
    }

    public static String formatDate(String pattern, long timestamp, Locale locale) {
        // Uses the same seconds-to-milliseconds rule as the other formatters, then applies the
        // caller's pattern and locale.
        if(timestamp < 1000000000000L) {
            timestamp = timestamp * 1000;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        return format.format(new Date(timestamp));
    }

    public static String formatFileSize(Context context, long size, boolean usesByteMetric) {
        // Zero and negative sizes yield a question mark instead of a number.
        if (size < 1) {
            return "?";
        }

        if (size < 1024) {
            return size + " B";
        } else {
            // exp is the whole power of 1024 that fits in size. For 1536000, log10 gives about
            // 6.19, which divided by about 3.01 is 2.05, truncated to 2. That selects M, and
            // 1536000/1048576 prints as 1.5 MB.
            int exp = (int) (Math.log10(size) / (Math.log10(1024)));
            // When usesByteMetric is set, the unit is fixed at megabytes whatever the size.
            if (usesByteMetric)
                exp = 2;

            // charAt(exp - 1) maps exp 1 to K, 2 to M and so on up to E. The value is printed with
            // one decimal in the configuration locale, so the decimal mark follows that locale.
            return String.format(context.getResources().getConfiguration().locale, "%.1f %sB", (size / Math.pow(1024, exp)), "KMGTPE".charAt(exp - 1));
        }
    }

    /**
     * Check network if it is connected by WiFi
     */
    public static boolean isWifiConnected(Context context) {
        // Queries the per-type NetworkInfo, which is null when the device has no network of that
        // type.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // The network must be both available and connected, and a null info counts as not
        // connected.
        return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
    }

    /**
     * Check network if it is connected by Mobile
     */
    public static boolean isMobileConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
    }

    /**
     * Check network if it is connected online
     */
    public static boolean isOnline(Context context) {
        // A null context returns false instead of throwing. Wi-Fi is checked first, so mobile is
        // queried only when Wi-Fi is not connected.
        if(context != null) {
            if(isWifiConnected(context)) {   // Wifi가 연결 되었는지, 사용할 수 있는 상태인지 확인
                return true;
            }
            else if(isMobileConnected(context)) { // Mobile이 연결 되었는지, 사용할 수 있는 상태인지 확인
                return true;
            }
        }

        return false;
    }

    public static String getLanguage(Context context) {
        return getLanguage(context, true);
    }

    public static String getLanguage(Context context, boolean containLowerCase) {
        // Chinese locales get the country appended, so zh with CN gives zh-cn by default, or zh-CN
        // when containLowerCase is false. Other languages return just the language code, such as
        // en.
        String language = context.getResources().getConfiguration().locale.getLanguage();
        String country = context.getResources().getConfiguration().locale.getCountry();
        if (language != null) {
            if (Locale.CHINA.getLanguage().equals(language)) {
                language = language + "-" + country;
            }
        }
        return containLowerCase ? language.toLowerCase() : language;
    }

    /**
     * Walks the current thread's stack and remembers the first class outside CommonUtils and
     * java.lang.Thread. It then returns the next frame from a different class as line:
     * class::method. If Foo.log calls getCaller and Bar.run called Foo.log, the result names
     * Bar.run. The result is null when no such frame exists.
     */
    public static String getCaller(){
        String caller = null;
        StackTraceElement[] trace = Thread.currentThread()
                .getStackTrace();
        StackTraceElement callerElement = null;
        String previousClassName = null;
        // Index 0 is skipped. Frames from CommonUtils, or from classes whose name starts with
        // java.lang.Thread, are passed over by the check below.
        for (int i = 1; i < trace.length; i++) {

            if(trace[i].getClassName().equals(CommonUtils.class.getName())||
                    trace[i].getClassName().indexOf("java.lang.Thread")==0) {
                continue;
            }

            if(previousClassName==null){
                previousClassName = trace[i].getClassName();
            }else if(!previousClassName.equals(trace[i].getClassName())){
                callerElement = trace[i];
                break;
            }
        }

        if(callerElement!=null){
            caller = callerElement.getLineNumber() +": "+callerElement.getClassName()+"::"+callerElement.getMethodName();
        }
        return caller;
    }

    public static void goApplicationStore(Context context, StoreInfo storeInfo) {
        // A market URL from storeInfo takes priority. Otherwise this app's own package is opened,
        // first as a market: URI and, if no activity handles that, as the web store page.
        if (storeInfo != null && !TextUtils.isEmpty(storeInfo.getMarketUrl())) {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeInfo.getMarketUrl()));
            context.startActivity(marketIntent);
        } else {
            String pkgName = context.getPackageName();
            try {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName));
                context.startActivity(marketIntent);
            } catch (ActivityNotFoundException e) { // if GooglePlay does not exist
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));
                context.startActivity(marketIntent);
            }
        }
    }

    /**
     * Computes a one-way MessageDigest hash of plainText with the named algorithm; SHA1, for
     * example, gives 20 bytes. An unknown algorithm is logged and null is returned.
     */
    public static byte[] encryption(byte[] plainText, String algorithm) {
        byte[] retVal = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            retVal = messageDigest.digest(plainText);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "encryption: ", e);
        }

        return retVal;
    }

    /**
     * Chains the digest straight into byte2HexFormatted with the given separator.
     */
    public static String encryption2HexFormatted(byte[] plainText, String algorithm, String separator) {
        byte[] bytes = encryption(plainText, algorithm);
        return byte2HexFormatted(bytes, separator);
    }

    public static String byte2HexFormatted(byte[] bytes, String separator) {
        StringBuilder retVal = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Integer.toHexString sign-extends negative bytes, so -1 gives ffffffff and only the
            // last two digits are kept. A single digit, as for 0x0a, is padded to 0a.
            String hex = Integer.toHexString(bytes[i]);
            int length = hex.length();

            if (length == 1) {
                hex = "0" + hex;
            }

            if (length > 2) {
                hex = hex.substring(length - 2, length);
            }

            retVal.append(hex.toUpperCase());
            // The separator goes only between bytes, so {0x0A, 0xFF} with ":" gives 0A:FF. A null
            // separator joins the pairs directly.
            if (i < (bytes.length - 1) && separator != null) {
                retVal.append(separator);
            }
        }

        return retVal.toString();
    }

    /**
     * Reads the app's signing certificate, parses it as X.509, and returns its SHA1 digest as
     * uppercase hex pairs joined by colons.
     */
    public static String getCertificateSHA1Fingerprint(Context context) {
        String retVal = "";
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Signature[] signatures = packageInfo.signatures;
        // Only the first signature is used.
        byte[] cert = signatures[0].toByteArray();

        InputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            Log.e(TAG, "getCertificateSHA1Fingerprint: ", e);
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            Log.e(TAG, "getCertificateSHA1Fingerprint: ", e);
        }

        try {
            // The certificate is re-encoded with getEncoded, so the digest covers its DER form.
            retVal = encryption2HexFormatted(c.getEncoded(), "SHA1", ":");
        } catch (CertificateEncodingException e) {
            Log.e(TAG, "getCertificateSHA1Fingerprint: ", e);
        }

        return retVal;
    }

    /**
     * Hashes the string's bytes in the platform default charset with MD5. It returns 32 lowercase
     * hex digits with no separator, or the empty string if MD5 is unavailable.
     */
    public static String md5(String s) {
        String retVal = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF stops sign extension, so byte -1 becomes ff rather than
                // ffffffff. The loop then pads single digits such as 5 to 05.
                String hesString = Integer.toHexString(0xFF & aMessageDigest);
                while (hesString.length() < 2) {
                    hesString = "0" + hesString;
                }
                hexString.append(hesString);
            }
            retVal = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "md5: ", e);
        }
        return retVal;
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        final String statusBarResourceName = "status_bar_height";
        final String resourceDefinedTypeAndroid = "android";
        // Looks up the framework's status_bar_height dimension by name. When it is absent,
        // getIdentifier returns 0 and the height stays 0.
        int resourceId = context.getResources().getIdentifier(statusBarResourceName, "dimen", resourceDefinedTypeAndroid);
        if(resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }

        return statusBarHeight;
    }

    public static String getStringResourceByKey(Context context, String resourceKey) {
        String resourceStr = null;
        // Resolves a string resource in this app's package by name. A null key or an unknown name
        // gives id 0, and the result is then null.
        int resourceId = getResourceIdByKey(context, resourceKey);
        if(resourceId > 0) {
            resourceStr = context.getString(resourceId);
        }
        return resourceStr;
    }

    public static int getResourceIdByKey(Context context, String resourceKey) {
        int resourceId = 0;
        if(resourceKey != null) {
            final String resourceTypeString = "string";
            resourceId = context.getResources().getIdentifier(resourceKey, resourceTypeString, context.getPackageName());
        }
        return resourceId;
    }

    public static String getVersionName(Context context) {
        String ret = "";

        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            // If the package lookup fails, the version name stays the empty string.
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getVersionName", e);
        }

        if (pi != null) {
            ret = pi.versionName;
        }

        return ret;
    }

    public static boolean hasAppPackage(Context context, String packageName) {
        boolean isExist = false;
        final PackageManager pm = context.getPackageManager();
        // Linear scan of the installed applications for an exact package-name match.
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(packageName)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    public static boolean isEnabledAppPackage(Context context, String packageName) {
        ApplicationInfo appInfo = null;
        try {
            // A missing package is caught silently and reported as false, the same as a disabled
            // one.
            appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appInfo != null && appInfo.enabled ? true : false;
    }

    public static void goAppPackageSettings(Context context, String packageName) {
        Intent i = new Intent();
        // NEW_TASK lets this start from a non-Activity context, and the package: URI picks which
        // app's details screen opens.
        i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setData(Uri.fromParts("package", packageName, null));
        context.startActivity(i);
    }

    public static int getVersionCode(Context context) {
        int ret = -1;

        final PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            // -1 is returned when the package info cannot be read.
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getVersionName", e);
        }

        if (pi != null) {
            ret = pi.versionCode;
        }

        return ret;
    }
}
