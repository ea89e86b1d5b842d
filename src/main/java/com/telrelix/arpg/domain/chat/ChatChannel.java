/*
 * Declares chat channel codes with their display names and colour strings, plus the code-and-send
 * contract each channel implements.
 */
package com.telrelix.arpg.domain.chat;

import com.telrelix.arpg.net.Packet;

/**
 * 代表一个聊天频道，如世界频道、帮派频道等。
 * 
 */
public interface ChatChannel {

	// 世界
	public static final byte CHANNEL_WORLD = 0;
	// 场景
	public static final byte CHANNEL_SCENE = 1;
	// 帮派
	public static final byte CHANNEL_GUILD = 2;
	// 私聊
	public static final byte CHANNEL_PRIVATE = 3;
	// 系统聊天
	public static final byte CHANNEL_SYSTEM = 4;
	/**
	 * The name and colour arrays are indexed by channel code and cover only codes 0 to 4, so code
	 * 8 has no entry there.
	 */
	public static final byte CHANNEL_CODE_8 = 8;

	// 频道名，在提示栏、聊天内容中有显示
	public static final String[] CHANNEL_NAMES = { "[世界]", "[场景]", "[帮派]", "[私聊]", "[系统]" };
	// 频道所用的颜色，在提示栏、聊天内容中有显示
	public static final String[] CHANNEL_COLORS = { "0,180,255", "255,206,135", "120,212,0", "255,125,195", "255,240,0" };

	/**
	 * 获取聊天频道的编号
	 */
	public byte getChannel();

	/**
	 * 发送信息
	 * 
	 * @param packet
	 */
	public void send(Packet packet);

}
