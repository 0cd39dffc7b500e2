package com.telvovex.sdk.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Installs an APK without asking the player: "pm install -r" run as root. Gives the package
 * manager's answer as its install code: 1 installed, or the INSTALL_FAILED_ code (-2 invalid APK,
 * -3 no such file, -4 no space, -7 other signature, -19 bad install location, -21 verification
 * timeout, -22 verification failed); 0 when the answer is none of these.
 */
public class SilentInstallUtils {
    private static final Map<String, Integer> FAILURES = new HashMap<String, Integer>();

    static {
        FAILURES.put("INSTALL_FAILED_INVALID_APK", -2);
        FAILURES.put("INSTALL_FAILED_INVALID_URI", -3);
        FAILURES.put("INSTALL_FAILED_INSUFFICIENT_STORAGE", -4);
        FAILURES.put("INSTALL_FAILED_UPDATE_INCOMPATIBLE", -7);
        FAILURES.put("INSTALL_FAILED_INVALID_INSTALL_LOCATION", -19);
        FAILURES.put("INSTALL_FAILED_VERIFICATION_TIMEOUT", -21);
        FAILURES.put("INSTALL_FAILED_VERIFICATION_FAILURE", -22);
    }

    public static int installPackage(Context context, String filePath) {
        String answer;
        try {
            Process process = new ProcessBuilder("su", "-c", "pm install -r '" + filePath + "'")
                    .redirectErrorStream(true).start();
            answer = read(process.getInputStream());
            process.waitFor();
        } catch (IOException | InterruptedException e) {
            Logger.error("SilentInstallUtils", e.toString());
            return 0;
        }
        if (answer.contains("Success")) {
            return 1;
        }
        Matcher failure = Pattern.compile("INSTALL_FAILED_[A-Z_]+").matcher(answer);
        if (failure.find() && FAILURES.containsKey(failure.group())) {
            return FAILURES.get(failure.group());
        }
        return 0;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
