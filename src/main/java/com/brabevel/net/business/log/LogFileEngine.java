/*
 * Keeps an append-only log as numbered files named savePath, prefix, an underscore, an index and
 * .dat. The start index marks the oldest kept file and end marks the file being written; both are
 * persisted through SharedPrefsStore under savePath, a slash, the prefix and start or end.
 * writeData appends newline-ended records and moves to the next file once the current one reaches
 * maxFileSize, and fileIncreament deletes the oldest file when more than maxActiviyFile would be
 * kept. The read methods return the oldest file's lines, skipping the tag line that a FileTagger
 * writes at the top of each new file, and getLogFileEngine reloads the indexes and keeps one
 * engine per directory and prefix in a static map.
 */
package com.brabevel.net.business.log;

import android.text.TextUtils;

import com.brabevel.karaoke.storage.impl.SharedPrefsStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class LogFileEngine {

	/** 日志保存路径 */
	private String savePath;
	/** 日志文件名称前缀 */
	private String name_pre;
	/** 单个文件的最大字节数 */
	private int maxFileSize = 20 * 1000;

	private int maxFileLines = 20;

	/**
	 * Upper bound on kept files; fileIncreament enforces it.
	 */
	private int maxActiviyFile = 100;

	/**
	 * Indexes of the oldest kept file and of the file being written; they stay null until check or
	 * getLogFileEngine sets them.
	 */
	private AtomicInteger start;
	private AtomicInteger end;
	/**
	 * Registry keyed by directory plus prefix, filled by getLogFileEngine.
	 */
	public static ConcurrentHashMap<String, LogFileEngine> logFileEngines = new ConcurrentHashMap<String, LogFileEngine>();

	/**
	 * Supplies the first line of each new file; when one is set, the read methods treat every
	 * file's first line as that tag and skip it.
	 */
	interface FileTagger {
		String getNewFileTag();
	}

	/** 新建文件首行标签 */
	private FileTagger fileTagger;

	public LogFileEngine(String savePath, String name_pre) {
		this.savePath = savePath;
		this.name_pre = name_pre;
	}

	private void init(int maxFileSize, int maxActiviyFile) {
		this.maxFileSize = maxFileSize;
		this.maxActiviyFile = maxActiviyFile;
	}

	/**
	 * Fallback when no stored indexes were loaded: an end of -1 means no file yet, and
	 * getCurrentWriteFile turns it into 0.
	 */
	private void check() {
		if (end == null) {
			end = new AtomicInteger(-1);
		}
		if (start == null) {
			start = new AtomicInteger(0);
		}
	}

	/**
	 * Example with a limit of 100: start 0 and end 99 become end 100, the difference reaches 100,
	 * and file 0 is deleted, moving start to 1 so that 100 files remain.
	 */
	private void fileIncreament() {
		check();
		end.incrementAndGet();
		if ((end.get() - start.get() >= maxActiviyFile)) {
			deleteiInvalidExFile("");
		}
		SharedPrefsStore.getInstance().setInt(
				(savePath + "/" + name_pre + "end"), end.get());
	}

	/**
	 * 写入数据的流程
	 * 
	 * @param datas
	 */
	public int writeData(String[] datas) {
		// Skips empty entries and ends each kept one with a newline; when all are empty the joined
		// string is empty and the call returns 0.
		StringBuilder dataBuilder = new StringBuilder();
		for (String data : datas) {
			if (TextUtils.isEmpty(data)) {
				continue;
			}
			dataBuilder.append(data);
			if (!data.endsWith("\n")) {
				dataBuilder.append("\n");
			}
		}
		return writeData(dataBuilder.toString());
	}

	/**
	 * Returns 0 after a write that leaves the file at or under maxFileSize, 1 after one that takes
	 * it past, and -1 when no file opens or after repeated failures.
	 */
	public synchronized int writeData(String data) {
		if (TextUtils.isEmpty(data)) {
			return 0;
		}
		if (!data.endsWith("\n")) {
			data += "\n";
		}
		creatDir();
		// The check below returns -1 once i is 0 before the decrement, so at most four passes run,
		// and a pass that only rolls to the next file uses one of them.
		int i = 3;
		while (true) {
			RandomAccessFile randomAccessFile = getCurrentWriteFile();
			if (randomAccessFile == null) {
				return -1;
			}
			try {
				int randomFileLen = (int) randomAccessFile.length();

				// Example with the default maxFileSize of 20000: at 19950 bytes a 100-byte record
				// is still written and 1 is returned; the next call sees 20050 and first rolls to
				// a new file, so a file can exceed the limit by one record.
				if (randomFileLen >= maxFileSize) {
					// 当前文件已满，换下一个文件后重试
					fileIncreament();
				} else {
					try {
						randomAccessFile.seek(randomFileLen);
						randomAccessFile.write(data.getBytes());
						// Adds the written byte count, so the total matches the file length.
						randomFileLen = randomFileLen + data.getBytes().length;
						if (randomFileLen > maxFileSize) {
							return 1;
						}
						return 0;
					} catch (Exception e) {
						// 写入失败，关闭后重试
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Also runs on the returns above, so every opened handle is closed before the
				// method leaves.
				try {
					randomAccessFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (i-- <= 0) {
				return -1;
			}
		}
	}

	/**
	 * Returns a handle on the file at index end, creating it with the tag line when it is missing,
	 * or null when it cannot be opened; it also stores end on every call.
	 */
	private RandomAccessFile getCurrentWriteFile() {
		check();
		end.compareAndSet(-1, 0);
		String filename = savePath + name_pre + "_" + end + ".dat";
		SharedPrefsStore.getInstance().setInt(
				(savePath + "/" + name_pre + "end"), end.get());
		File file = new File(filename);
		if (!file.exists()) {
			RandomAccessFile randomAccessFile = null;
			// When start and end are equal and that file is gone, both reset to 0 and writing
			// restarts at _0.dat; for example, start and end 5 with _5.dat missing go back to 0.
			if (start.get() == end.get()) {
				start.set(0);
				end.set(0);
				file = new File(savePath + name_pre + "_" + end + ".dat");
				SharedPrefsStore.getInstance().setInt(
						(savePath + "/" + name_pre + "end"), end.get());
				SharedPrefsStore.getInstance().setInt(
						(savePath + "/" + name_pre + "start"), start.get());
			}
			String firstLine = null;
			try {
				file.createNewFile();
				if (fileTagger != null) {
					firstLine = fileTagger.getNewFileTag() + "\n";
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				// Mode rwd writes each content update to storage synchronously; the tag line
				// written here counts toward the file length that writeData checks.
				randomAccessFile = new RandomAccessFile(file, "rwd");
				if (firstLine != null) {
					try {
						randomAccessFile.write(firstLine.getBytes());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			}
			return randomAccessFile;
		}
		try {
			return new RandomAccessFile(file, "rwd");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}

	}

	private void close() {

	}

	/**
	 * 创建日志上传目录
	 */
	private void creatDir() {
		// Creates the shared upload directory rather than savePath; mkdir makes only the last path
		// element, so its parent must already exist.
		File file = new File(InfoReportUtils.UP_LOG_FILE_DIR);
		boolean exist = file.exists();
		if (!exist) {
			file.mkdir();
		}
	}

	/**
	 * 删除指定的日志文件，未指定时删除最老的日志文件
	 */
	public synchronized boolean deleteiInvalidExFile(String filePath) {
		check();
		// A negative start is treated as nothing to delete.
		if (start.get() < 0) {
			return true;
		}
		if (TextUtils.isEmpty(filePath)) {
			filePath = savePath + name_pre + "_" + start + ".dat";
		}
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
		// start advances even when a path is given, so every call drops the oldest index from the
		// window.
		start.incrementAndGet();
		// Example: with start and end both 3, file 3 is deleted, start becomes 4 and passes end,
		// and both reset to 0.
		if (start.get() > end.get()) {
			start.set(0);
			end.set(0);
		}
		SharedPrefsStore.getInstance().setInt(
				(savePath + "/" + name_pre + "start"), start.get());
		SharedPrefsStore.getInstance().setInt(
				(savePath + "/" + name_pre + "end"), end.get());
		return true;
	}

	/**
	 * 获取当前已写入日志文件的个数
	 */
	public int getActivityFileNumber() {
		check();
		// Example: start 2 and end 5 give 4; the defaults from check give 0.
		return end.get() - start.get() + 1;
	}

	/**
	 * 获取日志目录中最老的日志文件 有标签时跳过第一行
	 */
	public synchronized String getFileContent() {
		check();
		// When the oldest file is also the one being written, end moves on so that later writes
		// start a new file and this one stays whole; for example, start and end 4 become end 5 and
		// _4.dat is read. The next getCurrentWriteFile stores the new end.
		if (start.get() >= end.get()) {
			end.incrementAndGet();
		}
		String filename = savePath + name_pre + "_" + start.get() + ".dat";
		File file = new File(filename);
		if (file.exists()) {
			RandomAccessFile randomAccessFile = null;
			try {
				randomAccessFile = new RandomAccessFile(file, "rw");
				StringBuilder builder = new StringBuilder();
				String line = null;
				int i = 0;
				do {
					line = randomAccessFile.readLine();
					// With a tagger, the first line is skipped as the tag; the other lines are
					// joined with no separator and empty lines are dropped, so the records come
					// back as one string.
					if (fileTagger != null && i == 0) {
						i++;
					} else {
						if (!TextUtils.isEmpty(line)) {
							builder.append(line);
						}
					}
				} while (line != null);
				return builder.toString();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (randomAccessFile != null) {
					try {
						randomAccessFile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return "";
	}

	/**
	 * Reads only the first line of the oldest file, after moving end the same way getFileContent
	 * does.
	 */
	public synchronized String getFileTag() {
		if (fileTagger == null) {
			return "";
		}
		check();
		if (start.get() >= end.get()) {
			end.incrementAndGet();
		}
		String filename = savePath + name_pre + "_" + start.get() + ".dat";
		File file = new File(filename);
		if (file.exists()) {
			RandomAccessFile randomAccessFile = null;
			try {
				randomAccessFile = new RandomAccessFile(file, "rw");
				String firstLine = "";
				// An empty file makes readLine return null, so this returns an empty tag.
				String line = randomAccessFile.readLine();
				if (line != null) {
					firstLine += line;
				}
				return firstLine;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (randomAccessFile != null) {
					try {
						randomAccessFile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return "";
	}

	/**
	 * Reads any path the way getFileContent reads the oldest file, but leaves start and end
	 * unchanged.
	 */
	public synchronized String getFilePathContent(String filePath) {
		check();
		File file = new File(filePath);
		if (file.exists()) {
			RandomAccessFile randomAccessFile = null;
			try {
				randomAccessFile = new RandomAccessFile(file, "rw");
				StringBuilder builder = new StringBuilder();
				String line = null;
				int i = 0;
				do {
					line = randomAccessFile.readLine();
					if (fileTagger != null && i == 0) {
						i++;
					} else {
						if (!TextUtils.isEmpty(line)) {
							builder.append(line);
						}
					}
				} while (line != null);
				return builder.toString();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (randomAccessFile != null) {
					try {
						randomAccessFile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return "";
	}

	public LinkedList<String> getFilePath(String baseDir) {
		LinkedList<String> files = new LinkedList<String>();
		// listFiles gives null when the directory is missing or unreadable, which yields an empty
		// list; subdirectories are listed as well.
		File[] fs = new File(baseDir).listFiles();
		if (fs != null) {
			for (File file : fs) {
				String filePath = file.getAbsolutePath();
				files.add(filePath);
			}
		}
		return files;
	}

	/**
	 * 获取LogfileEngine 每个路径对应一个LogfileEngine
	 * 
	 * @param baseDir
	 * @param name
	 * @return
	 */
	public LogFileEngine getLogFileEngine(String baseDir, String name,
			int maxFileSize, int maxActivityFile) {
		// The counters are loaded into this engine, which the callers keep writing through, and
		// into a new engine when its registry entry is created.
		start = new AtomicInteger(SharedPrefsStore.getInstance().getInt2(
				(baseDir + "/" + name + "start"), 0));
		end = new AtomicInteger(SharedPrefsStore.getInstance().getInt2(
				(baseDir + "/" + name + "end"), 0));
		// The indexes above are already loaded into this engine even when the method returns null
		// for an empty directory or name.
		if (TextUtils.isEmpty(baseDir) || TextUtils.isEmpty(name)) {
			return null;
		}
		if (!baseDir.endsWith("/")) {
			baseDir += "/";
		}
		// An existing entry is returned as it is, without the new limits; a new entry gets the
		// stored indexes and the limits but no file tagger.
		LogFileEngine target = logFileEngines.get(baseDir + name);
		if (target == null) {
			synchronized (LogFileEngine.class) {
				target = logFileEngines.get(baseDir + name);
				if (target == null) {
					target = new LogFileEngine(baseDir, name);
					target.start = new AtomicInteger(SharedPrefsStore.getInstance().getInt2(
							(baseDir + "/" + name + "start"), 0));
					target.end = new AtomicInteger(SharedPrefsStore.getInstance().getInt2(
							(baseDir + "/" + name + "end"), 0));
					logFileEngines.put(baseDir + name, target);
					target.init(maxFileSize, maxActivityFile);
				}
			}
		}
		return target;
	}

	public void setFileTagger(FileTagger fileTagger) {
		this.fileTagger = fileTagger;
	}

	public void setMaxActiviyFile(int maxActiviyFile) {
		this.maxActiviyFile = maxActiviyFile;
	}

	public void setMaxFileLines(int maxFileLines) {
		this.maxFileLines = maxFileLines;
	}

	public void setMaxFileSize(int maxFileSize) {
		this.maxFileSize = maxFileSize;
	}

	public void setName_pre(String name_pre) {
		this.name_pre = name_pre;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

}
