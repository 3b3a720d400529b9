/*
 * Lets the user pick a .jpg file in a FileBrowser view, preview it in a dialog, and save its bytes
 * as the car picture. onCreate registers this activity as the browser's listener, so each file
 * click comes to onFileItemClick. The file is opened twice: one stream is decoded for the preview
 * and closed right away, and the other is kept for the Save button and closed when the dialog is
 * dismissed. A successful save opens CarInformation and finishes this screen.
 */
package com.renvenix.activity.iCard.obd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenmeno.browser.FileBrowser;
import com.zenmeno.browser.OnFileBrowserListener;
import com.zenmeno.sqlite.persister.CarInfo;

import java.io.FileInputStream;
import java.io.IOException;

public class ImageBrowser extends Activity implements OnFileBrowserListener {

	public void onFileItemClick(String filename) {
		// The match ignores case, so ".JPG" is accepted; other files are ignored.
		if (filename.toLowerCase().endsWith(".jpg")) {
			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(R.layout.imagebrowser, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.imageview);
			try { // 文件流操作，有可能出异常
				// Two separate streams are needed because decoding the preview reads the first
				// stream to its end, leaving nothing for the save.
				final FileInputStream previewStream = new FileInputStream(filename);
				final FileInputStream saveStream = new FileInputStream(filename);
				// The file name is passed as the drawable's source name.
				Drawable drawable = Drawable.createFromStream(previewStream, filename);
				imageView.setImageDrawable(drawable);
				new AlertDialog.Builder(ImageBrowser.this).setView(view)
						.setPositiveButton(
								getString(R.string.imagebrowser_conserve),
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										try {
											// Sizes the buffer from the stream's available() count
											// and fills it with one read.
											byte[] picture = new byte[saveStream.available()];
											saveStream.read(picture);
											CarInfo car = new CarInfo();
											// Only the picture argument carries data; the other
											// values are empty strings or null.
											car.updateCarInfo("", "", picture, null,
													null, null);
											saveStream.close();
										} catch (IOException e) {
											// On a read failure the stream is closed and the
											// method returns, so nothing is stored and the browser
											// stays open.
											try {
												saveStream.close();
											} catch (java.io.IOException closeException) {
											}
											// not stored: the browser stays open
											return;
										}

										// Reached only after a successful save; the browser is
										// replaced by the car information screen.
										Intent intent = new Intent(
												ImageBrowser.this,
												CarInformation.class);
										ImageBrowser.this
												.startActivity(intent);
										ImageBrowser.this.finish();
									}
								}).setNegativeButton(
								getString(R.string.car_sys_main_cancel_info),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

									}
								}).show().setOnDismissListener(new DialogInterface.OnDismissListener() {
									// Runs after Save, Cancel or Back, so the save stream is
									// closed however the dialog ends.
									public void onDismiss(DialogInterface dialog) {
										// Save has used the save stream, or the preview was left
										try {
											saveStream.close();
										} catch (IOException e) {
										}
									}
								});

				// Only the preview stream is closed here; the dialog closes the save stream when it
				// goes.
				previewStream.close();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * No action is taken for directories.
	 */
	public void onDirItemClick(String dirname) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.frame_image_browser);
		// The file browser view comes from the layout and reports clicks to this activity.
		FileBrowser fileBrowser = (FileBrowser) findViewById(R.id.filebrowser);
		fileBrowser.setOnFileBrowserListener(this);
	}

}
