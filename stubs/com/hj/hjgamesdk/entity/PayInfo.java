/*
 * Stand-in for the Huanjian game SDK's payment order, which no registry serves.
 */
package com.hj.hjgamesdk.entity;

public class PayInfo {

	private String uid;
	private String server_id;
	private String role_id;
	private String role_name;
	private String role_level;
	private String total_fee;
	private String ext;
	private String cp_order_num;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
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

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setCp_order_num(String cp_order_num) {
		this.cp_order_num = cp_order_num;
	}

	@Override
	public String toString() {
		return "uid=" + uid + " server_id=" + server_id + " role_id=" + role_id
				+ " role_name=" + role_name + " role_level=" + role_level
				+ " total_fee=" + total_fee + " ext=" + ext + " cp_order_num=" + cp_order_num;
	}
}
