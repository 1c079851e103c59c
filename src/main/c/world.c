/* JNI glue of io.github.solrelin.boks2d.core.World. */
#include "glue.h"

#include <math.h>

#define F( name ) B2J_PACKAGE( core_World, name )

/* A getter and a setter forwarding one world setting. */
#define WORLD_GET( jt, name, call ) \
	JNIEXPORT jt JNICALL F( name )( JNIEnv* env, jclass cls, jint h ) { return (jt)call( WORLD( h ) ); }
#define WORLD_SET( jt, name, call ) \
	JNIEXPORT void JNICALL F( name )( JNIEnv* env, jclass cls, jint h, jt v ) { call( WORLD( h ), v ); }

JNIEXPORT jint JNICALL F( nativeCreate )( JNIEnv* env, jclass cls, jfloat gx, jfloat gy, jfloat restitutionThreshold,
										 jfloat hitEventThreshold, jfloat contactHertz, jfloat contactDampingRatio,
										 jfloat maxContactPushSpeed, jfloat maximumLinearSpeed, jboolean enableSleep,
										 jboolean enableContinuous )
{
	b2WorldDef def = b2DefaultWorldDef();
	def.gravity = VEC2( gx, gy );
	def.restitutionThreshold = restitutionThreshold;
	def.hitEventThreshold = hitEventThreshold;
	def.contactHertz = contactHertz;
	def.contactDampingRatio = contactDampingRatio;
	def.maxContactPushSpeed = maxContactPushSpeed;
	def.maximumLinearSpeed = maximumLinearSpeed;
	def.enableSleep = enableSleep;
	def.enableContinuous = enableContinuous;
	return (jint)b2StoreWorldId( b2CreateWorld( &def ) );
}

JNIEXPORT void JNICALL F( nativeGetGravity )( JNIEnv* env, jclass cls, jint h, jfloatArray result )
{
	b2j_vec2( env, result, b2World_GetGravity( WORLD( h ) ) );
}

JNIEXPORT void JNICALL F( nativeSetGravity )( JNIEnv* env, jclass cls, jint h, jfloat x, jfloat y )
{
	b2World_SetGravity( WORLD( h ), VEC2( x, y ) );
}

JNIEXPORT jlong JNICALL F( nativeCreateBody )( JNIEnv* env, jclass cls, jint h, jint type, jfloat px, jfloat py, jfloat c,
											  jfloat s, jfloat vx, jfloat vy, jfloat w, jfloat linearDamping,
											  jfloat angularDamping, jfloat gravityScale, jfloat sleepThreshold,
											  jboolean allowSleep, jboolean isAwake, jboolean fixedRotation,
											  jboolean isBullet, jboolean isEnabled, jboolean allowFastRotation )
{
	b2BodyDef def = b2DefaultBodyDef();
	def.type = b2j_bodyType( type );
	def.position = VEC2( px, py );
	def.rotation = ROT( c, s );
	def.linearVelocity = VEC2( vx, vy );
	def.angularVelocity = w;
	def.linearDamping = linearDamping;
	def.angularDamping = angularDamping;
	def.gravityScale = gravityScale;
	def.sleepThreshold = sleepThreshold;
	def.enableSleep = allowSleep;
	def.isAwake = isAwake;
	def.fixedRotation = fixedRotation;
	def.isBullet = isBullet;
	def.isEnabled = isEnabled;
	def.allowFastRotation = allowFastRotation;
	return (jlong)b2StoreBodyId( b2CreateBody( WORLD( h ), &def ) );
}

JNIEXPORT void JNICALL F( nativeDestroyBody )( JNIEnv* env, jclass cls, jlong body )
{
	b2DestroyBody( BODY( body ) );
}

