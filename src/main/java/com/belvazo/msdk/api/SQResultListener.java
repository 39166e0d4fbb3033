/*
 * The game's listener for every platform call: a Bundle on success, a code and a message on
 * failure.
 */
package com.belvazo.msdk.api;

import android.os.Bundle;

public interface SQResultListener {

	void onSuccess(Bundle bundle);

	void onFailture(int code, String msg);
}
