/*
 * Runnable that asks the engine whether a file is encrypted and writes the answer to slot 0 of the
 * caller's array; on an engine error that slot keeps its value and the error goes to errorHandler.
 */
package vue.exam.core;

import com.inzoom.comjni.ComJniException;

class EncryptedCheckTask implements Runnable {
  final CryptoFileManager manager;

  final boolean[] result;
	final String inFileName;

	EncryptedCheckTask(CryptoFileManager manager, boolean[] result, String inFileName){
		this.manager = manager;
		this.result = result;
		this.inFileName = inFileName;
	}

	@Override
	public void run(){
	 try {
       result[0] = manager.engine.getIsEncrypted(inFileName);
  } 
	 catch (ComJniException e){
        manager.errorHandler.handleError(e);
  }
}
}
