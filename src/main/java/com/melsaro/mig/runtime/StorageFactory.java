package com.melsaro.mig.runtime;

/**
 * Class that provides factory for getting message storage.
 *
 */
public final class StorageFactory {
	
	private StorageFactory() {
	
	
	}
	
	
    /**
     * Creates a storage object.
     * @return Type that implements storage object.
     */
	public static Storage getStorage() {
	
		// Always the shared FileStorage singleton; callers get the same object until storeMessages
		// clears it.
		return FileStorage.getInstance();
	}
	
}
