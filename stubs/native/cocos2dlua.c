/*
 * Stand-in for the game's native library (the Lua game itself is not part of this project).
 * It holds the three natives of com.cyverex.gameapi.GameAPI: a response to the game is printed
 * through Java's System.out as "game <- TYPE DATA", and the two calls that want an answer from
 * the game answer an empty string.
 */
#include <jni.h>

static void print_line(JNIEnv *env, jint type, jstring data)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outField);
    jclass stringClass = (*env)->FindClass(env, "java/lang/String");
    jmethodID valueOf = (*env)->GetStaticMethodID(env, stringClass, "valueOf", "(I)Ljava/lang/String;");
    jstring typeText = (jstring) (*env)->CallStaticObjectMethod(env, stringClass, valueOf, type);
    jmethodID concat = (*env)->GetMethodID(env, stringClass, "concat", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring line = (*env)->NewStringUTF(env, "game <- ");
    line = (jstring) (*env)->CallObjectMethod(env, line, concat, typeText);
    line = (jstring) (*env)->CallObjectMethod(env, line, concat, (*env)->NewStringUTF(env, " "));
    if (data != NULL)
        line = (jstring) (*env)->CallObjectMethod(env, line, concat, data);
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, line);
}

JNIEXPORT void JNICALL Java_com_cyverex_gameapi_GameAPI_apiResponseToGame(JNIEnv *env, jclass cls, jint type, jstring data)
{
    print_line(env, type, data);
}

JNIEXPORT jstring JNICALL Java_com_cyverex_gameapi_GameAPI_apiSendRequestToGame(JNIEnv *env, jclass cls, jint type, jstring url, jstring params)
{
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_cyverex_gameapi_GameAPI_callApiWithRetToGame(JNIEnv *env, jclass cls, jint type, jstring data)
{
    return (*env)->NewStringUTF(env, "");
}
