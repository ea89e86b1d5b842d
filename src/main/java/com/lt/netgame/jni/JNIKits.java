/*
 * Puts text from native code on the system clipboard and confirms it with a toast. The JNI entry
 * only forwards non-blank text to GameHandler as message 800, while setClipboardContent writes the
 * clipboard and substitutes the text for the $0$ placeholder in the toast string.
 */
package com.lt.netgame.jni;

import android.content.Context;
import android.text.ClipboardManager;

import com.lt.netgame.NetGameApp;
import com.lt.netgame.activity.GameHandler;
import com.ltgame.xydj.yys189.R;

public class JNIKits
{
	public static void setClipboardContentJNI(final String text)
	{
		if(text == null || text.trim().equals("")) return;
		GameHandler.getInstance().postMsg(800, null, new String[]{text});
	}
	@SuppressWarnings("deprecation")
	public static void setClipboardContent(String text)
	{
		if(text == null || text.trim().equals("")) return;
		ClipboardManager clip = (ClipboardManager)NetGameApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
		clip.setText(text);

		String tip = NetGameApp.getInstance().getString(R.string.lt_netgame_string_toast_code_clipboard).replace("$0$", text);
		GameHandler.getInstance().showToast(tip);
	}	
}
