/*
 * Keeps up to 200 cached payloads as files in one directory on the device, with an
 * insertion-ordered map from each key's hashCode to its file name. The three public Write
 * overloads all go through write, which saves bytes, a Bitmap or a stream under path plus that
 * name and records the entry only if the save succeeds. Read_ToBitmap and Read_ToBytes look the
 * name up in the same map and read the file back. SetCachePath must be called before any read or
 * write, because every file path is path concatenated with the name. The map is written out and
 * read back through Externalizable so the index can be restored.
 */
package com.fenvatix.kindergartenteacher.net.datacache;

import android.graphics.Bitmap;

import com.fenvatix.kindergartenteacher.utils.FileTools;

import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.LinkedHashMap;
import java.util.Map;

//缓存文件在手机存储设备上
public class FileCache implements Externalizable {

	//最多保存200个文件在本地文件系统
	private final int maxsize = 200;
	/**
	 * Type codes that each Write overload hands to write to pick which FileTools.writeFile variant
	 * runs.
	 */
	private final int TYPE_BYTE = 10;
	private final int TYPE_BITMAP = 20;
	private final int TYPE_STREAM = 30;
	// 数据的转换存储都是 相对于 path
	private LinkedHashMap<Integer, String> mMap = null;
	/**
	 * Directory prefix for every cache file; names are appended with no separator, so it needs the
	 * trailing slash that TestPath checks for.
	 */
	private String path;
	 
	public FileCache() {
		init();

	}

	//这个path是文件夹的绝对路径, 必须以 / 结尾
	public static void TestPath(String Directorypath) {

		if (Directorypath == null || Directorypath.trim().equals("")) {
			throw new IllegalArgumentException("FileCache GetInstance() 无效 文件夹路径");
		} else {
			File f = new File(Directorypath);
			if (!f.isAbsolute()) {
				throw new IllegalArgumentException(" FileCache GetInstance() 无效 文件夹路径");
			}
			// Without the slash, "/data/cache" plus "97dtd" would give "/data/cache97dtd", a file
			// beside the directory instead of inside it.
			if (!Directorypath.endsWith("/")) {
				throw new IllegalArgumentException(" FileCache GetInstance() 文件夹结尾应该以/");
			}
		}

	}

	private void init(){
		// No access-order flag is set, so the eldest entry is the key written longest ago, not the
		// one read longest ago; reads never change the order.
		mMap = new LinkedHashMap<Integer, String>() {
			@Override
			protected boolean removeEldestEntry(Map.Entry<Integer, String> eldest) {
				// 超过上限时删除最早的缓存文件
				boolean isRemove = size() > maxsize;
				if (isRemove) {
					if (eldest != null) {
						FileTools file = FileTools.GetInstance();
						String pathkey = eldest.getValue();
						// An entry with no file name is kept, and returning false leaves the map
						// above its limit.
						if (pathkey == null) {
							return false;
						}
						String filePath = path + pathkey;
						file.removeFile(filePath);
						mMap.remove(eldest.getKey());
					}
				}

				return isRemove;
			}
		} ;

	}


	public void SetCachePath(String path) {
		this.path = path;

	}

	//将一个输入流写入文件作为缓存
	public boolean Write(String key,InputStream stream){
		return write(key, stream, TYPE_STREAM);
	}


	// 将一个bitmap文件写入缓存
	public boolean Write(String key, Bitmap data) {
		return write(key, data, TYPE_BITMAP);
	}

	// 将一个byte文件 写入缓存
		public boolean Write(String key, byte[] data) {
			return write(key, data, TYPE_BYTE);
		}