WORLD_GET( jboolean, nativeIsValid, b2World_IsValid )
WORLD_GET( jboolean, nativeIsSleepingEnabled, b2World_IsSleepingEnabled )
WORLD_SET( jboolean, nativeEnableSleeping, b2World_EnableSleeping )
WORLD_GET( jboolean, nativeIsContinuousEnabled, b2World_IsContinuousEnabled )
WORLD_SET( jboolean, nativeEnableContinuous, b2World_EnableContinuous )
WORLD_GET( jfloat, nativeGetRestitutionThreshold, b2World_GetRestitutionThreshold )
WORLD_SET( jfloat, nativeSetRestitutionThreshold, b2World_SetRestitutionThreshold )
WORLD_GET( jfloat, nativeGetHitEventThreshold, b2World_GetHitEventThreshold )
WORLD_SET( jfloat, nativeSetHitEventThreshold, b2World_SetHitEventThreshold )
WORLD_GET( jfloat, nativeGetMaximumLinearSpeed, b2World_GetMaximumLinearSpeed )
WORLD_SET( jfloat, nativeSetMaximumLinearSpeed, b2World_SetMaximumLinearSpeed )

JNIEXPORT void JNICALL F( nativeSetContactTuning )( JNIEnv* env, jclass cls, jint h, jfloat hertz, jfloat dampingRatio,
													jfloat pushSpeed )
{
	b2World_SetContactTuning( WORLD( h ), hertz, dampingRatio, pushSpeed );
}

JNIEXPORT jlong JNICALL F( nativeGetUserData )( JNIEnv* env, jclass cls, jint h )
{
	return USERDATA_LONG( b2World_GetUserData( WORLD( h ) ) );
}

JNIEXPORT void JNICALL F( nativeSetUserData )( JNIEnv* env, jclass cls, jint h, jlong v )
{
	b2World_SetUserData( WORLD( h ), USERDATA( v ) );
}

/* ---- events, callbacks, counters, explosion ---- */

/* The world's Kotlin callbacks (global references) and the JNIEnv of its running step, by world slot. */
enum { B2J_FILTER, B2J_PRESOLVE, B2J_FRICTION, B2J_RESTITUTION, B2J_CALLBACKS };
typedef struct b2jWorldCallbacks
{
	jobject fn[B2J_CALLBACKS];
	JNIEnv* env;
} b2jWorldCallbacks;

#define B2J_MAX_WORLDS 128
static b2jWorldCallbacks b2j_worlds[B2J_MAX_WORLDS];
/* The stepping world's entry, for the friction and restitution callbacks, which get no context. */
static _Thread_local b2jWorldCallbacks* b2j_stepping;

/* The entry of a live world, else NULL. */
static b2jWorldCallbacks* b2j_entry( jint h )
{
	int slot = WORLD( h ).index1 - 1;
	return b2World_IsValid( WORLD( h ) ) && slot >= 0 && slot < B2J_MAX_WORLDS ? b2j_worlds + slot : NULL;
}

/* Replaces one kept callback by fn (null clears it); returns the entry, NULL for a dead world. */
static b2jWorldCallbacks* b2j_keep( JNIEnv* env, jint h, int which, jobject fn )
{
	b2jWorldCallbacks* c = b2j_entry( h );
	if ( c == NULL )
		return NULL;
	if ( c->fn[which] != NULL )
		( *env )->DeleteGlobalRef( env, c->fn[which] );
	c->fn[which] = fn != NULL ? ( *env )->NewGlobalRef( env, fn ) : NULL;
	return c;
}

/* Calls a (Shape, Shape) -> Boolean callback; false once a callback has thrown. */
static bool b2j_shapePair( b2jWorldCallbacks* c, int which, b2ShapeId a, b2ShapeId b )
{
	JNIEnv* env = c->env;
	if ( ( *env )->ExceptionCheck( env ) )
		return false;
	jobject args[2] = { b2j_shapeObject( env, a ), b2j_shapeObject( env, b ) };
	return b2j_unboxBoolean( env, b2j_invoke( env, c->fn[which], 2, args ) );
}

static bool b2j_customFilter( b2ShapeId a, b2ShapeId b, void* context )
{
	return b2j_shapePair( context, B2J_FILTER, a, b );
}

static bool b2j_preSolve( b2ShapeId a, b2ShapeId b, b2Manifold* manifold, void* context )
{
	return b2j_shapePair( context, B2J_PRESOLVE, a, b );
}

