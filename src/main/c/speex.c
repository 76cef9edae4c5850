#include <jni.h>
#include <speex/speex.h>

static SpeexBits encBits, decBits;
static void *enc, *dec;
static int frameSize;

JNIEXPORT jint JNICALL Java_com_sollarex_common_Speex_open(JNIEnv *env, jobject obj, jint compression)
{
	int quality = compression;
	speex_bits_init(&encBits);
	speex_bits_init(&decBits);
	enc = speex_encoder_init(&speex_nb_mode);
	dec = speex_decoder_init(&speex_nb_mode);
	speex_encoder_ctl(enc, SPEEX_SET_QUALITY, &quality);
	speex_encoder_ctl(enc, SPEEX_GET_FRAME_SIZE, &frameSize);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_sollarex_common_Speex_getFrameSize(JNIEnv *env, jobject obj)
{
	return frameSize;
}

JNIEXPORT jint JNICALL Java_com_sollarex_common_Speex_decode(JNIEnv *env, jobject obj, jbyteArray encoded, jshortArray lin, jint size)
{
	jbyte *in = (*env)->GetByteArrayElements(env, encoded, NULL);
	jshort *out = (*env)->GetShortArrayElements(env, lin, NULL);
	jint length = (*env)->GetArrayLength(env, lin), n = 0;
	speex_bits_read_from(&decBits, (char *) in, size);
	while (n + frameSize <= length && speex_decode_int(dec, &decBits, out + n) == 0)
		n += frameSize;
	(*env)->ReleaseByteArrayElements(env, encoded, in, JNI_ABORT);
	(*env)->ReleaseShortArrayElements(env, lin, out, 0);
	return n;
}

JNIEXPORT jint JNICALL Java_com_sollarex_common_Speex_encode(JNIEnv *env, jobject obj, jshortArray lin, jint offset, jbyteArray encoded, jint size)
{
	jshort *in = (*env)->GetShortArrayElements(env, lin, NULL);
	jbyte *out = (*env)->GetByteArrayElements(env, encoded, NULL);
	jint i, n;
	speex_bits_reset(&encBits);
	for (i = 0; i + frameSize <= size; i += frameSize)
		speex_encode_int(enc, in + offset + i, &encBits);
	speex_bits_insert_terminator(&encBits);
	n = speex_bits_write(&encBits, (char *) out, (*env)->GetArrayLength(env, encoded));
	(*env)->ReleaseShortArrayElements(env, lin, in, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, encoded, out, 0);
	return n;
}

JNIEXPORT void JNICALL Java_com_sollarex_common_Speex_close(JNIEnv *env, jobject obj)
{
	speex_encoder_destroy(enc);
	speex_decoder_destroy(dec);
	speex_bits_destroy(&encBits);
	speex_bits_destroy(&decBits);
}
