/*
 * Runnable that creates the EncryptionEngine on whichever thread runs it and stores it in the
 * manager. When a ResourceContainer is set, it reads a property named by this class's masked TEXTS
 * and sets that value as the engine password.
 */
package vue.exam.core;

import com.inzoom.comjni.ComJniException;
import com.vue.PearsonEncryptionLib.EncryptionEngine;

class InitTask implements Runnable{

  final CryptoFileManager manager;

	InitTask(CryptoFileManager manager){
		this.manager = manager;
		
	}

	
	@Override
	public void run(){
		try{
			// The engine is assigned before the property lookup, so the manager counts as ready
			// even if setting the password then fails.
			manager.engine = new EncryptionEngine();
			if(manager.resources != null){
				String propertyValue = manager.resources.getPropertyResource(TEXTS[0], TEXTS[1]);
				manager.engine.setPassword(propertyValue);
			}
		} 
		catch (ComJniException e){
       manager.errorHandler.handleError(e);
		}
		
	}
	
	 // Property lookup texts are stored masked and unmasked once when the class loads.
	 private static final String[] TEXTS = {
	   unmask(""), unmask("")
	 };

	 /**
	  * Uses the same XOR scheme as CryptoFileManager, with its own five keys chosen by index
	  * modulo 5.
	  */
	 private static String unmask(String masked) {
	   char[] chars = masked.toCharArray();
	   for (int index = 0; index < chars.length; index++) {
	     int key;
	     switch (index % 5) {
	     case 0:
	       key = 13;
	       break;
	     case 1:
	       key = 88;
	       break;
	     case 2:
	       key = 18;
	       break;
	     case 3:
	       key = 103;
	       break;
	     default:
	       key = 91;
	       break;
	     }
	     chars[index] = (char) (chars[index] ^ key);
	   }
	   return new String(chars).intern();
	 }
	}
