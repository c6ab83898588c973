#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* com.ch.comm.jni.HelloWord.printJNI: "Hello World! " followed by the input. */
JNIEXPORT jstring JNICALL Java_com_ch_comm_jni_HelloWord_printJNI(JNIEnv *env, jobject obj, jstring input)
{
    const char *prefix = "Hello World! ";
    const char *in = (*env)->GetStringUTFChars(env, input, NULL);
    size_t len = strlen(prefix) + strlen(in) + 1;
    char *out = malloc(len);
    snprintf(out, len, "%s%s", prefix, in);
    (*env)->ReleaseStringUTFChars(env, input, in);
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}
