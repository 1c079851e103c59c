/* JNI glue of io.github.solrelin.boks2d.core.Body. */
#include "glue.h"

#include <stdlib.h>

#define F( name ) B2J_PACKAGE( core_Body, name )

/* Natives of one shape, with the body's id in `id`: a getter returning an expression, a setter
 * running a statement on `v`, a vector getter, and a vector-to-vector conversion. */
#define GET( jt, name, expr ) \
	JNIEXPORT jt JNICALL F( name )( JNIEnv* env, jclass cls, jlong h ) { b2BodyId id = BODY( h ); return (jt)( expr ); }
#define SET( jt, name, stmt ) \
	JNIEXPORT void JNICALL F( name )( JNIEnv* env, jclass cls, jlong h, jt v ) { b2BodyId id = BODY( h ); stmt; }
#define VEC_OUT( name, call ) \
	JNIEXPORT void JNICALL F( name )( JNIEnv* env, jclass cls, jlong h, jfloatArray out ) { b2j_vec2( env, out, call( BODY( h ) ) ); }
#define VEC_MAP( name, call ) \
	JNIEXPORT void JNICALL F( name )( JNIEnv* env, jclass cls, jlong h, jfloat x, jfloat y, jfloatArray out ) \
	{ \
		b2j_vec2( env, out, call( BODY( h ), VEC2( x, y ) ) ); \
	}
/* Forces and impulses: at a point, at the centre, angular. */
#define APPLY_AT( name, call ) \
	JNIEXPORT void JNICALL F( name )( JNIEnv* env, jclass cls, jlong h, jfloat x, jfloat y, jfloat px, jfloat py, \
									  jboolean wake ) \
	{ \
		call( BODY( h ), VEC2( x, y ), VEC2( px, py ), wake ); \
	}
#define APPLY_VEC( name, call ) \
	JNIEXPORT void JNICALL F( name )( JNIEnv* env, jclass cls, jlong h, jfloat x, jfloat y, jboolean wake ) \
	{ \
		call( BODY( h ), VEC2( x, y ), wake ); \
	}
#define APPLY_FLOAT( name, call ) \
	JNIEXPORT void JNICALL F( name )( JNIEnv* env, jclass cls, jlong h, jfloat v, jboolean wake ) { call( BODY( h ), v, wake ); }

