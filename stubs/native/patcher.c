/*
 * Stand-in for libPatcher, the binary patcher of the app's updates. It prints each call with its
 * arguments to stderr and answers that the patch failed (no patch is applied), so the updater goes
 * on to its fallback (download the whole file).
 */
#include <jni.h>
#include <stdio.h>

static void print_arg(JNIEnv *env, jstring arg)
{
	if (arg == NULL) {
		fprintf(stderr, "null");
	} else {
		const char *s = (*env)->GetStringUTFChars(env, arg, NULL);
		fprintf(stderr, "\"%s\"", s);
		(*env)->ReleaseStringUTFChars(env, arg, s);
	}
}

/* com.lt.netgame.util.UpdatePatcher */
JNIEXPORT jboolean JNICALL Java_com_lt_netgame_util_UpdatePatcher_patcherFile(JNIEnv *env, jclass cls,
		jstring oldFile, jstring outFile, jstring patchFile, jstring sha1)
{
	fprintf(stderr, "libPatcher: UpdatePatcher.patcherFile(");
	print_arg(env, oldFile);
	fprintf(stderr, ", ");
	print_arg(env, outFile);
	fprintf(stderr, ", ");
	print_arg(env, patchFile);
	fprintf(stderr, ", ");
	print_arg(env, sha1);
	fprintf(stderr, ") -> false\n");
	fflush(stderr);
	return JNI_FALSE;
}
