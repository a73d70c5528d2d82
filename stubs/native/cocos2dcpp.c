/* Stand-in for the game's native side: each native method of CrazyVegetable prints its name and arguments. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_obnenor_crazyVegetable_CrazyVegetable_payFail(JNIEnv *env, jclass cls)
{
	printf("cocos2dcpp: payFail()\n");
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_obnenor_crazyVegetable_CrazyVegetable_paySuccess(JNIEnv *env, jclass cls, jint money, jstring valueName)
{
	const char *chars = valueName == NULL ? NULL : (*env)->GetStringUTFChars(env, valueName, NULL);
	printf("cocos2dcpp: paySuccess(%d, %s)\n", (int) money, chars == NULL ? "null" : chars);
	fflush(stdout);
	if (chars != NULL)
		(*env)->ReleaseStringUTFChars(env, valueName, chars);
}

JNIEXPORT void JNICALL Java_com_obnenor_crazyVegetable_CrazyVegetable_payForAddMoveSuccess(JNIEnv *env, jclass cls)
{
	printf("cocos2dcpp: payForAddMoveSuccess()\n");
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_obnenor_crazyVegetable_CrazyVegetable_payForJihuoAllGuankiaSuccess(JNIEnv *env, jclass cls)
{
	printf("cocos2dcpp: payForJihuoAllGuankiaSuccess()\n");
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_obnenor_crazyVegetable_CrazyVegetable_setUpBreakpad(JNIEnv *env, jobject obj, jstring path)
{
	const char *chars = path == NULL ? NULL : (*env)->GetStringUTFChars(env, path, NULL);
	printf("cocos2dcpp: setUpBreakpad(%s)\n", chars == NULL ? "null" : chars);
	fflush(stdout);
	if (chars != NULL)
		(*env)->ReleaseStringUTFChars(env, path, chars);
}

/* Only prints: the real one crashes on purpose, this one must not take the JVM down. */
JNIEXPORT void JNICALL Java_com_obnenor_crazyVegetable_CrazyVegetable_nativeCrash(JNIEnv *env, jobject obj)
{
	printf("cocos2dcpp: nativeCrash()\n");
	fflush(stdout);
}