GET( jint, nativeGetType, b2j_bodyTypeOrdinal( b2Body_GetType( id ) ) )
SET( jint, nativeSetType, b2Body_SetType( id, b2j_bodyType( v ) ) )
GET( jboolean, nativeIsValid, b2Body_IsValid( id ) )
VEC_OUT( nativeGetPosition, b2Body_GetPosition )
GET( jfloat, nativeGetAngle, b2Rot_GetAngle( b2Body_GetRotation( id ) ) )
VEC_OUT( nativeGetLinearVelocity, b2Body_GetLinearVelocity )
GET( jfloat, nativeGetAngularVelocity, b2Body_GetAngularVelocity( id ) )
SET( jfloat, nativeSetAngularVelocity, b2Body_SetAngularVelocity( id, v ) )
GET( jfloat, nativeGetMass, b2Body_GetMass( id ) )
GET( jfloat, nativeGetInertia, b2Body_GetRotationalInertia( id ) )
VEC_OUT( nativeGetWorldCenter, b2Body_GetWorldCenterOfMass )
VEC_OUT( nativeGetLocalCenterOfMass, b2Body_GetLocalCenterOfMass )
GET( jboolean, nativeIsAwake, b2Body_IsAwake( id ) )
SET( jboolean, nativeSetAwake, b2Body_SetAwake( id, v ) )
GET( jboolean, nativeIsEnabled, b2Body_IsEnabled( id ) )
SET( jboolean, nativeSetEnabled, v ? b2Body_Enable( id ) : b2Body_Disable( id ) )
GET( jfloat, nativeGetGravityScale, b2Body_GetGravityScale( id ) )
SET( jfloat, nativeSetGravityScale, b2Body_SetGravityScale( id, v ) )
GET( jfloat, nativeGetLinearDamping, b2Body_GetLinearDamping( id ) )
SET( jfloat, nativeSetLinearDamping, b2Body_SetLinearDamping( id, v ) )
GET( jfloat, nativeGetAngularDamping, b2Body_GetAngularDamping( id ) )
SET( jfloat, nativeSetAngularDamping, b2Body_SetAngularDamping( id, v ) )
GET( jboolean, nativeIsSleepEnabled, b2Body_IsSleepEnabled( id ) )
SET( jboolean, nativeEnableSleep, b2Body_EnableSleep( id, v ) )
GET( jfloat, nativeGetSleepThreshold, b2Body_GetSleepThreshold( id ) )
SET( jfloat, nativeSetSleepThreshold, b2Body_SetSleepThreshold( id, v ) )
GET( jboolean, nativeIsFixedRotation, b2Body_IsFixedRotation( id ) )
SET( jboolean, nativeSetFixedRotation, b2Body_SetFixedRotation( id, v ) )
GET( jboolean, nativeIsBullet, b2Body_IsBullet( id ) )
SET( jboolean, nativeSetBullet, b2Body_SetBullet( id, v ) )
VEC_MAP( nativeGetLocalPoint, b2Body_GetLocalPoint )
VEC_MAP( nativeGetWorldPoint, b2Body_GetWorldPoint )
VEC_MAP( nativeGetLocalVector, b2Body_GetLocalVector )
VEC_MAP( nativeGetWorldVector, b2Body_GetWorldVector )
VEC_MAP( nativeGetLocalPointVelocity, b2Body_GetLocalPointVelocity )
VEC_MAP( nativeGetWorldPointVelocity, b2Body_GetWorldPointVelocity )
SET( jboolean, nativeEnableContactEvents, b2Body_EnableContactEvents( id, v ) )
SET( jboolean, nativeEnableHitEvents, b2Body_EnableHitEvents( id, v ) )
APPLY_AT( nativeApplyForce, b2Body_ApplyForce )
APPLY_VEC( nativeApplyForceToCenter, b2Body_ApplyForceToCenter )
APPLY_FLOAT( nativeApplyTorque, b2Body_ApplyTorque )
APPLY_AT( nativeApplyLinearImpulse, b2Body_ApplyLinearImpulse )
APPLY_VEC( nativeApplyLinearImpulseToCenter, b2Body_ApplyLinearImpulseToCenter )
APPLY_FLOAT( nativeApplyAngularImpulse, b2Body_ApplyAngularImpulse )
GET( jint, nativeGetShapeCount, b2Body_GetShapeCount( id ) )
GET( jint, nativeGetJointCount, b2Body_GetJointCount( id ) )
GET( jint, nativeGetContactCapacity, b2Body_GetContactCapacity( id ) )
GET( jlong, nativeGetUserData, USERDATA_LONG( b2Body_GetUserData( id ) ) )
SET( jlong, nativeSetUserData, b2Body_SetUserData( id, USERDATA( v ) ) )
GET( jint, nativeGetWorld, b2StoreWorldId( b2Body_GetWorld( id ) ) )

JNIEXPORT void JNICALL F( nativeGetRotation )( JNIEnv* env, jclass cls, jlong h, jfloatArray out )
{
	b2Rot q = b2Body_GetRotation( BODY( h ) );
	float f[2] = { q.c, q.s };
	b2j_floats( env, out, f, 2 );
}

JNIEXPORT void JNICALL F( nativeSetLinearVelocity )( JNIEnv* env, jclass cls, jlong h, jfloat x, jfloat y )
{
	b2Body_SetLinearVelocity( BODY( h ), VEC2( x, y ) );
}

JNIEXPORT void JNICALL F( nativeSetTransform )( JNIEnv* env, jclass cls, jlong h, jfloat x, jfloat y, jfloat c, jfloat s )
{
	b2Body_SetTransform( BODY( h ), VEC2( x, y ), ROT( c, s ) );
}

JNIEXPORT void JNICALL F( nativeSetTargetTransform )( JNIEnv* env, jclass cls, jlong h, jfloat x, jfloat y, jfloat c,
													  jfloat s, jfloat timeStep )
{
	b2Body_SetTargetTransform( BODY( h ), XF( x, y, c, s ), timeStep );
}

