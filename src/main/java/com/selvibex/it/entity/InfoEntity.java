/*
 * Holds one note's content, id, title, type and video image as strings filled by setters; the id
 * and the title have setters but no getters here.
 */
package com.selvibex.it.entity;

/**
 * One note from the content service.
 */
public class InfoEntity {
	private String note_content;
	private String note_id;
	private String note_title;
	private String note_type;
	private String note_video_image;

	public String getNote_content() {
		return note_content;
	}

	public void setNote_content(String note_content) {
		this.note_content = note_content;
	}

	public void setNote_id(String note_id) {
		this.note_id = note_id;
	}

	public void setNote_title(String note_title) {
		this.note_title = note_title;
	}

	public String getNote_type() {
		return note_type;
	}

	public void setNote_type(String note_type) {
		this.note_type = note_type;
	}

	public String getNote_video_image() {
		return note_video_image;
	}

	public void setNote_video_image(String note_video_image) {
		this.note_video_image = note_video_image;
	}
}
