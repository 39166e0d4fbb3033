/*
 * Stand-in for the Huanjian game SDK's init parameters, which no registry serves.
 */
package com.hj.hjgamesdk.entity;

public class GameParams {

	private String gameId;
	private String package_version;
	private String key;

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public void setPackage_version(String package_version) {
		this.package_version = package_version;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return "gameId=" + gameId + " package_version=" + package_version + " key=" + key;
	}
}