JNIEXPORT void JNICALL F( nativeSetMassData )( JNIEnv* env, jclass cls, jlong h, jfloat mass, jfloat cx, jfloat cy,
											   jfloat inertia )
{
	b2Body_SetMassData( BODY( h ), (b2MassData){ mass, VEC2( cx, cy ), inertia } );
}

JNIEXPORT void JNICALL F( nativeApplyMassFromShapes )( JNIEnv* env, jclass cls, jlong h )
{
	b2Body_ApplyMassFromShapes( BODY( h ) );
}

JNIEXPORT void JNICALL F( nativeGetMassData )( JNIEnv* env, jclass cls, jlong h, jfloatArray out )
{
	b2j_massData( env, out, b2Body_GetMassData( BODY( h ) ) );
}

JNIEXPORT void JNICALL F( nativeGetAABB )( JNIEnv* env, jclass cls, jlong h, jfloatArray out )
{
	b2j_aabb( env, out, b2Body_ComputeAABB( BODY( h ) ) );
}

/* Shape and joint listings: as many handles as the Kotlin array holds. */
#define LIST( name, T, call, store ) \
	JNIEXPORT void JNICALL F( name )( JNIEnv* env, jclass cls, jlong h, jlongArray out ) \
	{ \
		int capacity = ( *env )->GetArrayLength( env, out ); \
		T* ids = malloc( ( capacity > 0 ? capacity : 1 ) * sizeof( T ) ); \
		int n = call( BODY( h ), ids, capacity ); \
		for ( int i = 0; i < n; ++i ) \
		{ \
			jlong v = (jlong)store( ids[i] ); \
			( *env )->SetLongArrayRegion( env, out, i, 1, &v ); \
		} \
		free( ids ); \
	}

LIST( nativeGetShapes, b2ShapeId, b2Body_GetShapes, b2StoreShapeId )
LIST( nativeGetJoints, b2JointId, b2Body_GetJoints, b2StoreJointId )

JNIEXPORT jint JNICALL F( nativeGetContactData )( JNIEnv* env, jclass cls, jlong h, jint capacity, jlongArray ids,
												  jfloatArray floats )
{
	b2ContactData* data = malloc( ( capacity > 0 ? capacity : 1 ) * sizeof( b2ContactData ) );
	int n = b2Body_GetContactData( BODY( h ), data, capacity );
	b2j_contactData( env, data, n, ids, floats );
	free( data );
	return n;
}

JNIEXPORT jstring JNICALL F( nativeGetName )( JNIEnv* env, jclass cls, jlong h )
{
	const char* name = b2Body_GetName( BODY( h ) );
	return name == NULL ? NULL : ( *env )->NewStringUTF( env, name );
}

JNIEXPORT void JNICALL F( nativeSetName )( JNIEnv* env, jclass cls, jlong h, jstring name )
{
	const char* utf = name == NULL ? NULL : ( *env )->GetStringUTFChars( env, name, NULL );
	b2Body_SetName( BODY( h ), utf );
	if ( utf != NULL )
		( *env )->ReleaseStringUTFChars( env, name, utf );
}

/* ---- shapes: the ShapeDef's fields come last in every factory ---- */

#define SHAPE_DEF_PARAMS \
	jfloat density, jfloat friction, jfloat restitution, jfloat rollingResistance, jfloat tangentSpeed, \
		jboolean isSensor, jlong categoryBits, jlong maskBits, jint groupIndex, jboolean enableSensorEvents, \
		jboolean enableContactEvents, jboolean enableHitEvents, jboolean enablePreSolveEvents, \
		jboolean invokeContactCreation, jboolean updateBodyMass
#define SHAPE_DEF \
	( (b2ShapeDef){ .material = { friction, restitution, rollingResistance, tangentSpeed, 0, 0 }, \
					.density = density, \
					.filter = { (uint64_t)categoryBits, (uint64_t)maskBits, groupIndex }, \
					.isSensor = isSensor, \
					.enableSensorEvents = enableSensorEvents, \
					.enableContactEvents = enableContactEvents, \
					.enableHitEvents = enableHitEvents, \
					.enablePreSolveEvents = enablePreSolveEvents, \
					.invokeContactCreation = invokeContactCreation, \
					.updateBodyMass = updateBodyMass } )

