/*
 * native-lib: the ApiConstants URLs, built as <chosen backend url>/ClientV3/<method name>.
 */
#include <jni.h>
#include <stdio.h>

static jstring api_url(JNIEnv *env, const char *name) {
    jclass app = (*env)->FindClass(env, "vpn/snake/vpnable/Application/MainApplication");
    jfieldID contextField = (*env)->GetStaticFieldID(env, app, "context", "Landroid/content/Context;");
    jobject context = (*env)->GetStaticObjectField(env, app, contextField);
    jclass helper = (*env)->FindClass(env, "vpn/snake/vpnable/Helper/BackendResistanceHelper");
    jmethodID chosen = (*env)->GetStaticMethodID(env, helper, "getChosenBackendUrl",
                                                 "(Landroid/content/Context;)Ljava/lang/String;");
    jstring backend = (jstring) (*env)->CallStaticObjectMethod(env, helper, chosen, context);
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    const char *base = (*env)->GetStringUTFChars(env, backend, NULL);
    char url[1024];
    snprintf(url, sizeof(url), "%s/ClientV3/%s", base, name);
    (*env)->ReleaseStringUTFChars(env, backend, base);
    return (*env)->NewStringUTF(env, url);
}

/* JNI writes each '_' of a Java method name as "_1". */
#define API_URL(jniName, name) \
    JNIEXPORT jstring JNICALL Java_vpn_snake_vpnable_Api_ApiConstants_##jniName(JNIEnv *env, jclass clazz) { \
        return api_url(env, #name); \
    }

API_URL(GET_1SERVERS, GET_SERVERS)
API_URL(GET_1IP_1DETAILS, GET_IP_DETAILS)
API_URL(CONNECTED_1TO_1SERVER_1REPORT, CONNECTED_TO_SERVER_REPORT)
API_URL(CAN_1NOT_1CONNECT_1TO_1SERVER_1REPORT, CAN_NOT_CONNECT_TO_SERVER_REPORT)
API_URL(CAN_1NOT_1CONNECT_1TO_1AD_1SERVER_1REPORT, CAN_NOT_CONNECT_TO_AD_SERVER_REPORT)
API_URL(REPORT_1ADS_1ACTION, REPORT_ADS_ACTION)
API_URL(SET_1REAL_1USER_1DETAILS, SET_REAL_USER_DETAILS)
