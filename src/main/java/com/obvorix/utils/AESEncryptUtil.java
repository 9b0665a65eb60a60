/*
 * Encrypts a string with AES256JNCryptor in an AsyncManager background task, using the password
 * stored under "aesKey" in PreferenceUtil. The resulting map goes to the handler through the
 * task's callback, and the BackgroundTask that AsyncManager created is returned.
 */
package com.obvorix.utils;

import android.util.Base64;

import com.desmond.asyncmanager.AsyncManager;
import com.desmond.asyncmanager.BackgroundTask;
import com.desmond.asyncmanager.TaskRunnable;

import java.util.HashMap;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.JNCryptor;

public class AESEncryptUtil {
	static public interface EncryptHandler {
		public void encryptDone( HashMap result );
	}
	static public BackgroundTask encrypt( final String content, final EncryptHandler handler ) {
		BackgroundTask backgroundTask = AsyncManager.runBackgroundTask(
			new TaskRunnable<Void, HashMap, Void>() {
			@Override
			public HashMap doLongOperation( Void param ) {
				@SuppressWarnings("deprecation")
				JNCryptor cryptor = new AES256JNCryptor();
				HashMap<String, Object> result = new HashMap<String, Object>();
				try {
					// The ciphertext is Base64-encoded under "params"; if encryption throws, the
					// handler gets an empty map.
					result.put("params", Base64.encodeToString(cryptor.encryptData(content.getBytes(), PreferenceUtil.getString("aesKey").toCharArray()), Base64.DEFAULT ));
				} catch ( Exception e ) {
					e.printStackTrace();
				}
				return result;
			}
			
			@Override
			public void callback( HashMap result ) {
				handler.encryptDone(result);
			}
		});
		
		return backgroundTask;
	}
}
