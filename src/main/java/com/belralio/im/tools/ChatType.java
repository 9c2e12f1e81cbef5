/*
 * Two conversation kinds, each with an int code: single chat 0, group chat 1.
 */
package com.belralio.im.tools;

/**
 * 会话类型
 */
public enum ChatType {
	SINGLE_CHAT(0),//单聊
	GROUP_CHAT(1);//群聊
	ChatType(int type) {
		mType = type;
	}

	private int mType;


	public int getType() {
		return mType;
	}

}
