/*
 * Runs a user-requested update check in three steps. AppUpdateMethod checks the network, fetches
 * the server's version and package address on a worker thread, and posts the answer through
 * handler to offer on the main thread. offer compares it with the installed version and asks the
 * user. download saves the package under DATAFILESPATH on external storage while a progress dialog
 * follows the byte offsets from FileDownLoader; when the offset reaches the file size the dialog
 * closes and install hands the file to the package installer. Every failure is reported through
 * tell.
 */
package com.zenmeno.updata;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.renvenix.activity.iCard.obd.R;
import com.zenmeno.config.Constant;
import com.zenmeno.file.FileBean;
import com.zenmeno.file.FileDownLoader;
import com.zenmeno.file.FileTool;
import com.zenmeno.register.Register;
import com.zenmeno.updata.ds.InfromationService;
import com.zenmeno.util.NetUtils;
import com.zenmeno.util.SDcardUtils;

import java.io.File;

/**
 * The app update on request: asks the update server for the latest version, offers it when it
 * is newer, downloads it to external storage and hands the file to the installer.
 */
public class AppUpdate {
	private final Activity activity;
	/**
	 * Created on the thread that builds AppUpdate, normally the main one, so posted work runs
	 * there and may touch dialogs.
	 */
	private final Handler handler = new Handler();
	private ProgressDialog progress;

	public AppUpdate(Activity activity) {
		this.activity = activity;
	}

	public void AppUpdateMethod(String arg) {
		if (!NetUtils.IsHaveInternet(activity)) {
			tell(R.string.car_soft_upgrade_network_connection_check);
			return;
		}
		new Thread("AppUpdate") {
			public void run() {
				// The network read runs off the main thread; it returns null when the server
				// cannot be read.
				final String[] update = InfromationService.getUpdateInfo(activity.getString(R.string.icard_verson_update));
				handler.post(new Runnable() {
					public void run() {
						offer(update);
					}
				});
			}
		}.start();
	}

	private void offer(final String[] update) {
		String installed = new Register(activity).getVersion();
		// null means the server could not be reached or sent nothing, and is shown as a connection
		// failure.
		if (update == null) {
			tell(R.string.car_soft_upgrade_network_connection_fail);
		} else if (!InfromationService.isNewer(update[0], installed)) {
			tell(R.string.already_the_newest_version);
		} else {
			new AlertDialog.Builder(activity).setTitle(R.string.A_new_version)
					.setMessage(activity.getString(R.string.Current_software_version_number) + "V" + installed + "\n"
							+ activity.getString(R.string.Upgrade_file_version_number) + "V" + update[0])
					.setPositiveButton(R.string.Download_Now, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							download(update);
						}
					}).setNegativeButton(R.string.A_later, null).show();
		}
	}

	private void download(String[] update) {
		if (!SDcardUtils.haveSDCard()) {
			tell(R.string.car_soft_upgrade_sdcard_info);
			return;
		}
		File folder = new File(SDcardUtils.getSDPATH(), Constant.DATAFILESPATH);
		folder.mkdirs();
		// The local name is the last path segment of the package address, e.g. a/b/c.apk gives
		// c.apk; an address without '/' is used whole.
		final File file = new File(folder, update[1].substring(update[1].lastIndexOf('/') + 1));
		final FileBean bean = new FileBean(update[1], folder.getPath(), file.getName());
		progress = new ProgressDialog(activity);
		progress.setTitle(R.string.garnetor_title_progress_dialog_info);
		progress.setMessage(activity.getString(R.string.garnetor_content_progress_dialog_info));
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.show();
		new Thread("AppUpdateDownload") {
			public void run() {
				// Bound to the main looper, so progress messages update the dialog on the main
				// thread even though the loader is created on this worker.
				final FileDownLoader loader = new FileDownLoader(bean, new Handler(activity.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						// progress arrives as the running byte offset
						if (msg.what != FileTool.FILE_DOWN_LOAD_PROGRESS || progress.getMax() <= 1) {
							return;
						}
						// The offset comes as an Integer in msg.obj. The dialog's maximum is the
						// file size, so for a 5000-byte file the install starts only when offset
						// 5000 arrives.
						int offset = (Integer) msg.obj;
						progress.setProgress(offset);
						if (offset == progress.getMax()) {
							progress.dismiss();
							install(file);
						}
					}
				});
				handler.post(new Runnable() {
					public void run() {
						// A size of 1 or less is treated as a failed download and reported as a
						// connection failure.
						if (loader.getSizeFile() <= 1) {
							progress.dismiss();
							tell(R.string.car_soft_upgrade_network_connection_fail);
						} else {
							// setMax must run before DownLoad, because the progress handler drops
							// every message while the maximum is still 1 or less.
							progress.setMax(loader.getSizeFile());
							loader.DownLoad();
						}
					}
				});
			}
		}.start();
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type makes the system open the file with the package installer.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	private void tell(int message) {
		// Every message from this class ends in this one-button dialog, built from a string
		// resource.
		new AlertDialog.Builder(activity).setTitle(R.string.app_update_).setMessage(message)
				.setPositiveButton(R.string.car_data_choice_dialog_ok, null).show();
	}
}
