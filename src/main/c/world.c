/* JNI glue of io.github.solrelin.boks2d.core.World. */
#include "glue.h"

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

JNIEXPORT void JNICALL F( nativeDestroy )( JNIEnv* env, jclass cls, jint h )
{
	b2DestroyWorld( WORLD( h ) );
}

JNIEXPORT void JNICALL F( nativeStep )( JNIEnv* env, jclass cls, jint h, jfloat dt, jint subStepCount )
{
	b2World_Step( WORLD( h ), dt, subStepCount );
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
