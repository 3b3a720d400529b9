/*
 * Shows one folder of external storage at a time. show fills files and a parallel list of display
 * names, so one list position indexes both, and onItemClick looks the tapped position up in files.
 * A folder tap reopens the list on that folder and then tells the listener; a file tap only tells
 * the listener.
 */
package com.zenmeno.browser;

import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list that browses external storage: ".." goes up, a folder opens, and each tap is reported
 * to the listener with the full path.
 */
public class FileBrowser extends ListView implements AdapterView.OnItemClickListener {
	private OnFileBrowserListener listener;
	/**
	 * Kept in the same order as the adapter's rows; the parent, when there is one, sits at index 0
	 * as the ".." row.
	 */
	private final List<File> files = new ArrayList<File>();

	public FileBrowser(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(this);
		show(Environment.getExternalStorageDirectory());
	}

	public void setOnFileBrowserListener(OnFileBrowserListener listener) {
		this.listener = listener;
	}

	private void show(File dir) {
		files.clear();
		List<String> names = new ArrayList<String>();
		// The root folder has no parent, so its list has no ".." row.
		if (dir.getParentFile() != null) {
			files.add(dir.getParentFile());
			names.add("..");
		}
		File[] children = dir.listFiles();
		// listFiles returns null when the folder cannot be read; the list then holds only "..".
		if (children != null) {
			// Sorted by File's natural order, which compares path names.
			Arrays.sort(children);
			for (File f : children) {
				files.add(f);
				names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
			}
		}
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File f = files.get(position);
		if (f.isDirectory()) {
			show(f);
			if (listener != null)
				listener.onDirItemClick(f.getAbsolutePath());
		} else if (listener != null) {
			listener.onFileItemClick(f.getAbsolutePath());
		}
	}
}
