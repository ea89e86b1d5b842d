/*
 * Holds the server's shared static state: the current connection's streams, the session, zone and
 * channel ids copied from the latest request, and the login flag. Start_Server_main loads hints,
 * initializes the player manager and starts the listener thread. sendPacket and sendLoginReply
 * frame outgoing data behind a 4-byte length that is filled in last. openAsset and
 * getDataDirectory need SetApplicationCtx to have been called first.
 */
package com.telrelix.arpg;

import android.content.Context;

import com.telrelix.arpg.domain.runtime.PlayerManager;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.arpg.net.Packet;
import com.telrelix.bytes.ByteBuf;
import com.telrelix.util.time.GameHints;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ServerMain {
	public static boolean debugEnabled = false;
	public static int packetCount = 0;
public static int connectionCount=0;
	static DataInputStream input;
	static DataOutputStream output;
	static long sessionId;
	static int zoneId;
	static int channelId;
	static boolean loggedIn = false;

	public static Context appContext = null;

	static public void SetApplicationCtx(Context ctx) {
		appContext = ctx;
	}

	

	public static void Start_Server_main(String[] args) {
		// config log info
		GameHints.loadHints(false, "");
		Logger2.logMessage(">>>>>>>>      START GAME WORLD     <<<<<<<<");
		PlayerManager.getInstance().initialize(null);
		Logger2.logMessage(">>>>>>>>      GAME WORLD START SUCCESSFUL      <<<<<<<<<");
		ServerListener serverListener = new ServerListener(args);
		serverListener.start();
	}

	public static InputStream openAsset(String assetPath) throws IOException {
		return appContext.getAssets().open(assetPath);
	}

	public static String getDataDirectory() {
		return appContext.getFilesDir().getParent() + File.separator;
	}

	/**
	 * Null packets are dropped here, so a request that RequestHandler could not serve gets no
	 * reply.
	 */
	static public void sendPacket(Packet packet) {
		if (packet != null) {
			Logger2.logInfo("P: " + Integer.toHexString(packet.getMsgId()) + " ::: " + packet);

			ByteBuf buf = ByteBuf.allocate(50 * 1024);
			// 长度占位 + 包头字段, 然后写入包体, 最后回填长度
			buf.putInt(0).
					putByte((byte) 1).putInt(1).putInt(1).putLong(0).
					putInt(1).putInt(1111).putLong(sessionId).putInt(zoneId).putInt(channelId).
					putByte(packet.getType());
			packet.writeTo(buf);

			// Back-fills the prefix with the number of bytes after it; a final position of 100
			// stores a length of 96.
			buf.putInt(0, buf.getPosition() - Integer.BYTES);

			try {
				output.write(buf.toBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes a fixed reply with the same header layout as sendPacket, but with constant values
	 * where sendPacket puts the session ids.
	 */
	static public void sendLoginReply() {
		ByteBuf buf = ByteBuf.allocate(1024);
		buf.putInt(0).putByte((byte) 1).putInt(1).putInt(1).putLong(1).
				putInt(0).putInt(3).putLong(123123123).
				putInt(1).putInt(1).putByte((byte) 0).
				putLong(123123123);
		buf.putInt(0, buf.getPosition() - Integer.BYTES);// 这一步是为了可以轻易得到分包发送的字节包长度
												// 4个字节 存放 int 类型的 数据 ,存放了传输数据字节长度

		try {
			output.write(buf.toBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
