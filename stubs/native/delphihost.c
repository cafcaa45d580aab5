/*
 * Stand-in for the Delphi host's side of the JNI natives: synora.callbacks.DelphiCallbacks and
 * synora.callbacks.DelphiCollectDispenseListener_Update.onUpdate. Each native prints what it was
 * given. Where the host would ask a person or do its own work, the answer comes from an
 * environment variable:
 *   DELPHIHOST_MOSTRAR_ERROR_RESPUESTA      answer of mostrar_error (1/true/si = yes; default false)
 *   DELPHIHOST_MOSTRAR_ERROR_FICHERO        file that mostrar_error also appends each message to (unset: none)
 *   DELPHIHOST_DOJO_DISPOSITIVO             index returned by DojoPacBackendDetail_selectDevice (default 0)
 *   DELPHIHOST_GENERAR_XML_TICKETBAI_RESPUESTA  result of generarXmlTicketBai (default true)
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

static void print_string(JNIEnv *env, const char *name, jstring s)
{
	if (s == NULL) {
		printf("%s=null", name);
		return;
	}
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	printf("%s=\"%s\"", name, c);
	(*env)->ReleaseStringUTFChars(env, s, c);
}

static int env_bool(const char *name, int def)
{
	const char *v = getenv(name);
	if (v == NULL || *v == '\0')
		return def;
	return strcmp(v, "1") == 0 || strcasecmp(v, "true") == 0 || strcasecmp(v, "si") == 0
		|| strcasecmp(v, "s") == 0 || strcasecmp(v, "yes") == 0;
}

JNIEXPORT void JNICALL Java_synora_callbacks_DelphiCallbacks_CierreService_1hacerCierre_1setStatus(JNIEnv *env, jclass cls, jstring s)
{
	printf("[delphihost] CierreService_hacerCierre_setStatus(");
	print_string(env, "s", s);
	printf(")\n");
	fflush(stdout);
}

JNIEXPORT jboolean JNICALL Java_synora_callbacks_DelphiCallbacks_mostrar_1error(JNIEnv *env, jclass cls, jstring pMensaje, jboolean pAbortar, jboolean pControlNomina)
{
	int respuesta = env_bool("DELPHIHOST_MOSTRAR_ERROR_RESPUESTA", 0);
	printf("[delphihost] mostrar_error(");
	print_string(env, "pMensaje", pMensaje);
	printf(", pAbortar=%s, pControlNomina=%s) -> %s\n", pAbortar ? "true" : "false",
		pControlNomina ? "true" : "false", respuesta ? "true" : "false");
	fflush(stdout);
	const char *fichero = getenv("DELPHIHOST_MOSTRAR_ERROR_FICHERO");
	FILE *f = (fichero != NULL && *fichero != '\0' && pMensaje != NULL) ? fopen(fichero, "a") : NULL;
	if (f != NULL) {
		const char *c = (*env)->GetStringUTFChars(env, pMensaje, NULL);
		fprintf(f, "%s\n", c);
		(*env)->ReleaseStringUTFChars(env, pMensaje, c);
		fclose(f);
	}
	return respuesta ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_synora_callbacks_DelphiCallbacks_cerrar_1ferror(JNIEnv *env, jclass cls)
{
	printf("[delphihost] cerrar_ferror()\n");
	fflush(stdout);
}

JNIEXPORT jint JNICALL Java_synora_callbacks_DelphiCallbacks_DojoPacBackendDetail_1selectDevice(JNIEnv *env, jclass cls, jstring pDispositivosDisponibles)
{
	const char *v = getenv("DELPHIHOST_DOJO_DISPOSITIVO");
	int indice = (v != NULL && *v != '\0') ? atoi(v) : 0;
	printf("[delphihost] DojoPacBackendDetail_selectDevice(");
	print_string(env, "pDispositivosDisponibles", pDispositivosDisponibles);
	printf(") -> %d\n", indice);
	fflush(stdout);
	return indice;
}

JNIEXPORT void JNICALL Java_synora_callbacks_DelphiCallbacks_restart_1app(JNIEnv *env, jclass cls)
{
	printf("[delphihost] restart_app()\n");
	fflush(stdout);
}

JNIEXPORT jboolean JNICALL Java_synora_callbacks_DelphiCallbacks_generarXmlTicketBai(JNIEnv *env, jclass cls, jstring id_ticket, jint XMLTIPO)
{
	int respuesta = env_bool("DELPHIHOST_GENERAR_XML_TICKETBAI_RESPUESTA", 1);
	printf("[delphihost] generarXmlTicketBai(");
	print_string(env, "id_ticket", id_ticket);
	printf(", XMLTIPO=%d) -> %s\n", (int) XMLTIPO, respuesta ? "true" : "false");
	fflush(stdout);
	return respuesta ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_synora_callbacks_DelphiCallbacks_verPantallaVerifactu(JNIEnv *env, jclass cls)
{
	printf("[delphihost] verPantallaVerifactu()\n");
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_synora_callbacks_DelphiCollectDispenseListener_1Update_onUpdate(JNIEnv *env, jobject obj, jlong table, jlong state, jlong value0, jlong value1)
{
	jclass cls = (*env)->GetObjectClass(env, obj);
	jfieldID fid = (*env)->GetFieldID(env, cls, "id", "J");
	jlong id = fid != NULL ? (*env)->GetLongField(env, obj, fid) : 0;
	printf("[delphihost] DelphiCollectDispenseListener_Update.onUpdate(id=%lld, table=%lld, state=%lld, value0=%lld, value1=%lld)\n",
		(long long) id, (long long) table, (long long) state, (long long) value0, (long long) value1);
	fflush(stdout);
}