/* Calls a (Float, Int, Float, Int) -> Float callback; the default mix when none runs or it threw. */
static float b2j_mix( int which, float a, int idA, float b, int idB, float fallback )
{
	b2jWorldCallbacks* c = b2j_stepping;
	if ( c == NULL || c->fn[which] == NULL || ( *c->env )->ExceptionCheck( c->env ) )
		return fallback;
	JNIEnv* env = c->env;
	jobject args[4] = { b2j_boxFloat( env, a ), b2j_boxInt( env, idA ), b2j_boxFloat( env, b ), b2j_boxInt( env, idB ) };
	jobject result = b2j_invoke( env, c->fn[which], 4, args );
	return ( *env )->ExceptionCheck( env ) ? fallback : b2j_unboxFloat( env, result );
}

static float b2j_friction( float a, int idA, float b, int idB )
{
	return b2j_mix( B2J_FRICTION, a, idA, b, idB, sqrtf( a * b ) );
}

static float b2j_restitution( float a, int idA, float b, int idB )
{
	return b2j_mix( B2J_RESTITUTION, a, idA, b, idB, a > b ? a : b );
}

JNIEXPORT void JNICALL F( nativeSetCustomFilterCallback )( JNIEnv* env, jclass cls, jint h, jobject fn )
{
	b2jWorldCallbacks* c = b2j_keep( env, h, B2J_FILTER, fn );
	if ( c != NULL )
		b2World_SetCustomFilterCallback( WORLD( h ), fn != NULL ? b2j_customFilter : NULL, c );
}

JNIEXPORT void JNICALL F( nativeSetPreSolveCallback )( JNIEnv* env, jclass cls, jint h, jobject fn )
{
	b2jWorldCallbacks* c = b2j_keep( env, h, B2J_PRESOLVE, fn );
	if ( c != NULL )
		b2World_SetPreSolveCallback( WORLD( h ), fn != NULL ? b2j_preSolve : NULL, c );
}

JNIEXPORT void JNICALL F( nativeSetFrictionCallback )( JNIEnv* env, jclass cls, jint h, jobject fn )
{
	if ( b2j_keep( env, h, B2J_FRICTION, fn ) != NULL )
		b2World_SetFrictionCallback( WORLD( h ), fn != NULL ? b2j_friction : NULL );
}

JNIEXPORT void JNICALL F( nativeSetRestitutionCallback )( JNIEnv* env, jclass cls, jint h, jobject fn )
{
	if ( b2j_keep( env, h, B2J_RESTITUTION, fn ) != NULL )
		b2World_SetRestitutionCallback( WORLD( h ), fn != NULL ? b2j_restitution : NULL );
}

/* The callbacks run during the step on this thread, with this JNIEnv. */
JNIEXPORT void JNICALL F( nativeStep )( JNIEnv* env, jclass cls, jint h, jfloat dt, jint subStepCount )
{
	b2jWorldCallbacks *c = b2j_entry( h ), *outer = b2j_stepping;
	if ( c != NULL )
	{
		c->env = env;
		b2j_stepping = c;
	}
	b2World_Step( WORLD( h ), dt, subStepCount );
	b2j_stepping = outer;
}

JNIEXPORT void JNICALL F( nativeDestroy )( JNIEnv* env, jclass cls, jint h )
{
	for ( int i = 0; i < B2J_CALLBACKS; ++i )
		b2j_keep( env, h, i, NULL );
	b2DestroyWorld( WORLD( h ) );
}

/* Writes the shape pair of event i as handles 2i and 2i + 1. */
static void b2j_pair( JNIEnv* env, jlongArray out, int i, b2ShapeId a, b2ShapeId b )
{
	jlong ids[2] = { (jlong)b2StoreShapeId( a ), (jlong)b2StoreShapeId( b ) };
	( *env )->SetLongArrayRegion( env, out, 2 * i, 2, ids );
}

static void b2j_ints( JNIEnv* env, jintArray out, const jint* values, int n )
{
	( *env )->SetIntArrayRegion( env, out, 0, n, values );
}

JNIEXPORT void JNICALL F( nativeGetContactEventCounts )( JNIEnv* env, jclass cls, jint h, jintArray out )
{
	b2ContactEvents e = b2World_GetContactEvents( WORLD( h ) );
	b2j_ints( env, out, (jint[]){ e.beginCount, e.endCount, e.hitCount }, 3 );
}

