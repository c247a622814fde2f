package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * String values kept in RMS, one record store a key
 */
public final class Preferences {

	// The value saved under key, or "" when there is none
	public static String load(String key) {
		String value = "";
		try {
			RecordStore store = RecordStore.openRecordStore(key, true);
			if (store.getNumRecords() > 0) {
				value = new String(store.getRecord(1));
			}
			store.closeRecordStore();
		} catch (RecordStoreException e) {
		}
		return value;
	}

	public static void save(String key, String value) {
		try {
			RecordStore store = RecordStore.openRecordStore(key, true);
			byte[] data = value.getBytes();
			if (store.getNumRecords() > 0) {
				store.setRecord(1, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (RecordStoreException e) {
		}
	}
}
