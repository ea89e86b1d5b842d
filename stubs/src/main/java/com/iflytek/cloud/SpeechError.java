/*
 * Stand-in for the iFlytek speech cloud SDK: an error of the speech service.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
	public SpeechError(int errorCode, String message) {
		super(message + " (" + errorCode + ")");
	}
}