/* Hits also write [px, py, nx, ny, approach speed] each. */
JNIEXPORT void JNICALL F( nativeGetContactEventData )( JNIEnv* env, jclass cls, jint h, jlongArray begin, jlongArray end,
													  jlongArray hit, jfloatArray hitFloats )
{
	b2ContactEvents e = b2World_GetContactEvents( WORLD( h ) );
	for ( int i = 0; i < e.beginCount; ++i )
		b2j_pair( env, begin, i, e.beginEvents[i].shapeIdA, e.beginEvents[i].shapeIdB );
	for ( int i = 0; i < e.endCount; ++i )
		b2j_pair( env, end, i, e.endEvents[i].shapeIdA, e.endEvents[i].shapeIdB );
	for ( int i = 0; i < e.hitCount; ++i )
	{
		b2ContactHitEvent* x = e.hitEvents + i;
		float f[5] = { x->point.x, x->point.y, x->normal.x, x->normal.y, x->approachSpeed };
		b2j_pair( env, hit, i, x->shapeIdA, x->shapeIdB );
		( *env )->SetFloatArrayRegion( env, hitFloats, 5 * i, 5, f );
	}
}

JNIEXPORT void JNICALL F( nativeGetSensorEventCounts )( JNIEnv* env, jclass cls, jint h, jintArray out )
{
	b2SensorEvents e = b2World_GetSensorEvents( WORLD( h ) );
	b2j_ints( env, out, (jint[]){ e.beginCount, e.endCount }, 2 );
}

/* Sensor shape at even indices, visitor at odd ones. */
JNIEXPORT void JNICALL F( nativeGetSensorEventData )( JNIEnv* env, jclass cls, jint h, jlongArray begin, jlongArray end )
{
	b2SensorEvents e = b2World_GetSensorEvents( WORLD( h ) );
	for ( int i = 0; i < e.beginCount; ++i )
		b2j_pair( env, begin, i, e.beginEvents[i].sensorShapeId, e.beginEvents[i].visitorShapeId );
	for ( int i = 0; i < e.endCount; ++i )
		b2j_pair( env, end, i, e.endEvents[i].sensorShapeId, e.endEvents[i].visitorShapeId );
}

WORLD_GET( jint, nativeGetAwakeBodyCount, b2World_GetAwakeBodyCount )

JNIEXPORT jint JNICALL F( nativeGetBodyMoveEventCount )( JNIEnv* env, jclass cls, jint h )
{
	return b2World_GetBodyEvents( WORLD( h ) ).moveCount;
}

/* [x, y, cos, sin, fellAsleep 1/0] and one body handle per event. */
JNIEXPORT void JNICALL F( nativeGetBodyMoveEvents )( JNIEnv* env, jclass cls, jint h, jfloatArray xforms, jlongArray handles )
{
	b2BodyEvents e = b2World_GetBodyEvents( WORLD( h ) );
	for ( int i = 0; i < e.moveCount; ++i )
	{
		b2BodyMoveEvent* m = e.moveEvents + i;
		float f[5] = { m->transform.p.x, m->transform.p.y, m->transform.q.c, m->transform.q.s, m->fellAsleep ? 1.0f : 0.0f };
		jlong id = (jlong)b2StoreBodyId( m->bodyId );
		( *env )->SetFloatArrayRegion( env, xforms, 5 * i, 5, f );
		( *env )->SetLongArrayRegion( env, handles, i, 1, &id );
	}
}

JNIEXPORT void JNICALL F( nativeGetCounters )( JNIEnv* env, jclass cls, jint h, jintArray out )
{
	b2Counters c = b2World_GetCounters( WORLD( h ) );
	b2j_ints( env, out, (jint[]){ c.bodyCount, c.shapeCount, c.contactCount, c.jointCount, c.islandCount, c.stackUsed,
								  c.staticTreeHeight, c.treeHeight, c.byteCount, c.taskCount }, 10 );
}

