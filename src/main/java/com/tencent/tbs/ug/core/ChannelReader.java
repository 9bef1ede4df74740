/*
 * Reads a channel string from an APK file in one of two ways. readTrailerChannel parses a block
 * appended at the very end of the file. getChannelFromApk opens the file as a zip archive and
 * reads its assets/channel.ini entry. The two methods share no state, can be called in any order,
 * and each opens and closes its own file handle. A private helper builds a package context from
 * the app context that TbsServiceProxy provides.
 */
package com.tencent.tbs.ug.core;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import mt.LogString;

/*
 * 读取渠道号：文件末尾的渠道信息或 APK 内的 assets/channel.ini
 */
public class ChannelReader {

	private static final short	LENGTH_FIELD_SIZE	= 2;
	private static final String	MAGIC				= "TBS";
	private static final String	CHARSET				= "utf-8";
	private static final String	TAG					= "ChannelUtil";

	/**
	 * 文件末尾格式：[渠道内容][2字节长度(小端)][TBS]
	 */
	public static String readTrailerChannel(final String filePath) {
		// A null path or a missing file returns the empty string, the same value returned for any
		// trailer that fails to parse.
		if (filePath == null) {
			return "";
		}
		final File file = new File(filePath);
		if (!file.exists()) {
			return "";
		}
		RandomAccessFile in = null;
		try {
			in = new RandomAccessFile(file, "r");

			// 文件通道
			final FileChannel inChannel = in.getChannel();
			// 读取magic
			long position = in.length() - ChannelReader.MAGIC.length();
			// The trailer is read backwards from the end. For a 1000-byte file, the three magic
			// bytes sit at 997 to 999, the length field at 995 to 996, and a 10-byte channel at
			// 985 to 994.
			inChannel.position(position);
			final ByteBuffer bufMagic = ByteBuffer.allocate(ChannelReader.MAGIC.length());
			inChannel.read(bufMagic);
			bufMagic.order(ByteOrder.LITTLE_ENDIAN);
			final String magic = new String(bufMagic.array(), "utf-8");
			LogString.log(magic);
			// A file that does not end with the magic text is treated as having no trailer
			// channel.
			if (!magic.equals(ChannelReader.MAGIC)) {
				return "";
			}
			// 读取extra长度
			position -= ChannelReader.LENGTH_FIELD_SIZE;
			inChannel.position(position);
			final ByteBuffer bufLength = ByteBuffer.allocate(ChannelReader.LENGTH_FIELD_SIZE);
			inChannel.read(bufLength);
			bufLength.order(ByteOrder.LITTLE_ENDIAN);
			// getShort(0) reads by absolute index, so the position left by read does not matter,
			// and the little-endian order set just above applies.
			final short length = bufLength.getShort(0);

			// 读取extra内容
			position -= length;
			inChannel.position(position);
			// The length is a signed short, so the content can be at most 32767 bytes, and it
			// starts exactly that many bytes before the length field.
			final ByteBuffer bufExtra = ByteBuffer.allocate(length);
			inChannel.read(bufExtra);
			bufExtra.order(ByteOrder.LITTLE_ENDIAN);
			final String channel = new String(bufExtra.array(), ChannelReader.CHARSET);
			LogString.log(channel);
			return channel;
		} catch (final IOException e) {
			// IO errors are printed and fall through to the empty-string return after the file has
			// been closed.
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (final Exception e) {
				}
			}
		}
		return "";
	}

	/**
	 * Returns null for a null path, for an archive without the entry, or for any exception, unlike
	 * readTrailerChannel, which returns the empty string.
	 */
	public static String getChannelFromApk(final String archiveFilePath) {
		ZipFile zipfile = null;
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		if (null == archiveFilePath) {
			return null;
		}
		String channel = null;
		try {
			zipfile = new ZipFile(archiveFilePath);
			final ZipEntry zipEntry = zipfile.getEntry("assets/channel.ini");
			if (null != zipEntry) {
				is = zipfile.getInputStream(zipEntry);
				if (null != is) {
					baos = new ByteArrayOutputStream();
					final byte[] bufCH = new byte[128];
					// A single read of at most 128 bytes is taken, so only the start of
					// channel.ini is considered.
					final int bytesReadCH = is.read(bufCH);
					baos.write(bufCH, 0, bytesReadCH);
					final String str = baos.toString("UTF-8");
					// For "channel=abc" the split gives ["channel","abc"] and "abc" is returned;
					// for "a=b=c" only "b" is returned.
					final String strs[] = str.split("=");
					if (strs.length >= 2) {
						channel = strs[1];
						return channel;
					}
					// 没有"="时返回整段内容
					return str;
				}

			}

		} catch (final Exception e2) {
		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (final Exception e) {
				}
			}
			if (null != baos) {
				try {
					baos.close();
				} catch (final Exception e) {
				}
			}
			if (null != zipfile) {
				try {
					zipfile.close();
				} catch (final Exception e2) {
				}
			}
		}
		return channel;
	}

	private static Context getPackageContext(final String pkgName) {
		try {
			// With CONTEXT_IGNORE_SECURITY, the context can load the other package's code; any
			// failure, such as an unknown package, returns null.
			return TbsServiceProxy.getInstance().getAppContext().createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);
		} catch (final Exception e) {
		}
		return null;
	}

}
