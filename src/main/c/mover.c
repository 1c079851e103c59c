/* JNI glue of io.github.solrelin.boks2d.collision.CharacterMover. */
#include "glue.h"

#include <stdlib.h>

#define F( name ) B2J_PACKAGE( collision_CharacterMover, name )

/* Reads count planes laid out [nx, ny, offset, pushLimit, push, clipVelocity]; NULL when none. The caller frees them. */
static b2CollisionPlane* planesOf( JNIEnv* env, jfloatArray flat, jint count )
{
	b2CollisionPlane* planes = count > 0 ? malloc( sizeof( b2CollisionPlane ) * count ) : NULL;
	if ( planes == NULL )
		return NULL;
	jfloat* f = ( *env )->GetFloatArrayElements( env, flat, NULL );
	for ( int i = 0; i < count; ++i, f += 6 )
		planes[i] = (b2CollisionPlane){ { VEC2( f[0], f[1] ), f[2] }, f[3], f[4], f[5] != 0.0f };
	( *env )->ReleaseFloatArrayElements( env, flat, f - 6 * count, JNI_ABORT );
	return planes;
}

JNIEXPORT void JNICALL F( nativeSolvePlanes )( JNIEnv* env, jclass cls, jfloat dx, jfloat dy, jfloatArray planes, jint planeCount,
											   jfloatArray result )
{
	b2CollisionPlane* p = planesOf( env, planes, planeCount );
	b2PlaneSolverResult r = b2SolvePlanes( VEC2( dx, dy ), p, p ? planeCount : 0 );
	free( p );
	float f[3] = { r.translation.x, r.translation.y, (float)r.iterationCount };
	b2j_floats( env, result, f, 3 );
}

JNIEXPORT void JNICALL F( nativeClipVector )( JNIEnv* env, jclass cls, jfloat vx, jfloat vy, jfloatArray planes, jint planeCount,
											  jfloatArray result )
{
	b2CollisionPlane* p = planesOf( env, planes, planeCount );
	b2j_vec2( env, result, b2ClipVector( VEC2( vx, vy ), p, p ? planeCount : 0 ) );
	free( p );
}
