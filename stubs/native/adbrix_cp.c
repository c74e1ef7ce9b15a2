/* Stand-in for IGAWorks' native library adbrix_cp (ad tracking, not served): abrix_init answers 1
 * when it is given the app's asset manager and 0 when it is not. */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_milevo_SUGSTONE_LevelUpUnityPlugin_abrix_1init(JNIEnv *env, jobject plugin, jobject asset_manager) {
    return asset_manager != NULL;
}
