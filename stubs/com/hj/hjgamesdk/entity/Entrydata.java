/*
 * Stand-in for the Huanjian game SDK's role report, which no registry serves.
 */
package com.hj.hjgamesdk.entity;

public class Entrydata {

	private String uid;
	private String server_id;
	private String server_name;
	private String role_id;
	private String role_name;
	private String role_level;
	private String update_time;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public void setRole_level(String role_level) {
		this.role_level = role_level;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	@Override
	public String toString() {
		return "uid=" + uid + " server_id=" + server_id + " server_name=" + server_name
				+ " role_id=" + role_id + " role_name=" + role_name
				+ " role_level=" + role_level + " update_time=" + update_time;
	}
}
