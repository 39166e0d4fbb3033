/*
 * Answer of one game-server request: the response body, or why the request failed.
 */
package com.belvazo.msdk.api;

public interface MRequestCallBack {

	void onRequestSuccess(String body);

	void onRequestError(String message);
}