JNIEXPORT void JNICALL F( nativeExplode )( JNIEnv* env, jclass cls, jint h, jfloat x, jfloat y, jfloat radius, jfloat falloff,
										  jfloat impulsePerLength, jlong maskBits )
{
	b2ExplosionDef def = b2DefaultExplosionDef();
	def.maskBits = (uint64_t)maskBits;
	def.position = VEC2( x, y );
	def.radius = radius;
	def.falloff = falloff;
	def.impulsePerLength = impulsePerLength;
	b2World_Explode( WORLD( h ), &def );
}

/* ---- queries ---- */

#define QUERY_FILTER( c, m ) ( (b2QueryFilter){ (uint64_t)( c ), (uint64_t)( m ) } )

/* A query's Kotlin callback, handed to the Box2D callback through the context pointer. */
typedef struct b2jQuery
{
	JNIEnv* env;
	jobject fn;
} b2jQuery;

static bool b2j_overlapFcn( b2ShapeId shapeId, void* context )
{
	b2jQuery* q = context;
	jobject args[1] = { b2j_shapeObject( q->env, shapeId ) };
	return b2j_unboxBoolean( q->env, b2j_invoke( q->env, q->fn, 1, args ) );
}

static float b2j_castFcn( b2ShapeId shapeId, b2Vec2 point, b2Vec2 normal, float fraction, void* context )
{
	b2jQuery* q = context;
	JNIEnv* env = q->env;
	jobject args[4] = { b2j_shapeObject( env, shapeId ), b2j_vec2Object( env, point ), b2j_vec2Object( env, normal ),
						b2j_boxFloat( env, fraction ) };
	return b2j_unboxFloat( env, b2j_invoke( env, q->fn, 4, args ) );
}

static bool b2j_planeFcn( b2ShapeId shapeId, const b2PlaneResult* result, void* context )
{
	b2jQuery* q = context;
	JNIEnv* env = q->env;
	jobject normal = b2j_vec2Object( env, result->plane.normal ), point = b2j_vec2Object( env, result->point );
	jobject plane = b2j_new( env, "io/github/solrelin/boks2d/math/Plane", "(Lio/github/solrelin/boks2d/math/Vec2;F)V", normal,
							 (double)result->plane.offset );
	jobject args[2] = { b2j_shapeObject( env, shapeId ),
						b2j_new( env, "io/github/solrelin/boks2d/collision/PlaneResult",
								 "(Lio/github/solrelin/boks2d/math/Plane;Lio/github/solrelin/boks2d/math/Vec2;Z)V", plane, point,
								 (int)result->hit ) };
	( *env )->DeleteLocalRef( env, normal );
	( *env )->DeleteLocalRef( env, point );
	( *env )->DeleteLocalRef( env, plane );
	return b2j_unboxBoolean( env, b2j_invoke( env, q->fn, 2, args ) );
}

/* Writes tree stats as [nodeVisits, leafVisits], unless a callback threw. */
static void b2j_treeStats( JNIEnv* env, jintArray out, b2TreeStats stats )
{
	jint v[2] = { stats.nodeVisits, stats.leafVisits };
	if ( !( *env )->ExceptionCheck( env ) )
		( *env )->SetIntArrayRegion( env, out, 0, 2, v );
}

JNIEXPORT void JNICALL F( nativeCastRayClosest )( JNIEnv* env, jclass cls, jint h, jfloat ox, jfloat oy, jfloat tx, jfloat ty,
												  jlong category, jlong mask, jfloatArray floats, jlongArray longs )
{
	b2RayResult r = b2World_CastRayClosest( WORLD( h ), VEC2( ox, oy ), VEC2( tx, ty ), QUERY_FILTER( category, mask ) );
	float f[5] = { r.point.x, r.point.y, r.normal.x, r.normal.y, r.fraction };
	jlong l[2] = { r.hit ? 1 : 0, r.hit ? (jlong)b2StoreShapeId( r.shapeId ) : 0 };
	b2j_floats( env, floats, f, 5 );
	( *env )->SetLongArrayRegion( env, longs, 0, 2, l );
}

