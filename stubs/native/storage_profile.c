/*
 * Stand-in for the native engine's two profile functions of com.almevel.util.Storage, which the
 * engine that loads this Java code implements on the device. The INI reading and writing is
 * handed to Debian's libiniparser (which folds section and entry names to lower case).
 *   MyGetPrivateProfileString: the entry's value, or def when the file, section or entry is missing.
 *   MyWritePrivateProfileString: writes the entry, creating the file and the section when missing;
 *   answers 1 on success, 0 when the file can't be written.
 * Build: see README.md.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <iniparser.h>

static char *section_key(const char *section, const char *entry)
{
    char *key = malloc(strlen(section) + strlen(entry) + 2);
    sprintf(key, "%s:%s", section, entry);
    return key;
}

JNIEXPORT jstring JNICALL Java_com_almevel_util_Storage_MyGetPrivateProfileString(
        JNIEnv *env, jclass cls, jstring jsection, jstring jentry, jstring jdef, jstring jfile)
{
    const char *section = (*env)->GetStringUTFChars(env, jsection, NULL);
    const char *entry = (*env)->GetStringUTFChars(env, jentry, NULL);
    const char *file = (*env)->GetStringUTFChars(env, jfile, NULL);
    jstring result = jdef;
    dictionary *ini = iniparser_load(file);
    if (ini != NULL) {
        char *key = section_key(section, entry);
        const char *value = iniparser_getstring(ini, key, NULL);
        if (value != NULL) {
            result = (*env)->NewStringUTF(env, value);
        }
        free(key);
        iniparser_freedict(ini);
    }
    (*env)->ReleaseStringUTFChars(env, jsection, section);
    (*env)->ReleaseStringUTFChars(env, jentry, entry);
    (*env)->ReleaseStringUTFChars(env, jfile, file);
    return result;
}

JNIEXPORT jint JNICALL Java_com_almevel_util_Storage_MyWritePrivateProfileString(
        JNIEnv *env, jclass cls, jstring jsection, jstring jentry, jstring jvalue, jstring jfile)
{
    const char *section = (*env)->GetStringUTFChars(env, jsection, NULL);
    const char *entry = (*env)->GetStringUTFChars(env, jentry, NULL);
    const char *value = (*env)->GetStringUTFChars(env, jvalue, NULL);
    const char *file = (*env)->GetStringUTFChars(env, jfile, NULL);
    jint written = 0;
    FILE *existing = fopen(file, "r");
    dictionary *ini = existing != NULL ? iniparser_load(file) : dictionary_new(0);
    if (existing != NULL) {
        fclose(existing);
    }
    if (ini != NULL) {
        char *key = section_key(section, entry);
        if (!iniparser_find_entry(ini, section)) {
            iniparser_set(ini, section, NULL);
        }
        if (iniparser_set(ini, key, value) == 0) {
            FILE *out = fopen(file, "w");
            if (out != NULL) {
                iniparser_dump_ini(ini, out);
                written = fclose(out) == 0;
            }
        }
        free(key);
        iniparser_freedict(ini);
    }
    (*env)->ReleaseStringUTFChars(env, jsection, section);
    (*env)->ReleaseStringUTFChars(env, jentry, entry);
    (*env)->ReleaseStringUTFChars(env, jvalue, value);
    (*env)->ReleaseStringUTFChars(env, jfile, file);
    return written;
}
