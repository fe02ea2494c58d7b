package com.milatec.shuangmuxi.database;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One searched keyword kept in history.db; a larger id is a newer search.
 */
@Table(name = "history")
public class History {

	@Column(name = "id", isId = true, autoGen = true)
	private int id;

	@Column(name = "text")
	private String text;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
