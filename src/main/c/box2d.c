/* JNI glue of io.github.solrelin.boks2d.core.Box2D. */
#include "glue.h"

#define F( name ) B2J_PACKAGE( core_Box2D, name )

JNIEXPORT void JNICALL F( nativeGetVersion )( JNIEnv* env, jclass cls, jintArray result )
{
	b2Version v = b2GetVersion();
	jint values[3] = { v.major, v.minor, v.revision };
	( *env )->SetIntArrayRegion( env, result, 0, 3, values );
}

JNIEXPORT void JNICALL F( nativeSetLengthUnitsPerMeter )( JNIEnv* env, jclass cls, jfloat lengthUnits )
{
	b2SetLengthUnitsPerMeter( lengthUnits );
}

JNIEXPORT jfloat JNICALL F( nativeGetLengthUnitsPerMeter )( JNIEnv* env, jclass cls )
{
	return b2GetLengthUnitsPerMeter();
}

JNIEXPORT void JNICALL F( nativeComputeRotationBetweenUnitVectors )( JNIEnv* env, jclass cls, jfloat v1x, jfloat v1y,
																	 jfloat v2x, jfloat v2y, jfloatArray result )
{
	b2Rot q = b2ComputeRotationBetweenUnitVectors( VEC2( v1x, v1y ), VEC2( v2x, v2y ) );
	float f[2] = { q.c, q.s };
	b2j_floats( env, result, f, 2 );
}
