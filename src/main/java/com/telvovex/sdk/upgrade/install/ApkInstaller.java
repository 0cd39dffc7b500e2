/*
 * Installs a downloaded APK and reports the outcome as a Result typed to KSAppForceUpgradeEntity.
 * install first checks that the file exists. On a rooted device it hands the path to
 * SilentInstallUtils and translates the returned integer through resultForCode. Otherwise it
 * starts the system package installer with an ACTION_VIEW intent and returns code 1904 without
 * waiting for the user. A missing file is reported by feeding -3 into the same translation.
 */
package com.telvovex.sdk.upgrade.install;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.upgrade.message.CommonMessages;
import com.telvovex.sdk.utils.RootUtils;
import com.telvovex.sdk.utils.SilentInstallUtils;
import com.nox.client.entity.KSAppForceUpgradeEntity;

import java.io.File;

public class ApkInstaller {

    /**
     * -2: 游戏安装包可能异常
     * -3: 指定安装文件不存在
     * -4: 存储空间不够了
     * -7: 已经存在相同包名的游戏，但签名不同,请先卸载
     * -19: 该游戏不容许安装到默认路径下
     * -21: 安装超时,请重新尝试
     * -22: 游戏安装验证失败，请重新尝试
     */
    private static Result<KSAppForceUpgradeEntity> resultForCode(int code) {
        // An input of 1 is the only one that yields 1906, with its message taken from
        // CommonMessages. Every other input yields 1918, so the message is what tells the failures
        // apart; for example, -4 gives 1918 with the storage-space text.
        Result<KSAppForceUpgradeEntity> result = new Result<>();
        switch (code) {
            case 1:
                result.setCode(1906);
                result.setMessage(CommonMessages.getMessage(1906));
                break;
            case -2:
                result.setCode(1918);
                result.setMessage("游戏安装包可能异常");
                break;
            case -3:
                result.setCode(1918);
                result.setMessage("指定安装文件不存在");
                break;
            case -4:
                result.setCode(1918);
                result.setMessage("存储空间不够了");
                break;
            case -7:
                result.setCode(1918);
                result.setMessage("已经存在相同包名的游戏，但签名不同,请先卸载");
                break;
            case -19:
                result.setCode(1918);
                result.setMessage("该游戏不容许安装到默认路径下");
                break;
            case -21:
                result.setCode(1918);
                result.setMessage("安装超时,请重新尝试");
                break;
            case -22:
                result.setCode(1918);
                result.setMessage("游戏安装验证失败，请重新尝试");
                break;
            // Catches any code that is not listed, such as 0 or -5, and gives it the generic
            // retry-or-contact-support text.
            default:
                result.setCode(1918);
                result.setMessage("未知错误，请重新尝试或者联系技术支持");
                break;
        }

        return result;
    }

    public static Result<KSAppForceUpgradeEntity> install(Context globalContext, String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            if (RootUtils.isRooted()) {
                int installCode = SilentInstallUtils.installPackage(globalContext, filePath);
                return resultForCode(installCode);
            } else {
                launchInstaller(globalContext, file);
            }
        } else {
            return resultForCode(-3);
        }

        // Only the non-rooted branch reaches this line, so 1904 means the installer screen was
        // launched; whether the user finished the install is not known here.
        return new Result<>(1904);
    }

    private static void launchInstaller(Context globalContext, File file) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context passed in is not an
        // Activity.
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0及以上系统
            Uri apkUri = FileProvider.getUriForFile(globalContext, globalContext.getPackageName() + ".fileprovider", file);
            // Without this grant, the installer activity could not open the content URI.
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }

        globalContext.startActivity(install);
    }
}
