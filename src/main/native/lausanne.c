/*
 * Native side of org.tellatix.Lausanne: LZMA ("lzma_alone", xz --format=lzma) decoding through
 * liblzma, and the 16 bytes behind Lausanne.s.
 *
 * What the library keeps: the fingerprint of its own shared object file, worked out once by a().
 * The 16 bytes are, both big-endian:
 *   bytes 0..7   the CRC-64 (ECMA-182, liblzma's lzma_crc64) of the library file's bytes
 *   bytes 8..15  the library file's length in bytes
 * So getSignatureHash's fallback names the native code actually loaded, not the app's signer.
 * The file is found through dladdr on one of the library's own functions. When it cannot be read
 * the 16 bytes stay zero and a() answers -1.
 */
#define _GNU_SOURCE
#include <dlfcn.h>
#include <jni.h>
#include <lzma.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>

/* The SZ_ codes declared by org.tellatix.Lausanne. */
enum {
    SZ_OK = 0, SZ_ERROR_DATA = 1, SZ_ERROR_MEM = 2, SZ_ERROR_UNSUPPORTED = 4, SZ_ERROR_PARAM = 5,
    SZ_ERROR_INPUT_EOF = 6, SZ_ERROR_READ = 8, SZ_ERROR_WRITE = 9, SZ_ERROR_FAIL = 11
};

#define CHUNK 65536

static uint8_t fingerprint[16];
static jlong fingerprint_length = -1;

static jlong compute_fingerprint(void) {
    Dl_info info;
    if (!dladdr((void *) compute_fingerprint, &info) || info.dli_fname == NULL) {
        return -1;
    }
    FILE *file = fopen(info.dli_fname, "rb");
    if (file == NULL) {
        return -1;
    }
    uint8_t chunk[CHUNK];
    uint64_t crc = 0, length = 0;
    size_t read;
    while ((read = fread(chunk, 1, sizeof chunk, file)) > 0) {
        crc = lzma_crc64(chunk, read, crc);
        length += read;
    }
    int failed = ferror(file);
    fclose(file);
    if (failed) {
        return -1;
    }
    for (int i = 0; i < 8; i++) {
        fingerprint[i] = (uint8_t) (crc >> (56 - 8 * i));
        fingerprint[8 + i] = (uint8_t) (length >> (56 - 8 * i));
    }
    return (jlong) length;
}

/* Maps a liblzma result (other than LZMA_OK / LZMA_STREAM_END) to an SZ_ code. */
static int sz_code(lzma_ret ret) {
    switch (ret) {
        case LZMA_FORMAT_ERROR:
        case LZMA_DATA_ERROR:
            return SZ_ERROR_DATA;
        case LZMA_MEM_ERROR:
        case LZMA_MEMLIMIT_ERROR:
            return SZ_ERROR_MEM;
        case LZMA_OPTIONS_ERROR:
            return SZ_ERROR_UNSUPPORTED;
        case LZMA_BUF_ERROR:
            return SZ_ERROR_INPUT_EOF;
        default:
            return SZ_ERROR_FAIL;
    }
}

/*
 * Decodes one lzma_alone stream into output_path. The input comes from memory (data/size) when
 * input is NULL, else from the file input. An input that ends before the stream does answers
 * SZ_ERROR_INPUT_EOF; a partly written output file is removed on any failure.
 */
