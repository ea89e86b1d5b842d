/*
 * Carries the outcome of an operation as a success flag plus an optional message, built through
 * three static factories or changed through setters.
 */
package com.telrelix.arpg.domain.runtime;

public class StatusMessage {
	
	protected boolean successFlag;
	
	protected String message;
	
	/**
	 * Builds a failure that carries a message.
	 */
	public static StatusMessage ofMessage(String message){
		StatusMessage m=new StatusMessage();
		m.successFlag=false;
		m.message=message;
		return m;
	}
	
	/**
	 * Success carries a null message.
	 */
	public static StatusMessage success(){
		StatusMessage m=new StatusMessage();
		m.successFlag=true;
		return m;
	}
	
	public static StatusMessage failure(){
		StatusMessage m=new StatusMessage();
		m.successFlag=false;
		return m;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setSuccessFlag(boolean successFlag) {
		this.successFlag = successFlag;
	}
	
	public boolean isSuccessFlag() {
		return successFlag;
	}
	
	public String getMessage() {
		return message;
	}
	

}
