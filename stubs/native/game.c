/*
 * Stand-in for libGame, the native game client (the cocos2d-x engine and the game). It implements
 * every native method that the app's Java code declares, and does no more than print each call with
 * its arguments to stderr, so a run shows what the game client was told.
 */
#include <jni.h>
#include <stdio.h>

static void print_call(JNIEnv *env, const char *method, jstring arg)
{
	if (arg == NULL) {
		fprintf(stderr, "libGame: %s(null)\n", method);
	} else {
		const char *s = (*env)->GetStringUTFChars(env, arg, NULL);
		fprintf(stderr, "libGame: %s(\"%s\")\n", method, s);
		(*env)->ReleaseStringUTFChars(env, arg, s);
	}
	fflush(stderr);
}

static void print_int_call(const char *method, long value)
{
	fprintf(stderr, "libGame: %s(%ld)\n", method, value);
	fflush(stderr);
}

static void print_void_call(const char *method)
{
	fprintf(stderr, "libGame: %s()\n", method);
	fflush(stderr);
}

/* com.lt.netgame.util.ApkInfo */
JNIEXPORT void JNICALL Java_com_lt_netgame_util_ApkInfo_nativeSetFileUtilsAddress(JNIEnv *env, jclass cls, jstring address)
{
	print_call(env, "ApkInfo.nativeSetFileUtilsAddress", address);
}

/* com.lt.netgame.util.DeviceInfo */
JNIEXPORT void JNICALL Java_com_lt_netgame_util_DeviceInfo_nativeContinueDown(JNIEnv *env, jclass cls, jboolean isCont)
{
	fprintf(stderr, "libGame: DeviceInfo.nativeContinueDown(%s)\n", isCont ? "true" : "false");
	fflush(stderr);
}

/* com.lt.netgame.jni.SDKWrapper */
JNIEXPORT void JNICALL Java_com_lt_netgame_jni_SDKWrapper_nativePaySuccess(JNIEnv *env, jclass cls, jint payid)
{
	print_int_call("SDKWrapper.nativePaySuccess", payid);
}

JNIEXPORT void JNICALL Java_com_lt_netgame_jni_SDKWrapper_nativeInviteSuccess(JNIEnv *env, jclass cls)
{
	print_void_call("SDKWrapper.nativeInviteSuccess");
}

JNIEXPORT void JNICALL Java_com_lt_netgame_jni_SDKWrapper_nativeSetUserType(JNIEnv *env, jclass cls, jint userType)
{
	print_int_call("SDKWrapper.nativeSetUserType", userType);
}

JNIEXPORT void JNICALL Java_com_lt_netgame_jni_SDKWrapper_nativeOpenExit(JNIEnv *env, jclass cls)
{
	print_void_call("SDKWrapper.nativeOpenExit");
}

JNIEXPORT void JNICALL Java_com_lt_netgame_jni_SDKWrapper_nativeExitGame(JNIEnv *env, jclass cls)
{
	print_void_call("SDKWrapper.nativeExitGame");
}

JNIEXPORT void JNICALL Java_com_lt_netgame_jni_SDKWrapper_nativeEnterGame(JNIEnv *env, jclass cls, jstring param)
{
	print_call(env, "SDKWrapper.nativeEnterGame", param);
}

/* com.lt.netgame.jni.Share */
JNIEXPORT void JNICALL Java_com_lt_netgame_jni_Share_nativeWXShareFaild(JNIEnv *env, jclass cls)
{
	print_void_call("Share.nativeWXShareFaild");
}

JNIEXPORT void JNICALL Java_com_lt_netgame_jni_Share_nativeWXShareSuccess(JNIEnv *env, jclass cls)
{
	print_void_call("Share.nativeWXShareSuccess");
}

/* com.lt.netgame.jni.Video */
JNIEXPORT void JNICALL Java_com_lt_netgame_jni_Video_nativeVideoOver(JNIEnv *env, jclass cls, jstring videoFile)
{
	print_call(env, "Video.nativeVideoOver", videoFile);
}

/* com.lt.netgame.jni.Avatar */
JNIEXPORT void JNICALL Java_com_lt_netgame_jni_Avatar_nativeFileCallBack(JNIEnv *env, jclass cls, jstring path)
{
	print_call(env, "Avatar.nativeFileCallBack", path);
}

/* com.lt.netgame.record.RecordKits */
JNIEXPORT void JNICALL Java_com_lt_netgame_record_RecordKits_nativeRecordOver(JNIEnv *env, jclass cls, jstring file, jstring text)
{
	print_call(env, "RecordKits.nativeRecordOver file", file);
	print_call(env, "RecordKits.nativeRecordOver text", text);
}
