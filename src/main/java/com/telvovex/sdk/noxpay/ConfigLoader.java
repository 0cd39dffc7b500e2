/*
 * Loads an encrypted cloud configuration from config.dat in the app's private nox_config directory
 * and reports it to a ConfigCallback as a Result carrying a CloudConfig. load checks that the file
 * exists on the caller's thread. It then runs readFile, decrypt and CloudConfig.parse, in that
 * order, on a new thread. decrypt goes through the nested KeyProvider, a CipherBase subclass whose
 * getKey hashes its two salts joined around a fixed string. The only state kept is the Context
 * passed to the constructor.
 */
package com.telvovex.sdk.noxpay;

import android.content.Context;

import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.encrypt.CipherBase;
import com.telvovex.sdk.noxpay.config.CloudConfig;
import com.telvovex.sdk.noxpay.callback.ConfigCallback;
import com.telvovex.sdk.utils.FileHash;
import com.telvovex.sdk.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class ConfigLoader {

    private Context context;

    public ConfigLoader(Context context) {
        this.context = context;
    }

    /**
     * Joins every line of the file with no separator, so lines "ab" and "cd" give "abcd".
     * fileContent is assigned only after the loop finishes, so any open or read error prints the
     * trace and returns null rather than partial text.
     */
    private String readFile(File file) {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;

        String fileContent = null;

        try {
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);
            StringBuilder stringBuilder = new StringBuilder();

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }

            fileContent = stringBuilder.toString();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each reader is closed in its own try, so a failure closing one still lets the other
            // be closed.
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return fileContent;
    }

    /**
     * A fresh KeyProvider is built on each call, so no cipher state carries over between loads.
     */
    private String decrypt(String text) {
        KeyProvider keyProvider = new KeyProvider();

        return keyProvider.decode(text, "", "");
    }

    /**
     * The outcome depends on the file. If it is missing, the callback gets code 1 synchronously on
     * the caller's thread. If it parses, code 0 arrives on a new background thread. If reading,
     * decrypting or parsing throws, the error is logged and code 1 arrives on that thread.
     */
    public void load(final ConfigCallback callback) {
        // getDir creates the directory when it is absent, so only the file itself needs an
        // existence check.
        File configDir = context.getDir("nox_config", Context.MODE_PRIVATE);
        final File configFile = new File(configDir, "config.dat");

        if (configFile.exists()) {
            Logger.info("cloudphoneConfig", "config file exists.");

            Runnable task = new Runnable() {

                @Override
                public void run() {
                    try {
                        String configText = readFile(configFile);
                        // The text logged here is still encrypted; it is decrypted on the next
                        // lines.
                        Logger.info("cloudphoneConfig", configText);

                        CloudConfig cloudConfig = new CloudConfig();
                        cloudConfig.parse(decrypt(configText));

                        Result<CloudConfig> result = new Result<>(0);
                        result.setData(cloudConfig);

                        callback.finish(result);
                    } catch (Exception e) {
                        Logger.error("cloudphoneConfig", e.toString());
                        callback.finish(new Result<CloudConfig>(1));
                    }
                }
            };

            // Each load call starts its own new, unpooled thread.
            Thread thread = new Thread(task);
            thread.start();
        } else {
            callback.finish(new Result<CloudConfig>(1));
        }
    }

    static class KeyProvider extends CipherBase {

        // Derives the cipher key from the two salts around a fixed secret.
        @Override
        public String getKey(String salt1, String salt2) {
            // For salts "a" and "b", the hashed string is "a", then the literal, then "b".
            String content = salt1 + "YOUR_KEY_SALT" + salt2;

            return FileHash.hash(content);
        }

    }
}
