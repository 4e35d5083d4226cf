/*
 * Runnable that removes the engine password when resources is set, then calls release; engine
 * errors go to the manager's errorHandler.
 */
package vue.exam.core;

import com.inzoom.comjni.ComJniException;

class ReleaseTask implements Runnable{

	final CryptoFileManager manager;

	ReleaseTask(CryptoFileManager manager){
		this.manager = manager;
	}
	@Override
	public void run() {
      boolean eventFlag = CryptoFileManager.flag;
  try {
		 
        if (manager.resources != null) {
          manager.engine.removePassword();
        }
          
		   // release returns a count, and it is called again while that count stays above zero.
		   int releaseCnt = manager.engine.release();
       while ((releaseCnt > 0) && !eventFlag) {
          releaseCnt = manager.engine.release();
          if(eventFlag) break;
      }  
      
   } 
		catch (ComJniException e)  {
       manager.errorHandler.handleError(e);
   
	  }
  }
}
