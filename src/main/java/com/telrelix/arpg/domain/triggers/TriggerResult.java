/*
 * Success-or-failure result for NPC trigger and refresh config checks, built through static
 * factories that set the inherited successFlag and, for the WithMessage variants, the message. The
 * StatusMessage-typed helpers delegate to those factories, and the overrides read and write the
 * inherited fields directly.
 */
package com.telrelix.arpg.domain.triggers;

import com.telrelix.arpg.domain.runtime.StatusMessage;

public class TriggerResult extends StatusMessage {
	/**
	 * These are shared instances; calling setMessage or setSuccessFlag on one changes it for every
	 * holder, so the factories give a private copy.
	 */
	public static final TriggerResult TRUE_RESULT = createTrue();
	public static final TriggerResult FALSE_RESULT = createFalse();

	/**
	 * Returns a TriggerResult, though the declared type is StatusMessage.
	 */
	public static StatusMessage falseResult(String message) {
		return createFalseWithMessage(message);
	}

	public static StatusMessage falseResultEmpty() {
		return createFalse();
	}

	public static TriggerResult createFalse() {
		TriggerResult rst = new TriggerResult();
		rst.successFlag = false;
		return rst;
	}

	public static TriggerResult createFalseWithMessage(String msg) {
		TriggerResult rst = new TriggerResult();
		rst.setSuccessFlag(false);
		rst.setMessage(msg);
		return rst;
	}

	public static TriggerResult createTrue() {
		TriggerResult rst = new TriggerResult();
		rst.successFlag = true;
		return rst;
	}

	public static TriggerResult createTrueWithMessage(String msg) {
		TriggerResult rst = new TriggerResult();
		rst.setSuccessFlag(true);
		rst.setMessage(msg);
		return rst;
	}

	public static StatusMessage trueResultEmpty() {
		return createTrue();
	}

	@Override
	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public void setSuccessFlag(boolean successFlag) {
		this.successFlag = successFlag;
	}

	@Override
	public boolean isSuccessFlag() {
		return this.successFlag;
	}

	@Override
	public String getMessage() {
		return message;
	}
}
