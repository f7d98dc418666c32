/*
 * Stand-in for the native library of com.sdk.upgrade.utils.PatchUtils (outside code, not in the tree).
 * It implements its one method by handing the work on to Debian's bspatch (package bsdiff):
 * "bspatch oldPath newPath patch", returning bspatch's exit status (0 on success, non-zero on any failure).
 * Built by the Maven build into target/libpatchutils.so; the caller loads it before the first call.
 */
#include <jni.h>
#include <spawn.h>
#include <sys/wait.h>

extern char **environ;

JNIEXPORT jint JNICALL Java_com_sdk_upgrade_utils_PatchUtils_patch(JNIEnv *env, jclass cls,
        jstring oldPath, jstring newPath, jstring patch)
{
    const char *oldFile = (*env)->GetStringUTFChars(env, oldPath, NULL);
    const char *newFile = (*env)->GetStringUTFChars(env, newPath, NULL);
    const char *patchFile = (*env)->GetStringUTFChars(env, patch, NULL);
    int result = -1;
    if (oldFile != NULL && newFile != NULL && patchFile != NULL) {
        char *argv[] = { "bspatch", (char *) oldFile, (char *) newFile, (char *) patchFile, NULL };
        pid_t pid;
        int status;
        if (posix_spawnp(&pid, "bspatch", NULL, NULL, argv, environ) == 0
                && waitpid(pid, &status, 0) == pid) {
            result = WIFEXITED(status) ? WEXITSTATUS(status) : -1;
        }
    }
    if (oldFile != NULL) (*env)->ReleaseStringUTFChars(env, oldPath, oldFile);
    if (newFile != NULL) (*env)->ReleaseStringUTFChars(env, newPath, newFile);
    if (patchFile != NULL) (*env)->ReleaseStringUTFChars(env, patch, patchFile);
    return result;
}
