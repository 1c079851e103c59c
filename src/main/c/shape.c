/* JNI glue of io.github.solrelin.boks2d.shapes.Shape. */
#include "glue.h"

#include <stdlib.h>

#define F( name ) B2J_PACKAGE( shapes_Shape, name )

/* With the shape's id in `id`: a getter returning an expression, a setter running a statement on
 * `v`, and a getter writing the floats listed from the value `g` that `call` returns. */
#define GET( jt, name, expr ) \
	JNIEXPORT jt JNICALL F( name )( JNIEnv* env, jclass cls, jlong h ) { b2ShapeId id = SHAPE( h ); return (jt)( expr ); }
#define SET( jt, name, stmt ) \
	JNIEXPORT void JNICALL F( name )( JNIEnv* env, jclass cls, jlong h, jt v ) { b2ShapeId id = SHAPE( h ); stmt; }
#define FLOATS( name, T, call, ... ) \
	JNIEXPORT void JNICALL F( name )( JNIEnv* env, jclass cls, jlong h, jfloatArray out ) \
	{ \
		T g = call( SHAPE( h ) ); \
		float f[] = { __VA_ARGS__ }; \
		b2j_floats( env, out, f, sizeof( f ) / sizeof( f[0] ) ); \
	}

/* Shape.type: circle 0, capsule 1, segment 2, polygon 3, chain segment 4, anything else -1. */
static jint typeOrdinal( b2ShapeType type )
{
	switch ( type )
	{
		case b2_circleShape:
			return 0;
		case b2_capsuleShape:
			return 1;
		case b2_segmentShape:
			return 2;
		case b2_polygonShape:
			return 3;
		case b2_chainSegmentShape:
			return 4;
		default:
			return -1;
	}
}

GET( jboolean, nativeIsValid, b2Shape_IsValid( id ) )
GET( jint, nativeGetType, typeOrdinal( b2Shape_GetType( id ) ) )
GET( jlong, nativeGetBody, b2StoreBodyId( b2Shape_GetBody( id ) ) )
GET( jint, nativeGetWorld, b2StoreWorldId( b2Shape_GetWorld( id ) ) )
GET( jboolean, nativeIsSensor, b2Shape_IsSensor( id ) )
GET( jfloat, nativeGetDensity, b2Shape_GetDensity( id ) )
GET( jfloat, nativeGetFriction, b2Shape_GetFriction( id ) )
SET( jfloat, nativeSetFriction, b2Shape_SetFriction( id, v ) )
GET( jfloat, nativeGetRestitution, b2Shape_GetRestitution( id ) )
SET( jfloat, nativeSetRestitution, b2Shape_SetRestitution( id, v ) )
SET( jboolean, nativeDestroyShape, b2DestroyShape( id, v ) )
GET( jboolean, nativeAreSensorEventsEnabled, b2Shape_AreSensorEventsEnabled( id ) )
SET( jboolean, nativeEnableSensorEvents, b2Shape_EnableSensorEvents( id, v ) )
GET( jboolean, nativeAreContactEventsEnabled, b2Shape_AreContactEventsEnabled( id ) )
SET( jboolean, nativeEnableContactEvents, b2Shape_EnableContactEvents( id, v ) )
GET( jboolean, nativeAreHitEventsEnabled, b2Shape_AreHitEventsEnabled( id ) )
SET( jboolean, nativeEnableHitEvents, b2Shape_EnableHitEvents( id, v ) )
GET( jboolean, nativeArePreSolveEventsEnabled, b2Shape_ArePreSolveEventsEnabled( id ) )
SET( jboolean, nativeEnablePreSolveEvents, b2Shape_EnablePreSolveEvents( id, v ) )
GET( jint, nativeGetContactCapacity, b2Shape_GetContactCapacity( id ) )
GET( jint, nativeGetSensorCapacity, b2Shape_GetSensorCapacity( id ) )
GET( jlong, nativeGetUserData, USERDATA_LONG( b2Shape_GetUserData( id ) ) )
SET( jlong, nativeSetUserData, b2Shape_SetUserData( id, USERDATA( v ) ) )
GET( jint, nativeGetMaterial, b2Shape_GetMaterial( id ) )
SET( jint, nativeSetMaterial, b2Shape_SetMaterial( id, v ) )
GET( jlong, nativeGetParentChain, b2StoreChainId( b2Shape_GetParentChain( id ) ) )

