/*
 * Compares the app's signing certificates against a list of allowed fingerprints and stops the app
 * when none match. d normalises the given fingerprints and adds them to the list. b hashes each
 * certificate from the PackageManager with the algorithm given to the constructor and formats it
 * as uppercase hex without separators; it returns on the first one found in the list. Otherwise it
 * finishes the activity and kills its own process.
 */
package d.d.a;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Process;

import com.solnevik.core.utils.LogUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 应用签名校验：签名证书的指纹不在服务器下发的列表中时结束应用
 */
public class a {
    private final Activity activity;
    private final String algorithm;
    private final List<String> allowed = new ArrayList<>();

    public a(Activity activity, String algorithm) {
        this.activity = activity;
        this.algorithm = algorithm;
    }

    /**
     * 允许的证书指纹，例如 AB:CD:…
     */
    public void d(List<String> fingerprints) {
        for (String fingerprint : fingerprints) {
            // Normalising both sides makes "ab:cd" and "ABCD" equal. Repeated calls add to the
            // list rather than replacing it.
            allowed.add(normalize(fingerprint));
        }
    }

    /**
     * 校验签名，不匹配则结束应用
     */
    public void b() {
        // If no fingerprints were added, or none could be computed because the lookup or hash
        // failed, nothing matches and the process is killed.
        for (String fingerprint : fingerprints()) {
            if (allowed.contains(fingerprint)) {
                return;
            }
        }
        LogUtils.e("SignatureCheck", "应用签名不匹配");
        activity.finish();
        Process.killProcess(Process.myPid());
    }

    private List<String> fingerprints() {
        List<String> result = new ArrayList<>();
        try {
            Signature[] signatures = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null) {
                for (Signature signature : signatures) {
                    byte[] digest = MessageDigest.getInstance(algorithm).digest(signature.toByteArray());
                    StringBuilder sb = new StringBuilder();
                    for (byte x : digest) {
                        sb.append(String.format("%02X", x & 0xff));
                    }
                    result.add(sb.toString());
                }
            }
        } catch (Exception e) {
            LogUtils.e("SignatureCheck", "getSignatures", e);
        }
        return result;
    }

    private static String normalize(String fingerprint) {
        return fingerprint.replace(":", "").trim().toUpperCase(Locale.ROOT);
    }
}