JNIEXPORT jlong JNICALL F( nativeCreateCircleShape )( JNIEnv* env, jclass cls, jlong h, jfloat cx, jfloat cy, jfloat radius,
													  SHAPE_DEF_PARAMS )
{
	b2Circle circle = { VEC2( cx, cy ), radius };
	return (jlong)b2StoreShapeId( b2CreateCircleShape( BODY( h ), &SHAPE_DEF, &circle ) );
}

JNIEXPORT jlong JNICALL F( nativeCreateCapsuleShape )( JNIEnv* env, jclass cls, jlong h, jfloat x1, jfloat y1, jfloat x2,
													   jfloat y2, jfloat radius, SHAPE_DEF_PARAMS )
{
	b2Capsule capsule = { VEC2( x1, y1 ), VEC2( x2, y2 ), radius };
	return (jlong)b2StoreShapeId( b2CreateCapsuleShape( BODY( h ), &SHAPE_DEF, &capsule ) );
}

JNIEXPORT jlong JNICALL F( nativeCreateSegmentShape )( JNIEnv* env, jclass cls, jlong h, jfloat x1, jfloat y1, jfloat x2,
													   jfloat y2, SHAPE_DEF_PARAMS )
{
	b2Segment segment = { VEC2( x1, y1 ), VEC2( x2, y2 ) };
	return (jlong)b2StoreShapeId( b2CreateSegmentShape( BODY( h ), &SHAPE_DEF, &segment ) );
}

JNIEXPORT jlong JNICALL F( nativeCreatePolygonShape )( JNIEnv* env, jclass cls, jlong h, jfloatArray vertices, jint count,
													   jfloat radius, SHAPE_DEF_PARAMS )
{
	b2Polygon polygon;
	if ( !b2j_hullPolygon( env, vertices, count, radius, &polygon ) )
		return 0;
	return (jlong)b2StoreShapeId( b2CreatePolygonShape( BODY( h ), &SHAPE_DEF, &polygon ) );
}

/* Materials arrive as 6 floats each: friction, restitution, rolling resistance, tangent speed, then
 * userMaterialId and customColor as raw bits. */
JNIEXPORT jlong JNICALL F( nativeCreateChain )( JNIEnv* env, jclass cls, jlong h, jfloatArray points, jint count,
												jboolean isLoop, jfloatArray materials, jint materialCount,
												jlong categoryBits, jlong maskBits, jint groupIndex,
												jboolean enableSensorEvents )
{
	b2ChainDef def = b2DefaultChainDef();
	b2Vec2* p = malloc( ( count > 0 ? count : 1 ) * sizeof( b2Vec2 ) );
	if ( count > 0 )
		( *env )->GetFloatArrayRegion( env, points, 0, 2 * count, (float*)p );
	b2SurfaceMaterial* m = NULL;
	if ( materials != NULL && materialCount > 0 )
	{
		float* f = malloc( 6 * materialCount * sizeof( float ) );
		m = malloc( materialCount * sizeof( b2SurfaceMaterial ) );
		( *env )->GetFloatArrayRegion( env, materials, 0, 6 * materialCount, f );
		for ( int i = 0; i < materialCount; ++i )
		{
			m[i] = (b2SurfaceMaterial){ f[6 * i], f[6 * i + 1], f[6 * i + 2], f[6 * i + 3], 0, 0 };
			memcpy( &m[i].userMaterialId, f + 6 * i + 4, 4 );
			memcpy( &m[i].customColor, f + 6 * i + 5, 4 );
		}
		free( f );
		def.materials = m;
		def.materialCount = materialCount;
	}
	def.points = p;
	def.count = count;
	def.isLoop = isLoop;
	def.filter = (b2Filter){ (uint64_t)categoryBits, (uint64_t)maskBits, groupIndex };
	def.enableSensorEvents = enableSensorEvents;
	jlong chain = (jlong)b2StoreChainId( b2CreateChain( BODY( h ), &def ) );
	free( p );
	free( m );
	return chain;
}
