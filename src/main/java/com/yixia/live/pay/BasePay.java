/*
 * Holds the error codes that payment flows report when paying fails or is cancelled.
 */
package com.yixia.live.pay;

public interface BasePay {

	public static enum ErrorCode {
		UserCancle, PayFail, PayConfirm, NetWorkError, ErrorNoTost, OtherError
	}

}
