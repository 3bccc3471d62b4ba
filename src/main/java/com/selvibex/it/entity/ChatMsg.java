package com.selvibex.it.entity;

/**
 * One chat row: its text, when it was said, whose row it is (Myapplication.lay_id_left or
 * lay_id_right) and its message type.
 */
public class ChatMsg {
	private String text;
	private String date;
	private int layoutID;
	private String msg_type;
	private String img_path;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getLayoutID() {
		return layoutID;
	}

	public void setLayoutID(int layoutID) {
		this.layoutID = layoutID;
	}

	public String getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}

	public String getImg_path() {
		return img_path;
	}

	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}
}
