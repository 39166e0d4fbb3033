/*
 * Stand-in for the Huanjian game SDK's login answer, which no registry serves.
 */
package com.hj.hjgamesdk.http.response;

public class LoginResponse {

	private final Data data;

	public LoginResponse(String code, String uid) {
		this.data = new Data(code, uid);
	}

	public Data getData() {
		return data;
	}

	public static class Data {

		private final String code;
		private final String uid;

		Data(String code, String uid) {
			this.code = code;
			this.uid = uid;
		}

		/** The one-time login code, which the game server verifies. */
		public String getCode() {
			return code;
		}

		public String getUid() {
			return uid;
		}
	}
}
