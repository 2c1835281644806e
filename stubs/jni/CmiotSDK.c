/*
 * Stand-in for libCmiotSDK, the SDK's native library (the shipped SDK carries it prebuilt, with
 * the server addresses and the key). Built by the pom with gcc into target/libCmiotSDK.so.
 * getUrlString: the system property cmiot.url (default this machine, http://127.0.0.1:8080);
 * getLocalPath: this library file's path; getLocalKeys: the property cmiot.keys, a stand-in default.
 */
#define _GNU_SOURCE
#include <dlfcn.h>
#include <jni.h>

static jstring property(JNIEnv *env, const char *name, const char *fallback) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, fallback));
}

JNIEXPORT jstring JNICALL Java_com_cmcc_andmu_iothttpsdk_jni_IotJniUtils_getUrlString(
        JNIEnv *env, jclass cls, jboolean isAbroad, jint urlType) {
    return property(env, "cmiot.url", "http://127.0.0.1:8080");
}

JNIEXPORT jstring JNICALL Java_com_cmcc_andmu_iothttpsdk_jni_IotJniUtils_getLocalPath(JNIEnv *env, jclass cls) {
    Dl_info info;
    if (!dladdr((void *) property, &info)) {
        return NULL;
    }
    return (*env)->NewStringUTF(env, info.dli_fname);
}

JNIEXPORT jstring JNICALL Java_com_cmcc_andmu_iothttpsdk_jni_IotJniUtils_getLocalKeys(JNIEnv *env, jclass cls) {
    return property(env, "cmiot.keys", "stand-in-key");
}
