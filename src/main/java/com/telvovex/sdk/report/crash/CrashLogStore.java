/*
 * Keeps crash reports in one append-only file, crash.log, in the app's internal files directory.
 * CrashHandler appends through saveLog. CrashReporter reads the file with readLog and removes it
 * with deleteLog. getCrashFile tells readLog whether there is anything to read. All callers share
 * one synchronized singleton, built from the application context.
 */
package com.telvovex.sdk.report.crash;

import android.content.Context;

import com.telvovex.sdk.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CrashLogStore {

    private static final String TAG = CrashLogStore.class.getName();

    private Context appContext;

    private static CrashLogStore instance;

    private CrashLogStore(Context context) {
        appContext = context.getApplicationContext();
    }


    /**
     * Returns null for a null context without creating the instance. The first non-null context
     * fixes the instance for good.
     */
    public static synchronized CrashLogStore getInstance(Context context) {
        if (context == null) {
            Logger.error(TAG, "Context is null");
            return null;
        }

        if (instance == null) {
            instance = new CrashLogStore(context);
        }
        return instance;
    }


    /**
     * Returns null when nothing has been saved yet, or after deleteLog removed the file.
     */
    public File getCrashFile() {
        File filesDir = appContext.getFilesDir();

        File logFile = new File(filesDir, "crash.log");
        if (!logFile.exists()) {
            return null;
        } else {
            return logFile;
        }

    }


    /**
     * Opens in append mode, so each report follows the earlier ones. Any exception, including a
     * write failure, is logged and returns false, and the caller can carry on. The text is encoded
     * with the platform default charset.
     */
    public boolean saveLog(String logDetail) {

        try {
            File filesDir = appContext.getFilesDir();
            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }
            File logFile = new File(filesDir, "crash.log");
            try (FileOutputStream fos = new FileOutputStream(logFile, true)) {
                fos.write(logDetail.getBytes());
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "saveLogFile2Internal failed!");
            return false;
        }

        return true;

    }

    /**
     * Returns false when the file is absent or could not be removed.
     */
    public boolean deleteLog() {
        File filesDir = appContext.getFilesDir();
        File logFile = new File(filesDir, "crash.log");
        return logFile.delete();
    }

    /**
     * Returns null only when the file does not exist; an existing empty file gives "". The bytes
     * are copied in 8192-byte chunks and decoded with the default charset.
     */
    public String readLog() {
        InputStream input = null;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        final File logFile = getCrashFile();
        if (logFile == null) {
            return null;
        }
        try {
            input = new FileInputStream(logFile);
            byte[] buffer = new byte[8192];
            int len = 0;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Whatever was read before a failure is still returned.
        return output.toString();
    }

}
