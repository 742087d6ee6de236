/*
 * Stand-in for the engine's native library: BillingNativeInvoker's native methods read the
 * BillingResponseData they are handed and log it through android.util.Log under "cocos2djs".
 */
#include <jni.h>
#include <stdio.h>

static jstring field(JNIEnv *env, jobject data, const char *getter)
{
    jclass cls = (*env)->GetObjectClass(env, data);
    jmethodID id = (*env)->GetMethodID(env, cls, getter, "()Ljava/lang/String;");
    return (jstring) (*env)->CallObjectMethod(env, data, id);
}

static void logData(JNIEnv *env, const char *event, jobject data)
{
    jclass cls = (*env)->GetObjectClass(env, data);
    jint code = (*env)->CallIntMethod(env, data, (*env)->GetMethodID(env, cls, "getErrorcode", "()I"));
    jstring product = field(env, data, "getProductid");
    jstring user = field(env, data, "getUserdata");
    const char *productChars = (*env)->GetStringUTFChars(env, product, NULL);
    const char *userChars = (*env)->GetStringUTFChars(env, user, NULL);
    char line[512];
    snprintf(line, sizeof line, "%s errorcode=%d productid=%s userdata=%s", event, (int) code, productChars, userChars);
    (*env)->ReleaseStringUTFChars(env, product, productChars);
    (*env)->ReleaseStringUTFChars(env, user, userChars);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "cocos2djs"), (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_zalbetra_iap_BillingNativeInvoker_onPurchased(JNIEnv *env, jclass cls, jobject data)
{
    logData(env, "onPurchased", data);
}

JNIEXPORT void JNICALL Java_com_zalbetra_iap_BillingNativeInvoker_onDetectedUnconsumedTransaction(JNIEnv *env, jclass cls, jobject data)
{
    logData(env, "onDetectedUnconsumedTransaction", data);
}
