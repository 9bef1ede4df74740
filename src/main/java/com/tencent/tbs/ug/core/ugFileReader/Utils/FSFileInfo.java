/*
 * Holds one file's descriptive and reading state, such as name, path, size, modification time,
 * bookmark flags, read position, token and tags, and lets it travel between components as a
 * Parcelable. The parcel carries values without keys, so writeToParcel and CREATOR must read and
 * write the same fields in the same order; adding a field means changing both in step. equals
 * treats two records as the same file when size, modification time, bookmark flag and path agree.
 * Read positions only count when both are known.
 */
package com.tencent.tbs.ug.core.ugFileReader.Utils;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class FSFileInfo implements Parcelable {

	public static final int DEFAULT_FLAG = 0x01;

	public static final String KEY_LAST_READ_TIME = "lastReadTime";

	public static final String KEY_WORKMARK = "workmark";

	/* 文件名 */
	public String fileName = null;

	/* 文件路径 */
	public String filePath = null;

	/* 文件最近修改时间 */
	public long lastModified = 0;

	/* 是否有个书签 */
	public boolean hasMark = false;

	/* 阅读位置 */
	public int readPosition = -1;

	/* 文件大小 */
	public long fileSize = 0;

	public boolean marked = false;

	/* 文件扩展名 */
	public String ext = null;

	/* 文件token */
	public String token = null;

	public String tag = null;

	public String sourceInfo = null;

	/**
	 * Not written to the parcel, so a copy rebuilt through CREATOR has this field null.
	 */
	public Object bundleExtra = null;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here must match createFromParcel exactly, and booleans go out as 1 or 0.
		dest.writeString(fileName);
		dest.writeString(filePath);
		dest.writeLong(lastModified);
		dest.writeInt(hasMark ? 1 : 0);
		dest.writeInt(readPosition);
		dest.writeLong(fileSize);
		dest.writeInt(marked ? 1 : 0);
		dest.writeString(this.ext);
		dest.writeString(token);
		dest.writeString(tag);
		dest.writeString(sourceInfo);
	}

	/**
	 * Rebuilds an instance field by field, in the order writeToParcel used; fields left out of the
	 * parcel keep their defaults.
	 */
	public static final Creator<FSFileInfo> CREATOR = new Creator<FSFileInfo>() {

		@Override
		public FSFileInfo createFromParcel(Parcel source) {
			FSFileInfo fileInfo = new FSFileInfo();
			fileInfo.fileName = source.readString();
			fileInfo.filePath = source.readString();
			fileInfo.lastModified = source.readLong();
			// Only the value 1 reads as true, which matches the 1 or 0 written for each boolean.
			fileInfo.hasMark = (0x01 == source.readInt());
			fileInfo.readPosition = source.readInt();
			fileInfo.fileSize = source.readLong();
			fileInfo.marked = (0x01 == source.readInt());
			fileInfo.ext = source.readString();
			fileInfo.token = source.readString();
			fileInfo.tag = source.readString();
			fileInfo.sourceInfo = source.readString();
			return fileInfo;
		}

		@Override
		public FSFileInfo[] newArray(int size) {
			return new FSFileInfo[size];
		}
	};

	@Override
	public boolean equals(Object o) {
		if (o instanceof FSFileInfo) {
			final FSFileInfo info = (FSFileInfo) o;

			if (hasMark != info.hasMark) {
				return false;
			}
			if (info.fileSize != fileSize) {
				return false;
			}
			if (info.lastModified != lastModified) {
				return false;
			}
			// A read position of -1 or less means unknown, so a mismatch only fails when both
			// sides are known: 5 against -1 passes, while 5 against 7 fails.
			if ((info.readPosition != readPosition)
					&& (info.readPosition > -1) && (readPosition > -1)) {
				return false;
			}

			// Paths match when both are null or both are equal strings; one null and one set
			// fails.
			if (null != info.filePath || null != filePath) {
				if (null == info.filePath) {
					return false;
				}
				if (null == filePath || !info.filePath.equals(filePath)) {
					return false;
				}
			}

			if (null != bundleExtra && null != info.bundleExtra) {
				if (bundleExtra instanceof Bundle
						&& info.bundleExtra instanceof Bundle) {
					((Bundle) bundleExtra).getString(KEY_LAST_READ_TIME);
					((Bundle) info.bundleExtra).getString(KEY_LAST_READ_TIME);
					if (null != info.filePath || null != filePath) {
						if (null == info.filePath) {
							return false;
						}
						if (null == filePath || !info.filePath.equals(filePath)) {
							return false;
						}
					}
				}
			}
			return true;
		}
		// Any argument that is not an FSFileInfo goes to Object.equals, which compares identity.
		return super.equals(o);
	}

	/**
	 * Only the name and the path appear in the text.
	 */
	@Override
	public String toString() {
		String content = "fileName=" + fileName;
		content += " filePath=" + filePath;
		return content;
	}
}