FLOATS( nativeGetAABB, b2AABB, b2Shape_GetAABB, g.lowerBound.x, g.lowerBound.y, g.upperBound.x, g.upperBound.y )
FLOATS( nativeGetMassData, b2MassData, b2Shape_GetMassData, g.mass, g.center.x, g.center.y, g.rotationalInertia )
FLOATS( nativeGetCircle, b2Circle, b2Shape_GetCircle, g.center.x, g.center.y, g.radius )
FLOATS( nativeGetCapsule, b2Capsule, b2Shape_GetCapsule, g.center1.x, g.center1.y, g.center2.x, g.center2.y, g.radius )
FLOATS( nativeGetSegment, b2Segment, b2Shape_GetSegment, g.point1.x, g.point1.y, g.point2.x, g.point2.y )
FLOATS( nativeGetChainSegment, b2ChainSegment, b2Shape_GetChainSegment, g.ghost1.x, g.ghost1.y, g.segment.point1.x,
		g.segment.point1.y, g.segment.point2.x, g.segment.point2.y, g.ghost2.x, g.ghost2.y, (float)g.chainId )

JNIEXPORT void JNICALL F( nativeSetDensity )( JNIEnv* env, jclass cls, jlong h, jfloat density, jboolean updateBodyMass )
{
	b2Shape_SetDensity( SHAPE( h ), density, updateBodyMass );
}

JNIEXPORT jboolean JNICALL F( nativeTestPoint )( JNIEnv* env, jclass cls, jlong h, jfloat x, jfloat y )
{
	return b2Shape_TestPoint( SHAPE( h ), VEC2( x, y ) );
}

/* Filter as [categoryBits, maskBits, groupIndex]; the ULong bits travel unchanged as Long. */
JNIEXPORT void JNICALL F( nativeGetFilter )( JNIEnv* env, jclass cls, jlong h, jlongArray out )
{
	b2Filter filter = b2Shape_GetFilter( SHAPE( h ) );
	jlong v[3] = { (jlong)filter.categoryBits, (jlong)filter.maskBits, filter.groupIndex };
	( *env )->SetLongArrayRegion( env, out, 0, 3, v );
}

JNIEXPORT void JNICALL F( nativeSetFilter )( JNIEnv* env, jclass cls, jlong h, jlong categoryBits, jlong maskBits, jint group )
{
	b2Shape_SetFilter( SHAPE( h ), (b2Filter){ (uint64_t)categoryBits, (uint64_t)maskBits, group } );
}

/* Polygon as up to 8 vertices and [radius, count]. */
JNIEXPORT void JNICALL F( nativeGetPolygon )( JNIEnv* env, jclass cls, jlong h, jfloatArray outVertices, jfloatArray outInfo )
{
	b2Polygon polygon = b2Shape_GetPolygon( SHAPE( h ) );
	float info[2] = { polygon.radius, (float)polygon.count };
	b2j_floats( env, outVertices, (const float*)polygon.vertices, 2 * polygon.count );
	b2j_floats( env, outInfo, info, 2 );
}

JNIEXPORT void JNICALL F( nativeSetPolygon )( JNIEnv* env, jclass cls, jlong h, jfloatArray points, jint count, jfloat radius )
{
	b2Polygon polygon;
	if ( b2j_hullPolygon( env, points, count, radius, &polygon ) )
		b2Shape_SetPolygon( SHAPE( h ), &polygon );
}

JNIEXPORT void JNICALL F( nativeSetCircle )( JNIEnv* env, jclass cls, jlong h, jfloat cx, jfloat cy, jfloat radius )
{
	b2Circle circle = { VEC2( cx, cy ), radius };
	b2Shape_SetCircle( SHAPE( h ), &circle );
}

