/* Stand-in for the skymobi pay SDK's native library: it only has to load. */

/* JNI_OnLoad answering JNI_VERSION_1_6 (0x00010006). */
int JNI_OnLoad(void *vm, void *reserved)
{
	return 0x00010006;
}
