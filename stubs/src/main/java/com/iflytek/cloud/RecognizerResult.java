/*
 * Stand-in for the iFlytek speech cloud SDK: one recognition result, JSON {"ws":[{"cw":[{"w":word}]}]}.
 * The stand-in recognizer has no service, so it makes no result.
 */
package com.iflytek.cloud;

public class RecognizerResult {
	/** The result's JSON text; no result is ever made here, so there is none. */
	public String getResultString() {
		return null;
	}
}
