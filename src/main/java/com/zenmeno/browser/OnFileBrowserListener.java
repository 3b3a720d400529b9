package com.zenmeno.browser;

/**
 * Both callbacks receive the path of the item that was clicked.
 */
public interface OnFileBrowserListener {
	/**
	 * 当文件单击时
	 * 
	 * @param filePath
	 */
	void onFileItemClick(final String filePath);

	/**
	 * 当文件夹单击时
	 * 
	 * @param filePath
	 */
	void onDirItemClick(final String filePath);
}
