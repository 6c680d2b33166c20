/*
 * Handles the system's download-complete broadcast, but only for the APK download whose id is
 * stored in shared preferences under "APK_DOWNLOAD_ID". It looks up that id in DownloadManager and
 * acts on the status it finds. On success it opens the file with the package installer, clears the
 * stored id and, if the update progress dialog is showing, dismisses it and finishes all
 * activities. On failure it removes the download and clears the id.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.push;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.taltanix.daijia.driver.szyouyoudaijia.App;
import com.taltanix.daijia.driver.szyouyoudaijia.AppManager;
import com.taltanix.daijia.driver.szyouyoudaijia.adapter.UpdateManager;

public class DownLoadBroadcastReceiver extends BroadcastReceiver {

    private DownloadManager downloadManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            SharedPreferences sp=App.me().getSharedPreferences();
            // Every completed download on the device sends this broadcast, so the stored id limits
            // the query to the app's own APK download.
            long myDwonloadID = sp.getLong("APK_DOWNLOAD_ID", 0L);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(myDwonloadID);
            Cursor c = downloadManager.query(query);
            try{
                // An empty cursor means no matching download, so nothing is handled; the finally
                // block still closes the cursor.
                if (c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (status) {
                        // Paused, pending and running leave the stored id in place, so a later
                        // completion broadcast can still act on it.
                        case DownloadManager.STATUS_PAUSED:
                            break;
                        case DownloadManager.STATUS_PENDING:
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL: {
                            // 下载完成，安装APK
                            String filename = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            // COLUMN_LOCAL_URI may be null; the installer is then skipped, but the
                            // stored id is still cleared below.
                            if(filename != null){
                                Intent intent_call = new Intent(Intent.ACTION_VIEW);
                                intent_call.setDataAndType(Uri.parse(filename), "application/vnd.android.package-archive");
                                // The context here is a receiver context, not an activity, so
                                // starting an activity needs a new task.
                                intent_call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent_call);
                            }
                            sp.edit().remove("APK_DOWNLOAD_ID").apply();
                            if(UpdateManager.progressHUD!=null&&UpdateManager.progressHUD.isShowing()){
                            UpdateManager.progressHUD.dismiss();
                                  AppManager.getAppManager().finishAllActivity();
                              }
                            break;
                        }case DownloadManager.STATUS_FAILED:{
                            // Removes the failed entry from DownloadManager before the id is
                            // forgotten, so it is not left behind.
                            downloadManager.remove(myDwonloadID);
                            sp.edit().remove("APK_DOWNLOAD_ID").apply();
                            break;
                        }
                    }
                }
            }catch(Exception e ){
                // Any exception, such as a missing column, is logged and swallowed so the receiver
                // never crashes.
                Log.w(DownLoadBroadcastReceiver.class.getName(),e);
            }finally {
                if(c!=null)
                    c.close();
            }
        }
    }
}