JNIEXPORT void JNICALL F( nativeOverlapAABB )( JNIEnv* env, jclass cls, jint h, jfloat lx, jfloat ly, jfloat ux, jfloat uy,
											   jlong category, jlong mask, jobject fn, jintArray result )
{
	b2jQuery q = { env, fn };
	b2AABB box = { VEC2( lx, ly ), VEC2( ux, uy ) };
	b2j_treeStats( env, result, b2World_OverlapAABB( WORLD( h ), box, QUERY_FILTER( category, mask ), b2j_overlapFcn, &q ) );
}

JNIEXPORT void JNICALL F( nativeOverlapShape )( JNIEnv* env, jclass cls, jint h, jfloatArray points, jint count, jfloat radius,
												jlong category, jlong mask, jobject fn, jintArray result )
{
	b2jQuery q = { env, fn };
	b2ShapeProxy proxy = b2j_proxy( env, points, count, radius );
	b2j_treeStats( env, result, b2World_OverlapShape( WORLD( h ), &proxy, QUERY_FILTER( category, mask ), b2j_overlapFcn, &q ) );
}

JNIEXPORT void JNICALL F( nativeCastRay )( JNIEnv* env, jclass cls, jint h, jfloat ox, jfloat oy, jfloat tx, jfloat ty,
										   jlong category, jlong mask, jobject fn, jintArray result )
{
	b2jQuery q = { env, fn };
	b2j_treeStats( env, result,
				   b2World_CastRay( WORLD( h ), VEC2( ox, oy ), VEC2( tx, ty ), QUERY_FILTER( category, mask ), b2j_castFcn, &q ) );
}

JNIEXPORT void JNICALL F( nativeCastShape )( JNIEnv* env, jclass cls, jint h, jfloatArray points, jint count, jfloat radius,
											 jfloat tx, jfloat ty, jlong category, jlong mask, jobject fn, jintArray result )
{
	b2jQuery q = { env, fn };
	b2ShapeProxy proxy = b2j_proxy( env, points, count, radius );
	b2j_treeStats( env, result,
				   b2World_CastShape( WORLD( h ), &proxy, VEC2( tx, ty ), QUERY_FILTER( category, mask ), b2j_castFcn, &q ) );
}

JNIEXPORT jfloat JNICALL F( nativeCastMover )( JNIEnv* env, jclass cls, jint h, jfloat c1x, jfloat c1y, jfloat c2x, jfloat c2y,
											   jfloat radius, jfloat tx, jfloat ty, jlong category, jlong mask )
{
	b2Capsule mover = { VEC2( c1x, c1y ), VEC2( c2x, c2y ), radius };
	return b2World_CastMover( WORLD( h ), &mover, VEC2( tx, ty ), QUERY_FILTER( category, mask ) );
}

JNIEXPORT void JNICALL F( nativeCollideMover )( JNIEnv* env, jclass cls, jint h, jfloat c1x, jfloat c1y, jfloat c2x, jfloat c2y,
												jfloat radius, jlong category, jlong mask, jobject fn )
{
	b2jQuery q = { env, fn };
	b2Capsule mover = { VEC2( c1x, c1y ), VEC2( c2x, c2y ), radius };
	b2World_CollideMover( WORLD( h ), &mover, QUERY_FILTER( category, mask ), b2j_planeFcn, &q );
}

/* ---- joint factories ---- */


/* Each factory fills, from b2Default*JointDef, every field World.kt sends, in its order. */
#define JOINT_BODIES( def ) \
	def.bodyIdA = BODY( bodyA ); \
	def.bodyIdB = BODY( bodyB )

