/*
 * Wraps a named MIDP RecordStore that holds a fixed number of records. Each record starts with a
 * flag byte, 0 for empty and non-zero for saved, followed by the payload. Every action goes
 * through doOp, which opens the store on first use and keeps it open until closeStore; most public
 * methods close it again once they finish. setRecordID picks the current record by a zero-based
 * number.
 */
package MIDENIA.cwabase2d;

import java.io.ByteArrayOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * RMS数据封装类
 */
public class CWARms {

	/** 操作类型 */
	private static final int CWA_GET_MSG = 0;
	private static final int CWA_ADD = 1;
	private static final int CWA_REMOVE = 2;
	private static final int CWA_READ = 3;
	private static final int CWA_SET = 4;
	private static final int CWA_CLOSE = 6;
	private static final int CWA_DELETE = 7;

	private String name;

	private RecordStore store;

	private int numRecords;

	/**
	 * RMS record ids start at 1, so the default points at the first record.
	 */
	private int recordId = 1;

	/**
	 * 功能：RMS封装类（记录数不符时重建仓库）
	 */
	public CWARms(String name,int countSize) {
		this.name = name;
		// An empty store gets countSize placeholder records; a store with a different count is
		// deleted and rebuilt, which throws away every saved record.
		if (countRecords() == 0) {
			initRecords(countSize);
		} else if (countRecords() != countSize) {
			delete();
			initRecords(countSize);
		}
		closeStore();
	}

	/**
	 * 处理RMS记录表
	 */
	private void initRecords(int countSize) {
		try {
			// The placeholder is a single 0 flag byte, which means empty; errors while adding are
			// ignored.
			byte[] data = new byte[]{0};
			int offset = 0;
			int dataLength = data.length;
			for (int i = 0; i < countSize; i++) {
				doOp(recordId, data, offset, dataLength, CWA_ADD);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 设置记录ID
	 */
	public void setRecordID(int id) {
		// Converts a zero-based number to an RMS id: setRecordID(2) selects record 3.
		recordId = id + 1;
	}

	/**
	 * 获取记录总数
	 */
	private int countRecords() {
		doOp(recordId, null, 0, 0, CWA_GET_MSG);
		return numRecords;
	}

	/**
	 * 清除当前
	 */
	public void removeRecord() {
		// The record is overwritten with an empty flag rather than deleted, so the record count
		// stays at countSize.
		putRecord(new byte[]{0},0,1);
		closeStore();
	}

	/**
	 * 写入当前记录
	 */
	private void putRecord(byte[] data, int offset, int dataLength) {
		doOp(recordId, data, offset, dataLength, CWA_SET);
	}

	/**
	 * 获取数据
	 */
	private byte[] readRecord(int recordIndex) {
		byte[] readData = doOp(recordIndex, null, 0, 0, CWA_READ);
		closeStore();
		return readData;
	}

	/**
	 * 获取数据（简化记录ID处理）
	 */
	public byte[] getRecords() {
		byte[] readData = doOp(recordId, null, 0, 0, CWA_READ);
		// Removes the flag byte, so a placeholder record comes back as an empty array.
		byte[] resultRecords = new byte[readData.length -1];
		System.arraycopy(readData, 1, resultRecords, 0, resultRecords.length);
		closeStore();
		return resultRecords;
	}

	/**
	 * 获取数据（简化记录ID处理）
	 */
	public byte[] getRecords(int exRecordID) {
		byte[] readData = doOp(exRecordID + 1, null, 0, 0, CWA_READ);
		byte[] resultRecords = new byte[readData.length -1];
		System.arraycopy(readData, 1, resultRecords, 0, resultRecords.length);
		closeStore();
		return resultRecords;
	}

	/**
	 * 保存游戏数据动作
	 */
	public void save(ByteArrayOutputStream bos) {
		byte[] srcData = bos.toByteArray();
		byte[] data = new byte[srcData.length + 1];
		System.arraycopy(srcData, 0, data, 1, srcData.length);
		int offset = 0;
		// The flag 1 marks the record as saved, and the payload is shifted one byte to make room
		// for it.
		data[0] = 1;
		int dataLength = data.length;
		putRecord(data, offset, dataLength);
		closeStore();
	}

	/**
	 * 判断RMS有效
	 */
	public boolean haveRecord(int exRecordID) {
		byte[] readData = readRecord(exRecordID + 1);
		// readRecord closes the store itself after reading.
		if (readData[0] != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断RMS有效
	 */
	public boolean haveRecord() {
		byte[] readData = readRecord(recordId);
		if (readData[0] != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 仓库的关闭
	 */
	private void closeStore() {
		doOp(0, null, 0, 0, CWA_CLOSE);
	}

	/**
	 * 删除记录仓库
	 * */
	public void delete() {
		doOp(0, null, 0, 0, CWA_DELETE);
	}

	/**
	 * RMS数据操作（合并读、写、删、关闭等操作）
	 */
	private byte[] doOp(int recordID, byte[] data, int offset, int dataLength, int opType) {
		try {
			// Close and delete are handled before the open below, so neither of them creates the
			// store.
			if (opType == CWA_CLOSE || opType == CWA_DELETE) {
				if (store != null) {
					store.closeRecordStore();
					store = null;
				}
				if (opType == CWA_DELETE) {
					RecordStore.deleteRecordStore(name);
				}
				return null;
			}
			if (store == null) {
				store = RecordStore.openRecordStore(name, true);
			}
			switch (opType) {
				case CWA_GET_MSG:
					numRecords = store.getNumRecords();
					return null;
				case CWA_ADD:
					store.addRecord(data, offset, dataLength);
					return null;
				case CWA_REMOVE:
					store.deleteRecord(recordID);
					return null;
				case CWA_READ:
					return store.getRecord(recordID);
				case CWA_SET:
					store.setRecord(recordID, data, offset, dataLength);
					return null;
				default:
					return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failed write reaches the caller, so lost data never passes for saved.
			if (opType == CWA_SET) {
				throw new RuntimeException(e.toString());
			}
			return null;
		}
	}
}
