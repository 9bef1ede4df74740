package com.tencent.tbs.reader.tool;

import java.io.File;

/** Stand-in for the browser core's file helper. */
public interface IFileOperator {

	File createDir(File parent, String name);

	String getFileName(String path);
}
