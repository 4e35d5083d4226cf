/*
 * Runnable that sets the engine password to the given value; an engine error goes to the manager's
 * errorHandler instead of being thrown.
 */
package vue.exam.core;

import com.inzoom.comjni.ComJniException;

class PasswordTask implements Runnable{

	final CryptoFileManager manager;
	final String password;
	
	PasswordTask(CryptoFileManager manager, String password){
		this.manager = manager;
		this.password = password;
	}

	@Override
	public void run(){
		try{
			manager.engine.setPassword(password);
				
		} catch(ComJniException e){
        manager.errorHandler.handleError(e);
    
		}
	}
}
