/*
 * Runs an app update in three steps. checkUpdateInfo asks the user, its positive button starts
 * downloadApk, and a successful download hands the file to installApk. checkUpdateInfo is the only
 * entry point; the other two are private and always run in that order. progressDialog is created
 * in downloadApk and shared with the download callbacks, which update and dismiss it. The Context
 * must be able to show dialogs.
 */
package com.example.likun.receiver;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.os.Environment;
import android.widget.Toast;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 软件更新：提示有新版本，确定后下载安装包（显示进度），下载完交给系统安装。
 */
public class UpdateManager {
    private Context mContext;
    private String apkUrl;  //安装包的下载地址
    private ProgressDialog progressDialog;

    public UpdateManager(Context context, String apkUrl) {
        this.mContext = context;
        this.apkUrl = apkUrl;
    }

    //检测软件更新：询问是否下载
    public void checkUpdateInfo() {
        // The dialog is not cancelable, so it closes only through 确定 or 取消.
        new AlertDialog.Builder(mContext)
                .setTitle("软件版本更新")
                .setMessage("有最新的软件包，是否下载安装？")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        downloadApk();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    //下载安装包，保存在应用自己的文件夹里
    private void downloadApk() {
        // getExternalFilesDir returns null when shared storage is unavailable, hence the fallback
        // to the internal cache directory.
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = mContext.getCacheDir();
        }
        // Because the name is fixed, every download writes to the same file.
        final File apkFile = new File(dir, "update.apk");

        progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载");
        progressDialog.setCancelable(false);
        progressDialog.setMax(100);
        progressDialog.show();

        RequestParams params = new RequestParams(apkUrl);
        params.setSaveFilePath(apkFile.getAbsolutePath());
        // With renaming and resuming both off, an earlier update.apk is replaced, not kept beside
        // the new file or continued from.
        params.setAutoRename(false);
        params.setAutoResume(false);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // The guard skips updates when the length is unknown, which also avoids dividing
                // by zero. The product is a long, so 3,000,000 of 12,000,000 bytes gives
                // 300,000,000 / 12,000,000 = 25 percent.
                if (total > 0) {
                    progressDialog.setProgress((int) (current * 100 / total));
                }
            }

            @Override
            public void onSuccess(File result) {
                progressDialog.dismiss();
                installApk(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.dismiss();
                Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //交给系统安装
    private void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must equal that of a FileProvider declared for the app, and the file must
        // lie in a path that provider exposes; otherwise getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apkFile);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI, and NEW_TASK is needed when
        // mContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);
    }
}
