/*
 * Starts a DownloadManager download into the app's external Downloads folder and, acting as a
 * broadcast receiver, records the finished file's local name under the preference key main_bg.
 * down must run before onReceive can match anything, because it sets the static manager and
 * download id that onReceive reads. Only the latest download id is kept, so a completion broadcast
 * for an earlier download is ignored. fileIsExists separately checks a path on disk.
 */
package com.vellania.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class FileUtil extends BroadcastReceiver{
	public static DownloadManager downloadManager;
	public static long myDownloadReference;
	
	public static void down(Context context,String urlStr,String name){
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(urlStr));
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,name);
        downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        myDownloadReference = downloadManager.enqueue(request);
	}
	public static boolean fileIsExists(String strFile){
        boolean status = false;
        try{
            File f=new File(strFile);
            if(f.exists()) status = true;
        }catch(Exception e){
        }finally{
            // Returning from finally makes any exception from the File check yield false.
            return status;
        }
    }
	
	@Override
	public void onReceive(Context context, Intent intent) {
		long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

        if (myDownloadReference == reference) {
        	DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
            myDownloadQuery.setFilterById(reference);

            Cursor myDownload = downloadManager.query(myDownloadQuery);
        	// An empty cursor means the download is no longer known to the manager, so nothing is
        	// saved.
        	if (myDownload.moveToFirst()) {
                int fileNameIdx = myDownload.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
                int fileUriIdx = myDownload.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
	            String fileName = myDownload.getString(fileNameIdx);
	            myDownload.getString(fileUriIdx);
	            
	            SharedPreferUtil.putString(context, "main_bg", fileName);
        	 }
            
            myDownload.close();
        }
	}
}
