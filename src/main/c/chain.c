/* JNI glue of io.github.solrelin.boks2d.shapes.Chain. */
#include "glue.h"

#include <stdlib.h>

#define F( name ) B2J_PACKAGE( shapes_Chain, name )

/* With the chain's id in `id`: a getter returning an expression and a setter running a statement on `v`. */
#define GET( jt, name, expr ) \
	JNIEXPORT jt JNICALL F( name )( JNIEnv* env, jclass cls, jlong h ) { b2ChainId id = CHAIN( h ); return (jt)( expr ); }
#define SET( jt, name, stmt ) \
	JNIEXPORT void JNICALL F( name )( JNIEnv* env, jclass cls, jlong h, jt v ) { b2ChainId id = CHAIN( h ); stmt; }

GET( jboolean, nativeIsValid, b2Chain_IsValid( id ) )
GET( jint, nativeGetWorld, b2StoreWorldId( b2Chain_GetWorld( id ) ) )
GET( jint, nativeGetSegmentCount, b2Chain_GetSegmentCount( id ) )
GET( jfloat, nativeGetFriction, b2Chain_GetFriction( id ) )
SET( jfloat, nativeSetFriction, b2Chain_SetFriction( id, v ) )
GET( jfloat, nativeGetRestitution, b2Chain_GetRestitution( id ) )
SET( jfloat, nativeSetRestitution, b2Chain_SetRestitution( id, v ) )
GET( jint, nativeGetMaterial, b2Chain_GetMaterial( id ) )
SET( jint, nativeSetMaterial, b2Chain_SetMaterial( id, v ) )

JNIEXPORT void JNICALL F( nativeDestroy )( JNIEnv* env, jclass cls, jlong h )
{
	b2DestroyChain( CHAIN( h ) );
}

JNIEXPORT void JNICALL F( nativeGetSegments )( JNIEnv* env, jclass cls, jlong h, jlongArray out )
{
	int capacity = ( *env )->GetArrayLength( env, out );
	b2ShapeId* ids = malloc( ( capacity > 0 ? capacity : 1 ) * sizeof( b2ShapeId ) );
	int n = b2Chain_GetSegments( CHAIN( h ), ids, capacity );
	for ( int i = 0; i < n; ++i )
	{
		jlong v = (jlong)b2StoreShapeId( ids[i] );
		( *env )->SetLongArrayRegion( env, out, i, 1, &v );
	}
	free( ids );
}
