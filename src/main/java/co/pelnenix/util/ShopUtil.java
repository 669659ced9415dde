/*
 * Downloads a named file from a fixed shop address into the public Downloads folder with
 * DownloadManager and shows its progress in a dialog. It can also open a downloaded APK for
 * installation or check whether a package is installed. startDownload stores the listener and
 * download id in static fields, registers completeReceiver and enqueues the request. A background
 * thread then polls the download's row to drive the dialog. The receiver uses the same static id
 * to pick out this download's completion broadcast. Because this state is static, one download is
 * tracked at a time, and a new call replaces the listener and the id.
 */
package co.pelnenix.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class ShopUtil {

    /**
     * A new dialog is made for each download and set to null once dismissed. Both the polling
     * thread and the main thread use it.
     */
    private static ProgressDialog mDownloadingDialog;
    public interface OnDownloadComplete {
        public void onComplete();
    }
    /**
     * Set when a download is enqueued and cleared after its completion broadcast, whatever the
     * result.
     */
    private static OnDownloadComplete mDownloadListener = null;
    /**
     * Stays -1 until the first enqueue; broadcast ids are compared against it.
     */
    private static long mDownloadId = -1;

    private static BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Only the end of this download counts, and only a successful one completes it.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != mDownloadId)
                return;
            if (context != null)
                context.unregisterReceiver(this);

            if (mDownloadListener != null) {
                Cursor cursor = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE))
                        .query(new DownloadManager.Query().setFilterById(mDownloadId));
                // The listener runs only if the row exists with STATUS_SUCCESSFUL; on failure the
                // listener is just dropped.
                if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL)
                    mDownloadListener.onComplete();
                cursor.close();
                mDownloadListener = null;
            }
        }
    };

    /**
     * Nothing is done, and the listener is never called, when the file already exists in Downloads
     * or the folder is missing after mkdirs. The context must be an Activity, because the polling
     * thread casts it to post dialog work to the main thread.
     */
    public static void startDownload(final Context context, final String srcFileName, OnDownloadComplete listener) {

        if (!Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).exists())
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();

        String filePath = "https://shop.example/ending_game/" + srcFileName;
        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + srcFileName);
        if (!file.exists()) {
            final Uri src_uri = Uri.parse(filePath);
            Uri dst_uri = Uri.parse("file://" + file);
            File dst_file = new File(dst_uri.getPath());
            if (dst_file.exists())
                dst_file.delete();

            File dst_dir = new File(dst_file.getParent());
            if (dst_dir.exists()) {
                mDownloadListener = listener;
                IntentFilter completeFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                context.registerReceiver(completeReceiver, completeFilter);

                DownloadManager.Request req = new DownloadManager.Request(src_uri);
                req.setDestinationUri(dst_uri);
                final DownloadManager dm = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
                final long downloadId = dm.enqueue(req);
                mDownloadId = downloadId;

                mDownloadingDialog = new ProgressDialog(context);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean bDone = false;
                        boolean bShowAsked = false;
                        while (!bDone) {
                            DownloadManager.Query q = new DownloadManager.Query();
                            q.setFilterById(downloadId);
                            final Cursor cursor = dm.query(q);
                            // A removed or cancelled download has no row left, and ends as a failed one.
                            final boolean bFound = cursor.moveToFirst();
                            // The total is -1 while the size is unknown, and the dialog waits for
                            // a real size. For example, a 5,000,000-byte file shows with max
                            // 5,000,000 and progress rising toward it.
                            final int bytes_total = bFound ? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)) : -1;
                            final int bytes_downloaded = bFound ? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)) : 0;
                            // The main thread is asked once to show the dialog.
                            if (bytes_total == -1 || bShowAsked) {
                                mDownloadingDialog.setProgress(bytes_downloaded);
                            }
                            else {
                                bShowAsked = true;
                                ((Activity)context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                            mDownloadingDialog.setTitle("Ending Game Download");
                                            mDownloadingDialog.setMessage("Downloading file. Please wait...");
                                            mDownloadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                            mDownloadingDialog.setProgress(0);
                                            mDownloadingDialog.setMax(bytes_total);
                                            mDownloadingDialog.show();
                                    }
                                });
                            }

                            // A missing row counts as STATUS_FAILED so the loop still ends;
                            // pending, paused and running downloads keep it polling.
                            int status = bFound ? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) : DownloadManager.STATUS_FAILED;
                            if(status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                                // Dismissed on the main thread, after the show that it may still have queued
                                ((Activity)context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This check covers a download that ended before its size
                                        // was known, when no show was ever requested.
                                        if (mDownloadingDialog != null && mDownloadingDialog.isShowing()) {
                                            mDownloadingDialog.dismiss();
                                            mDownloadingDialog = null;
                                        }
                                    }
                                });
                                bDone = true;
                            }

                            cursor.close();
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Unlike the other methods this is an instance method, so it needs a ShopUtil object. It does
     * nothing if the file is not in Downloads.
     */
    public void startInstall(Context context, String srcFileName) {
        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + srcFileName);
        if (file.exists()) {
            Uri file_uri = Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + srcFileName);
            installApk(context, file_uri);
        }
    }

    /**
     * The uri argument is used as a package name, and false comes only from NameNotFoundException.
     */
    public static boolean isInstalledItem(Context context, String uri) {
        PackageManager packageManager = context.getPackageManager();
        boolean app_installed;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    private void installApk(Context context, Uri apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The APK MIME type sends this view intent to the system package installer.
        intent.setDataAndType(apk, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
