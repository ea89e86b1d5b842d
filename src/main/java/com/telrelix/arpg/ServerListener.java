/*
 * Accepts client sockets in an endless loop on the port given as the first argument. Each accepted
 * socket's streams replace ServerMain's shared input and output, so replies go to the newest
 * connection. Each socket gets a fresh running flag and its own ConnectionThread.
 */
package com.telrelix.arpg;

import com.telrelix.arpg.domain.runtime.GameScheduler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

class ServerListener extends Thread {
	ServerListener(String[] args) {
		this.args = args;
	}

	private final String[] args;

	@Override
	public void run() {
		ServerSocket server = null;
		try {
			server = new ServerSocket(Integer.valueOf(args[0]));
		} catch (BindException e0) {/* 端口已被占用, 忽略 */
		} catch (IOException e0) {
			e0.printStackTrace();
		}
		// Makes sure the keep-alive task is scheduled once, on the first accepted connection, and
		// not again for later ones.
		boolean keepAliveScheduled = false;
		while (true) {
			try {
				Socket socket = server.accept();// 返回一个Socket
				System.out.println(socket + " NEW CONNECT");

				ServerMain.input = new DataInputStream(socket.getInputStream());
				ServerMain.output = new DataOutputStream(socket.getOutputStream());
				final boolean[] running = new boolean[] { true };

				// 每过5秒触发一次
				if (!keepAliveScheduled) {
					keepAliveScheduled = true;
					GameScheduler.getInstance().scheduleAtFixedRate("", new KeepAliveTask(this), 5, 5, TimeUnit.SECONDS);
				}

				new ConnectionThread(this, running).start();// 每次来新的连接就开一个线程
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
