/*
 * Runnable that asks the manager's engine to encrypt one file into another by absolute path,
 * passing 1 as the overwrite argument; an engine failure goes to the manager's errorHandler
 * instead of the caller.
 */
package vue.exam.core;

import com.inzoom.comjni.ComJniException;

class EncryptTask implements Runnable{

	final CryptoFileManager manager;
	final String inFileName;
	final String outFileName; 
	final String encryptionKey;

	EncryptTask(CryptoFileManager manager, String inFileName, String outFileName, String encryptionKey){
		this.manager = manager;
		this.inFileName = inFileName;
		this.outFileName = outFileName;
		this.encryptionKey = encryptionKey;
	}
	
	@Override
	  public void run() {
  try{
			int overWrite = 1;
			manager.engine.encrypt(inFileName, outFileName, encryptionKey, overWrite);
  }
	  catch(ComJniException e){
		manager.errorHandler.handleError(e);
	    
  }
}
}