static int decode(const uint8_t *data, size_t size, FILE *input, const char *output_path) {
    FILE *output = fopen(output_path, "wb");
    if (output == NULL) {
        return SZ_ERROR_WRITE;
    }
    lzma_stream stream = LZMA_STREAM_INIT;
    lzma_ret ret = lzma_alone_decoder(&stream, UINT64_MAX);
    int result = ret == LZMA_OK ? SZ_OK : sz_code(ret);
    uint8_t in[CHUNK], out[CHUNK];
    lzma_action action = LZMA_RUN;
    stream.next_in = data;
    stream.avail_in = input == NULL ? size : 0;
    if (input == NULL) {
        action = LZMA_FINISH;
    }
    while (result == SZ_OK) {
        if (stream.avail_in == 0 && action == LZMA_RUN) {
            stream.next_in = in;
            stream.avail_in = fread(in, 1, sizeof in, input);
            if (ferror(input)) {
                result = SZ_ERROR_READ;
                break;
            }
            if (feof(input)) {
                action = LZMA_FINISH;
            }
        }
        stream.next_out = out;
        stream.avail_out = sizeof out;
        ret = lzma_code(&stream, action);
        size_t produced = sizeof out - stream.avail_out;
        if (produced > 0 && fwrite(out, 1, produced, output) != produced) {
            result = SZ_ERROR_WRITE;
        } else if (ret == LZMA_STREAM_END) {
            break;
        } else if (ret != LZMA_OK) {
            result = sz_code(ret);
        }
    }
    lzma_end(&stream);
    if (fclose(output) != 0 && result == SZ_OK) {
        result = SZ_ERROR_WRITE;
    }
    if (result != SZ_OK) {
        remove(output_path);
    }
    return result;
}

/* private native long a(): works out the fingerprint once, copies it into s, answers its length. */
JNIEXPORT jlong JNICALL Java_org_tellatix_Lausanne_a(JNIEnv *env, jobject self) {
    if (fingerprint_length < 0) {
        fingerprint_length = compute_fingerprint();
    }
    jclass type = (*env)->GetObjectClass(env, self);
    jfieldID field = (*env)->GetFieldID(env, type, "s", "Ljava/nio/ByteBuffer;");
    jobject s = field == NULL ? NULL : (*env)->GetObjectField(env, self, field);
    uint8_t *address = s == NULL ? NULL : (*env)->GetDirectBufferAddress(env, s);
    if (address != NULL && (*env)->GetDirectBufferCapacity(env, s) >= 16) {
        memcpy(address, fingerprint, 16);
    }
    return fingerprint_length;
}

/* public native int b(ByteBuffer buffer, String outputPath): decodes bytes [0, position). */
JNIEXPORT jint JNICALL Java_org_tellatix_Lausanne_b(JNIEnv *env, jobject self, jobject buffer,
                                                    jstring output_path) {
    const uint8_t *data = buffer == NULL ? NULL : (*env)->GetDirectBufferAddress(env, buffer);
    if (data == NULL || output_path == NULL) {
        return SZ_ERROR_PARAM;
    }
    jmethodID position = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, buffer), "position", "()I");
    jint size = position == NULL ? -1 : (*env)->CallIntMethod(env, buffer, position);
    if (size <= 0 || (*env)->ExceptionCheck(env)) {
        return size == 0 ? SZ_ERROR_READ : SZ_ERROR_PARAM;
    }
    const char *path = (*env)->GetStringUTFChars(env, output_path, NULL);
    if (path == NULL) {
        return SZ_ERROR_MEM;
    }
    int result = decode(data, (size_t) size, NULL, path);
    (*env)->ReleaseStringUTFChars(env, output_path, path);
    return result;
}

/* public native int c(String inputPath, String outputPath): decodes the file inputPath. */
JNIEXPORT jint JNICALL Java_org_tellatix_Lausanne_c(JNIEnv *env, jobject self, jstring input_path,
                                                    jstring output_path) {
    if (input_path == NULL || output_path == NULL) {
        return SZ_ERROR_PARAM;
    }
    const char *in_path = (*env)->GetStringUTFChars(env, input_path, NULL);
    const char *out_path = (*env)->GetStringUTFChars(env, output_path, NULL);
    int result = SZ_ERROR_MEM;
    if (in_path != NULL && out_path != NULL) {
        FILE *input = fopen(in_path, "rb");
        result = input == NULL ? SZ_ERROR_READ : decode(NULL, 0, input, out_path);
        if (input != NULL) {
            fclose(input);
        }
    }
    if (in_path != NULL) {
        (*env)->ReleaseStringUTFChars(env, input_path, in_path);
    }
    if (out_path != NULL) {
        (*env)->ReleaseStringUTFChars(env, output_path, out_path);
    }
    return result;
}