JNIEXPORT void JNICALL F( nativeSetCapsule )( JNIEnv* env, jclass cls, jlong h, jfloat x1, jfloat y1, jfloat x2, jfloat y2,
											  jfloat radius )
{
	b2Capsule capsule = { VEC2( x1, y1 ), VEC2( x2, y2 ), radius };
	b2Shape_SetCapsule( SHAPE( h ), &capsule );
}

JNIEXPORT void JNICALL F( nativeSetSegment )( JNIEnv* env, jclass cls, jlong h, jfloat x1, jfloat y1, jfloat x2, jfloat y2 )
{
	b2Segment segment = { VEC2( x1, y1 ), VEC2( x2, y2 ) };
	b2Shape_SetSegment( SHAPE( h ), &segment );
}

/* Writes [normal x, normal y, point x, point y, fraction] and [iterations, hit]. */
JNIEXPORT void JNICALL F( nativeRayCast )( JNIEnv* env, jclass cls, jlong h, jfloat ox, jfloat oy, jfloat dx, jfloat dy,
										   jfloatArray outCast, jintArray outIdx )
{
	b2RayCastInput input = { VEC2( ox, oy ), VEC2( dx, dy ), 1.0f };
	b2CastOutput o = b2Shape_RayCast( SHAPE( h ), &input );
	float f[5] = { o.normal.x, o.normal.y, o.point.x, o.point.y, o.fraction };
	jint i[2] = { o.iterations, o.hit };
	b2j_floats( env, outCast, f, 5 );
	( *env )->SetIntArrayRegion( env, outIdx, 0, 2, i );
}

JNIEXPORT void JNICALL F( nativeGetClosestPoint )( JNIEnv* env, jclass cls, jlong h, jfloat x, jfloat y, jfloatArray out )
{
	b2j_vec2( env, out, b2Shape_GetClosestPoint( SHAPE( h ), VEC2( x, y ) ) );
}

JNIEXPORT jint JNICALL F( nativeGetShapeContactData )( JNIEnv* env, jclass cls, jlong h, jint capacity, jlongArray ids,
													   jfloatArray floats )
{
	b2ContactData* data = malloc( ( capacity > 0 ? capacity : 1 ) * sizeof( b2ContactData ) );
	int n = b2Shape_GetContactData( SHAPE( h ), data, capacity );
	b2j_contactData( env, data, n, ids, floats );
	free( data );
	return n;
}

JNIEXPORT jint JNICALL F( nativeGetSensorOverlaps )( JNIEnv* env, jclass cls, jlong h, jint capacity, jlongArray out )
{
	b2ShapeId* ids = malloc( ( capacity > 0 ? capacity : 1 ) * sizeof( b2ShapeId ) );
	int n = b2Shape_GetSensorOverlaps( SHAPE( h ), ids, capacity );
	for ( int i = 0; i < n; ++i )
	{
		jlong v = (jlong)b2StoreShapeId( ids[i] );
		( *env )->SetLongArrayRegion( env, out, i, 1, &v );
	}
	free( ids );
	return n;
}

/* Surface material as [friction, restitution, rollingResistance, tangentSpeed, userMaterialId as a
 * number, customColor as raw float bits]; the setter receives customColor as raw float bits. */
JNIEXPORT void JNICALL F( nativeGetSurfaceMaterial )( JNIEnv* env, jclass cls, jlong h, jfloatArray out )
{
	b2SurfaceMaterial m = b2Shape_GetSurfaceMaterial( SHAPE( h ) );
	float f[6] = { m.friction, m.restitution, m.rollingResistance, m.tangentSpeed, (float)m.userMaterialId, 0.0f };
	memcpy( f + 5, &m.customColor, 4 );
	b2j_floats( env, out, f, 6 );
}

JNIEXPORT void JNICALL F( nativeSetSurfaceMaterial )( JNIEnv* env, jclass cls, jlong h, jfloat friction, jfloat restitution,
													  jfloat rollingResistance, jfloat tangentSpeed, jint userMaterialId,
													  jfloat customColor )
{
	b2SurfaceMaterial m = { friction, restitution, rollingResistance, tangentSpeed, userMaterialId, 0 };
	memcpy( &m.customColor, &customColor, 4 );
	b2Shape_SetSurfaceMaterial( SHAPE( h ), m );
}