JNIEXPORT jlong JNICALL F( nativeCreateRevoluteJoint )( JNIEnv* env, jclass cls, jint h, jlong bodyA, jlong bodyB, jfloat lax,
														jfloat lay, jfloat lbx, jfloat lby, jfloat referenceAngle,
														jboolean enableSpring, jfloat hertz, jfloat dampingRatio,
														jboolean enableLimit, jfloat lowerAngle, jfloat upperAngle,
														jboolean enableMotor, jfloat maxMotorTorque, jfloat motorSpeed,
														jfloat targetAngle, jboolean collideConnected )
{
	b2RevoluteJointDef def = b2DefaultRevoluteJointDef();
	JOINT_BODIES( def );
	def.localAnchorA = VEC2( lax, lay );
	def.localAnchorB = VEC2( lbx, lby );
	def.referenceAngle = referenceAngle;
	def.enableSpring = enableSpring;
	def.hertz = hertz;
	def.dampingRatio = dampingRatio;
	def.enableLimit = enableLimit;
	def.lowerAngle = lowerAngle;
	def.upperAngle = upperAngle;
	def.enableMotor = enableMotor;
	def.maxMotorTorque = maxMotorTorque;
	def.motorSpeed = motorSpeed;
	def.targetAngle = targetAngle;
	def.collideConnected = collideConnected;
	return (jlong)b2StoreJointId( b2CreateRevoluteJoint( WORLD( h ), &def ) );
}

JNIEXPORT jlong JNICALL F( nativeCreateDistanceJoint )( JNIEnv* env, jclass cls, jint h, jlong bodyA, jlong bodyB, jfloat lax,
														jfloat lay, jfloat lbx, jfloat lby, jfloat length,
														jboolean enableSpring, jfloat hertz, jfloat dampingRatio,
														jboolean enableLimit, jfloat minLength, jfloat maxLength,
														jboolean enableMotor, jfloat maxMotorForce, jfloat motorSpeed,
														jboolean collideConnected )
{
	b2DistanceJointDef def = b2DefaultDistanceJointDef();
	JOINT_BODIES( def );
	def.localAnchorA = VEC2( lax, lay );
	def.localAnchorB = VEC2( lbx, lby );
	def.length = length;
	def.enableSpring = enableSpring;
	def.hertz = hertz;
	def.dampingRatio = dampingRatio;
	def.enableLimit = enableLimit;
	def.minLength = minLength;
	def.maxLength = maxLength;
	def.enableMotor = enableMotor;
	def.maxMotorForce = maxMotorForce;
	def.motorSpeed = motorSpeed;
	def.collideConnected = collideConnected;
	return (jlong)b2StoreJointId( b2CreateDistanceJoint( WORLD( h ), &def ) );
}

JNIEXPORT jlong JNICALL F( nativeCreateWeldJoint )( JNIEnv* env, jclass cls, jint h, jlong bodyA, jlong bodyB, jfloat lax,
													jfloat lay, jfloat lbx, jfloat lby, jfloat referenceAngle,
													jfloat linearHertz, jfloat angularHertz, jfloat linearDampingRatio,
													jfloat angularDampingRatio, jboolean collideConnected )
{
	b2WeldJointDef def = b2DefaultWeldJointDef();
	JOINT_BODIES( def );
	def.localAnchorA = VEC2( lax, lay );
	def.localAnchorB = VEC2( lbx, lby );
	def.referenceAngle = referenceAngle;
	def.linearHertz = linearHertz;
	def.angularHertz = angularHertz;
	def.linearDampingRatio = linearDampingRatio;
	def.angularDampingRatio = angularDampingRatio;
	def.collideConnected = collideConnected;
	return (jlong)b2StoreJointId( b2CreateWeldJoint( WORLD( h ), &def ) );
}

JNIEXPORT jlong JNICALL F( nativeCreateMotorJoint )( JNIEnv* env, jclass cls, jint h, jlong bodyA, jlong bodyB, jfloat ox,
													 jfloat oy, jfloat angularOffset, jfloat maxForce, jfloat maxTorque,
													 jfloat correctionFactor, jboolean collideConnected )
{
	b2MotorJointDef def = b2DefaultMotorJointDef();
	JOINT_BODIES( def );
	def.linearOffset = VEC2( ox, oy );
	def.angularOffset = angularOffset;
	def.maxForce = maxForce;
	def.maxTorque = maxTorque;
	def.correctionFactor = correctionFactor;
	def.collideConnected = collideConnected;
	return (jlong)b2StoreJointId( b2CreateMotorJoint( WORLD( h ), &def ) );
}