	private boolean write(String key, Object data, int type) {
		boolean flag = false;
		if (key == null || data == null) {
			return flag;
		}
		// Example: key "a" has hashCode 97, giving file name "97dtd"; any two keys with an equal
		// hashCode share one file and one map entry.
		int hashCode = key.hashCode();
		String pathkey = hashCode + "dtd"; // 作为名字来用
		Integer value = new Integer(hashCode);
		FileTools file = FileTools.GetInstance();
		String filePath = path + pathkey; // 文件存放的绝对路径

		// Rewriting a key deletes its old file and entry first, so the put below moves it to the
		// newest end of the order.
		if (mMap.containsKey(value)) {

			file.removeFile(filePath);
			mMap.remove(value); // 移除旧项, 重新 put 后排到链表末尾
		}
		// 存放的文件等于文件路径+文件名
		boolean saveok = false; // 保存文件到磁盘
		switch (type) {
		case TYPE_BYTE:
			saveok = file.writeFile(filePath, (byte[]) data);
			break;
		case TYPE_BITMAP:
			saveok = file.writeFile(filePath, (Bitmap) data,
					100);
			break;
		case TYPE_STREAM:
			saveok = file.writeFile(filePath, (InputStream) data);
		default:
			break;
		}
		// If the save fails the key stays absent, so later reads return null rather than the old
		// data.
		if (saveok) {
			mMap.put(value, pathkey); // 以 key 的 hashCode 作为 id 然后以 id 找对应的文件
			flag = true;
		}
		return flag;
	}



// 如果缓存命中 允许返回，则根据id 查找 本地 文件系统中 的文件 ，然后转为 Bitmap
	public Bitmap Read_ToBitmap(String key, boolean thunbnail, int widhtWish,
			boolean needOriginal) {

		if (key == null || mMap == null) {
			return null;
		}
		int hashCode = key.hashCode();

		// Only keys recorded in the map are read; a file on disk with no entry counts as a miss.
		String pathkey = mMap.get(new Integer(hashCode));
		Bitmap bitmap = null;
		if (pathkey != null) {
			String filePath = path + pathkey;
			// The same widhtWish value is passed for both of the two size arguments.
			bitmap = FileTools.readFileToBitmap(filePath, thunbnail, widhtWish,
					widhtWish, needOriginal);
		}
		return bitmap;
	}

	// 如果缓存命中 允许返回，则根据id 查找 本地 文件系统中 的文件 ，然后转为 byte 数组
		public byte[] Read_ToBytes(String key) {

			if (key == null || mMap == null) {
				return null;
			}
			int hashCode = key.hashCode();

			String pathkey = mMap.get(new Integer(hashCode));
			byte[] buffer = null;
			if (pathkey != null) {
				String filePath = path + pathkey;
				FileTools file = FileTools.GetInstance();
				buffer = file.readFileTobyteArray(filePath);
			}
			return buffer;
		}
		
	public void removeAll() {

		if (mMap != null) {
			FileTools file = FileTools.GetInstance();
			// Deletes the files under path through FileTools before dropping every entry.
			file.removeFiles(path);
			mMap.clear();
		}
	}

	// 检查文件缓存是否为空
	public boolean isEmpty() {

		boolean flag = true;
		flag = mMap == null || mMap.isEmpty();
		return flag;
	}


	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		path = (String)in.readObject();
		// Fields are read in the exact order writeExternal writes them: path, the entry count as
		// an Integer, then that many key and name pairs.
		int size = (Integer)in.readObject();
		// A new map is built before filling, so entries held before the read are dropped; entries
		// still pass through the 200-entry limit as they are put.
		init();
		if(size >=1){
			for (int i = 0; i < size; i++) {
				mMap.put((Integer)in.readObject(), (String)in.readObject());
			}
		}
		 
		
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		 out.writeObject(path);
		 out.writeObject(new Integer(mMap.size()));
		 
		 if(!mMap.isEmpty()){
			 new LinkedHashMap<Integer, String>();
			 // keySet iterates in insertion order, so after readExternal the same entry is still
			 // the first to be evicted.
			 for (Integer key :  mMap.keySet()) {
				 out.writeObject(key);
				 out.writeObject(mMap.get(key));
			 }

		 }
		
	}

}
