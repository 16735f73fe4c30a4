// Stand-in for Easemob's EaseMobException (cloud chat service, not served).
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	public EaseMobException(String message) {
		super(message);
	}
}