JNIEXPORT jlong JNICALL F( nativeCreateMouseJoint )( JNIEnv* env, jclass cls, jint h, jlong bodyA, jlong bodyB, jfloat tx,
													 jfloat ty, jfloat maxForce, jfloat hertz, jfloat dampingRatio,
													 jboolean collideConnected )
{
	b2MouseJointDef def = b2DefaultMouseJointDef();
	JOINT_BODIES( def );
	def.target = VEC2( tx, ty );
	def.maxForce = maxForce;
	def.hertz = hertz;
	def.dampingRatio = dampingRatio;
	def.collideConnected = collideConnected;
	return (jlong)b2StoreJointId( b2CreateMouseJoint( WORLD( h ), &def ) );
}

JNIEXPORT jlong JNICALL F( nativeCreatePrismaticJoint )( JNIEnv* env, jclass cls, jint h, jlong bodyA, jlong bodyB,
														 jfloat lax, jfloat lay, jfloat lbx, jfloat lby, jfloat axisX,
														 jfloat axisY, jfloat referenceAngle, jboolean enableSpring,
														 jfloat hertz, jfloat dampingRatio, jboolean enableLimit,
														 jfloat lowerTranslation, jfloat upperTranslation,
														 jboolean enableMotor, jfloat maxMotorForce, jfloat motorSpeed,
														 jfloat targetTranslation, jboolean collideConnected )
{
	b2PrismaticJointDef def = b2DefaultPrismaticJointDef();
	JOINT_BODIES( def );
	def.localAnchorA = VEC2( lax, lay );
	def.localAnchorB = VEC2( lbx, lby );
	def.localAxisA = VEC2( axisX, axisY );
	def.referenceAngle = referenceAngle;
	def.enableSpring = enableSpring;
	def.hertz = hertz;
	def.dampingRatio = dampingRatio;
	def.enableLimit = enableLimit;
	def.lowerTranslation = lowerTranslation;
	def.upperTranslation = upperTranslation;
	def.enableMotor = enableMotor;
	def.maxMotorForce = maxMotorForce;
	def.motorSpeed = motorSpeed;
	def.targetTranslation = targetTranslation;
	def.collideConnected = collideConnected;
	return (jlong)b2StoreJointId( b2CreatePrismaticJoint( WORLD( h ), &def ) );
}

JNIEXPORT jlong JNICALL F( nativeCreateWheelJoint )( JNIEnv* env, jclass cls, jint h, jlong bodyA, jlong bodyB, jfloat lax,
													 jfloat lay, jfloat lbx, jfloat lby, jfloat axisX, jfloat axisY,
													 jboolean enableSpring, jfloat hertz, jfloat dampingRatio,
													 jboolean enableLimit, jfloat lowerTranslation,
													 jfloat upperTranslation, jboolean enableMotor, jfloat maxMotorTorque,
													 jfloat motorSpeed, jboolean collideConnected )
{
	b2WheelJointDef def = b2DefaultWheelJointDef();
	JOINT_BODIES( def );
	def.localAnchorA = VEC2( lax, lay );
	def.localAnchorB = VEC2( lbx, lby );
	def.localAxisA = VEC2( axisX, axisY );
	def.enableSpring = enableSpring;
	def.hertz = hertz;
	def.dampingRatio = dampingRatio;
	def.enableLimit = enableLimit;
	def.lowerTranslation = lowerTranslation;
	def.upperTranslation = upperTranslation;
	def.enableMotor = enableMotor;
	def.maxMotorTorque = maxMotorTorque;
	def.motorSpeed = motorSpeed;
	def.collideConnected = collideConnected;
	return (jlong)b2StoreJointId( b2CreateWheelJoint( WORLD( h ), &def ) );
}

JNIEXPORT jlong JNICALL F( nativeCreateFilterJoint )( JNIEnv* env, jclass cls, jint h, jlong bodyA, jlong bodyB )
{
	b2FilterJointDef def = b2DefaultFilterJointDef();
	JOINT_BODIES( def );
	return (jlong)b2StoreJointId( b2CreateFilterJoint( WORLD( h ), &def ) );
}

JNIEXPORT void JNICALL F( nativeDestroyJoint )( JNIEnv* env, jclass cls, jlong joint )
{
	b2DestroyJoint( JOINT( joint ) );
}
