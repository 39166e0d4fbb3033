/*
 * Stand-in for the Huanjian game SDK's callback, which no registry serves.
 */
package com.hj.hjgamesdk.sdk;

public interface HJCallback<T> {

	void onSuccess(int code, T content);

	void onFailure();
}
