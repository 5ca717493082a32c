/*
 * Runs the in-app update flow. showNoticeDialog offers the new version, and showDownloadDialog
 * opens a progress dialog and starts a background thread. download streams the APK to a file while
 * posting progress to the UI thread, and installApk hands the finished file to the package
 * installer. Every dialog and UI change goes through activity, which must stay alive while the
 * download runs; context is used for storage, toasts and starting the installer.
 */
package com.dorrolor.gzrb.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Offers a new app version, downloads its APK with a progress dialog and hands it to the installer.
 */
public class UpdateManager {
    private Context context;
    private String url;
    private double appVersion;
    private int curVersionCode;
    private String detail;
    /** false = the update cannot be put off (no "以后再说", dialog not cancelable). */
    private boolean cancelable;
    private String mainVersion;
    private String minorVersion;
    private Activity activity;
    private ProgressDialog progressDialog;

    public UpdateManager(Context context, String url, double appVersion, int curVersionCode, String detail,
                         boolean cancelable, String mainVersion, String minorVersion, Activity activity) {
        this.context = context;
        this.url = url;
        this.appVersion = appVersion;
        this.curVersionCode = curVersionCode;
        this.detail = detail;
        this.cancelable = cancelable;
        this.mainVersion = mainVersion;
        this.minorVersion = minorVersion;
        this.activity = activity;
    }

    public void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("发现新版本");
        // Shows e.g. "最新版本：3.2", with the detail text on the next line.
        builder.setMessage("最新版本：" + mainVersion + "." + minorVersion + "\n" + detail);
        builder.setCancelable(cancelable);
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showDownloadDialog();
            }
        });
        // A forced update gets only the update button and cannot be dismissed, so the user can
        // only go ahead.
        if (cancelable) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.create().show();
    }

    private void showDownloadDialog() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("正在下载");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The app-specific external downloads folder, falling back to internal storage when
        // external storage is unavailable.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) dir = context.getFilesDir();
        dir.mkdirs();
        // Named from appVersion and curVersionCode, e.g. 2.1 and 5 give update_2.1_5.apk; an
        // existing file with that name is overwritten.
        final File apk = new File(dir, "update_" + appVersion + "_" + curVersionCode + ".apk");
        // Network access must stay off the main thread; results come back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(apk);
            }
        }).start();
    }

    private void download(final File apk) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // -1 when the server sends no length, in which case the bar stays at 0.
            int length = conn.getContentLength();
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(apk);
            byte[] buf = new byte[8192];
            int count = 0;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                count += n;
                if (length > 0) {
                    // 100L makes the product a long, because in int 30,000,000 bytes times 100
                    // would overflow. Example: 5,000,000 of 20,000,000 gives 25.
                    final int progress = (int) (count * 100L / length);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setProgress(progress);
                        }
                    });
                }
            }
            out.close();
            in.close();
            conn.disconnect();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    installApk(apk);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Removes the partial file so it is never installed.
            apk.delete();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void installApk(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file Uri with the APK MIME type lets the system package installer handle it.
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK is needed because context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
