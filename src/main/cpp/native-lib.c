/* The app's native library. The published build hides its ad, billing and Firebase ids here; this
 * one returns eight placeholder parts, in FireBaseInitializeApp's order, that stand for no account. */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_syviza_tools_faceunlockscreen_FireBaseInitializeApp_StringADMobCode(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "pub-id::app-id::banner-id::interstitial-id::native-id::merchant-id::public-key::firebase-key");
}
