/*
 * Reads and writes whole byte arrays in app-private files named by a URI's last path segment. A
 * URI ending in news.json maps to the file news.json, and URIs that share that segment share one
 * file.
 */
package me.zentalix.datamanager;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class StorageController {

	/**
	 * Overwrites any existing file. Returns false on any exception, and true once the bytes are
	 * written and the stream closed.
	 */
	public static boolean SaveFileToStorage(Context context, byte[] data, Uri uri)
	{
		FileOutputStream fos;
		try {
			fos = context.openFileOutput(uri.getLastPathSegment(), Context.MODE_PRIVATE);
			fos.write(data);
			fos.close();
		} catch (Exception e) {
			return false;
		} 
		
		return true;
	}
	
	/**
	 * Returns null if the file is missing or a read fails, and otherwise the full contents, read
	 * in 1024-byte chunks. An empty file gives an empty array.
	 */
	public static byte[] ReadFileFromStorage(Context context, Uri uri)
	{
		FileInputStream fis;
		try {
			fis = context.openFileInput(uri.getLastPathSegment());
		} catch (FileNotFoundException e1) {
			return null;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		try {
			for (int readNum; (readNum = fis.read(buf)) > 0;) {
			   bos.write(buf, 0, readNum);
			}
		} catch (IOException e) {
			return null;
		} finally {
			try {
				fis.close();
			} catch (IOException e) {
			}
		}
		byte[] bytes = bos.toByteArray();
		try {
			bos.flush();
		} catch (IOException e) {
		}

		return bytes;
	}
}
