package com.tencent.tbs.reader;

import android.content.Context;
import android.text.format.Formatter;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Stand-in for the browser core's document renderer, which can't be had here: a plain view that
 * shows the file's name and size, and a plain-text file's text below them.
 */
public class DocumentRenderer extends TextView {

	private static final int MAX_TEXT_BYTES = 64 * 1024;

	public DocumentRenderer(Context context) {
		super(context);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		setTextColor(0xff242424);
		setMovementMethod(new ScrollingMovementMethod());
	}

	/** Shows the file; false when it is not a file that can be read. */
	public boolean open(String path, String ext) {
		File file = path == null ? null : new File(path);
		if (file == null || !file.isFile() || !file.canRead()) {
			return false;
		}
		StringBuilder text = new StringBuilder(file.getName()).append('\n')
				.append(Formatter.formatFileSize(getContext(), file.length()));
		if ("txt".equalsIgnoreCase(ext)) {
			byte[] bytes = new byte[(int) Math.min(file.length(), MAX_TEXT_BYTES)];
			try (InputStream in = new FileInputStream(file)) {
				int n = 0;
				for (int r; n < bytes.length && (r = in.read(bytes, n, bytes.length - n)) > 0; n += r) {
				}
				text.append("\n\n").append(new String(bytes, 0, n, "UTF-8"));
			} catch (Exception e) {
				return false;
			}
		}
		setText(text);
		return true;
	}
}
