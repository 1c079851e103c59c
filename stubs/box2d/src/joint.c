/*
 * Plain stand-in for Box2D v3.1 (see include/box2d/box2d.h): joints. A joint stores its definition
 * and is not solved: the step never pulls its bodies together. Every getter and setter reads and
 * writes the stored definition; a joint type without the field reads 0 and ignores the set.
 * Readings that follow from the bodies are computed from their transforms and velocities: the
 * distance joint's current length, the revolute angle, the prismatic translation and speed, and the
 * linear and angular separation (how far the constraint is violated). The forces and torques that
 * a real solver would apply (constraint force and torque, motor forces and torques) read 0.
 */
#include "core.h"

/* ---- definitions with Box2D's defaults ---- */

b2DistanceJointDef b2DefaultDistanceJointDef( void )
{
	b2DistanceJointDef def = { 0 };
	def.length = 1.0f;
	def.maxLength = 100000.0f * b2GetLengthUnitsPerMeter();
	return def;
}

b2MotorJointDef b2DefaultMotorJointDef( void )
{
	b2MotorJointDef def = { 0 };
	def.maxForce = 1.0f;
	def.maxTorque = 1.0f;
	def.correctionFactor = 0.3f;
	return def;
}

b2MouseJointDef b2DefaultMouseJointDef( void )
{
	b2MouseJointDef def = { 0 };
	def.hertz = 4.0f;
	def.dampingRatio = 1.0f;
	def.maxForce = 1.0f;
	return def;
}

b2FilterJointDef b2DefaultFilterJointDef( void )
{
	return (b2FilterJointDef){ 0 };
}

b2PrismaticJointDef b2DefaultPrismaticJointDef( void )
{
	b2PrismaticJointDef def = { 0 };
	def.localAxisA = (b2Vec2){ 1.0f, 0.0f };
	return def;
}

b2RevoluteJointDef b2DefaultRevoluteJointDef( void )
{
	return (b2RevoluteJointDef){ 0 };
}

b2WeldJointDef b2DefaultWeldJointDef( void )
{
	return (b2WeldJointDef){ 0 };
}

/* The wheel's default axis is body A's y axis, as in Box2D v3. */
b2WheelJointDef b2DefaultWheelJointDef( void )
{
	b2WheelJointDef def = { 0 };
	def.localAxisA = (b2Vec2){ 0.0f, 1.0f };
	def.enableSpring = true;
	def.hertz = 1.0f;
	def.dampingRatio = 0.7f;
	return def;
}

/* ---- creation and lookup ---- */

/* Stores a joint of a type between two bodies of the world; null id when either body is not there. */
static b2JointId b2AddJoint( b2WorldId worldId, b2JointType type, b2BodyId idA, b2BodyId idB, bool collideConnected,
							 void* userData, const void* def, size_t size )
{
	b2WorldRec* world = b2WorldFromId( worldId );
	b2WorldRec *worldA = NULL, *worldB = NULL;
	if ( world == NULL || b2BodyFromId( idA, &worldA ) == NULL || b2BodyFromId( idB, &worldB ) == NULL ||
		 worldA != world || worldB != world )
		return b2_nullJointId;
	int slot = B2_ALLOC_SLOT( world->joints );
	b2JointRec* j = world->joints + slot;
	j->type = type;
	j->bodyA = idA.index1 - 1;
	j->bodyB = idB.index1 - 1;
	j->collideConnected = collideConnected;
	j->userData = userData;
	j->constraintHertz = world->def.jointHertz;
	j->constraintDampingRatio = world->def.jointDampingRatio;
	memcpy( &j->distance, def, size );
	return b2MakeJointId( world, slot );
}

#define B2_CREATE( Name, type, collide )                                                                            \
	b2JointId b2Create##Name##Joint( b2WorldId worldId, const b2##Name##JointDef* def )                            \
	{                                                                                                              \
		return b2AddJoint( worldId, type, def->bodyIdA, def->bodyIdB, collide, def->userData, def, sizeof( *def ) ); \
	}

B2_CREATE( Distance, b2_distanceJoint, def->collideConnected )
B2_CREATE( Motor, b2_motorJoint, def->collideConnected )
B2_CREATE( Mouse, b2_mouseJoint, def->collideConnected )
B2_CREATE( Filter, b2_filterJoint, false )
B2_CREATE( Prismatic, b2_prismaticJoint, def->collideConnected )
B2_CREATE( Revolute, b2_revoluteJoint, def->collideConnected )
B2_CREATE( Weld, b2_weldJoint, def->collideConnected )
B2_CREATE( Wheel, b2_wheelJoint, def->collideConnected )

/* b2DestroyJoint and b2Joint_IsValid live in body.c, beside b2RemoveJoint. */

/* The joint's local anchor on body A or B, its reference angle and its axis; NULL when its type has none. */
static b2Vec2* b2JointAnchor( b2JointRec* j, bool onB )
{
	switch ( j->type )
	{
		case b2_distanceJoint:
			return onB ? &j->distance.localAnchorB : &j->distance.localAnchorA;
		case b2_prismaticJoint:
			return onB ? &j->prismatic.localAnchorB : &j->prismatic.localAnchorA;
		case b2_revoluteJoint:
			return onB ? &j->revolute.localAnchorB : &j->revolute.localAnchorA;
		case b2_weldJoint:
			return onB ? &j->weld.localAnchorB : &j->weld.localAnchorA;
		case b2_wheelJoint:
			return onB ? &j->wheel.localAnchorB : &j->wheel.localAnchorA;
		default:
			return NULL;
	}
}

static float* b2JointReferenceAngle( b2JointRec* j )
{
	return j->type == b2_prismaticJoint ? &j->prismatic.referenceAngle
		 : j->type == b2_revoluteJoint	? &j->revolute.referenceAngle
		 : j->type == b2_weldJoint		? &j->weld.referenceAngle
										: NULL;
}

static b2Vec2* b2JointAxis( b2JointRec* j )
{
	return j->type == b2_prismaticJoint ? &j->prismatic.localAxisA : j->type == b2_wheelJoint ? &j->wheel.localAxisA : NULL;
}

/* Where a joint stands: its bodies, world anchors, the gap d = pB - pA, the world axis (unit; zero
 * when none) and the relative angle of B to A less the reference angle, wrapped to [-pi, pi]. */
typedef struct b2JointFrame
{
	b2BodyRec *a, *b;
	b2Vec2 pA, pB, d, axis;
	float angle;
} b2JointFrame;

static float b2WrapAngle( float angle )
{
	return remainderf( angle, 2.0f * B2S_PI );
}

/* The joint of the id, when alive and of the type (-1: any type); fills the frame when given. */
static b2JointRec* b2GetJoint( b2JointId id, int type, b2JointFrame* f )
{
	b2WorldRec* world;
	b2JointRec* j = b2JointFromId( id, &world );
	if ( j == NULL || ( type >= 0 && (int)j->type != type ) )
		return NULL;
	if ( f != NULL )
	{
		b2Vec2 zero = { 0.0f, 0.0f };
		b2Vec2 *anchorA = b2JointAnchor( j, false ), *anchorB = b2JointAnchor( j, true ), *axis = b2JointAxis( j );
		float* reference = b2JointReferenceAngle( j );
		f->a = world->bodies + j->bodyA;
		f->b = world->bodies + j->bodyB;
		f->pA = xfPoint( f->a->transform, anchorA != NULL ? *anchorA : zero );
		f->pB = xfPoint( f->b->transform, anchorB != NULL ? *anchorB : zero );
		f->d = vSub( f->pB, f->pA );
		f->axis = vRotate( f->a->transform.q, vNormalize( axis != NULL ? *axis : zero ) );
		b2Rot qA = f->a->transform.q, qB = f->b->transform.q;
		float relative = atan2f( qA.c * qB.s - qA.s * qB.c, qA.c * qB.c + qA.s * qB.s );
		f->angle = b2WrapAngle( relative - ( reference != NULL ? *reference : 0.0f ) );
	}
	return j;
}

/* How far value lies outside [lower, upper]. */
static float b2Outside( float value, float lower, float upper )
{
	return value < lower ? lower - value : value > upper ? value - upper : 0.0f;
}

/* ---- every joint ---- */

#define B2_ANY( T, fn, fallback, expr )                           \
	T b2Joint_##fn( b2JointId jointId )                           \
	{                                                             \
		b2JointRec* j = b2GetJoint( jointId, -1, NULL );          \
		return j != NULL ? ( expr ) : ( fallback );               \
	}

B2_ANY( b2JointType, GetType, b2_distanceJoint, j->type )
B2_ANY( b2BodyId, GetBodyA, b2_nullBodyId, b2MakeBodyId( b2_worlds + jointId.world0, j->bodyA ) )
B2_ANY( b2BodyId, GetBodyB, b2_nullBodyId, b2MakeBodyId( b2_worlds + jointId.world0, j->bodyB ) )
B2_ANY( b2WorldId, GetWorld, b2_nullWorldId, b2MakeWorldId( b2_worlds + jointId.world0 ) )
B2_ANY( b2Vec2, GetLocalAnchorA, ( (b2Vec2){ 0 } ), b2JointAnchor( j, false ) ? *b2JointAnchor( j, false ) : (b2Vec2){ 0 } )
B2_ANY( b2Vec2, GetLocalAnchorB, ( (b2Vec2){ 0 } ), b2JointAnchor( j, true ) ? *b2JointAnchor( j, true ) : (b2Vec2){ 0 } )
B2_ANY( float, GetReferenceAngle, 0.0f, b2JointReferenceAngle( j ) ? *b2JointReferenceAngle( j ) : 0.0f )
B2_ANY( b2Vec2, GetLocalAxisA, ( (b2Vec2){ 0 } ), b2JointAxis( j ) ? *b2JointAxis( j ) : (b2Vec2){ 0 } )
B2_ANY( bool, GetCollideConnected, false, j->collideConnected )
B2_ANY( void*, GetUserData, NULL, j->userData )

/* A setter on any joint: runs stmt on the record j and the value v. */
#define B2_ANY_SET( T, fn, stmt )                                 \
	void b2Joint_##fn( b2JointId jointId, T v )                   \
	{                                                             \
		b2JointRec* j = b2GetJoint( jointId, -1, NULL );          \
		if ( j != NULL )                                          \
		{                                                         \
			stmt;                                                 \
		}                                                         \
	}

B2_ANY_SET( b2Vec2, SetLocalAnchorA, b2Vec2* p = b2JointAnchor( j, false ); if ( p ) *p = v )
B2_ANY_SET( b2Vec2, SetLocalAnchorB, b2Vec2* p = b2JointAnchor( j, true ); if ( p ) *p = v )
B2_ANY_SET( float, SetReferenceAngle, float* p = b2JointReferenceAngle( j ); if ( p ) *p = v )
B2_ANY_SET( b2Vec2, SetLocalAxisA, b2Vec2* p = b2JointAxis( j ); if ( p ) *p = v )
B2_ANY_SET( bool, SetCollideConnected, j->collideConnected = v )
B2_ANY_SET( void*, SetUserData, j->userData = v )

void b2Joint_WakeBodies( b2JointId jointId )
{
	b2JointFrame f;
	if ( b2GetJoint( jointId, -1, &f ) != NULL )
	{
		b2WakeBody( f.a );
		b2WakeBody( f.b );
	}
}

/* Not solved: no constraint force or torque. */
b2Vec2 b2Joint_GetConstraintForce( b2JointId jointId )
{
	return (b2Vec2){ 0.0f, 0.0f };
}

float b2Joint_GetConstraintTorque( b2JointId jointId )
{
	return 0.0f;
}

float b2Joint_GetLinearSeparation( b2JointId jointId )
{
	b2JointFrame f;
	b2JointRec* j = b2GetJoint( jointId, -1, &f );
	if ( j == NULL )
		return 0.0f;
	switch ( j->type )
	{
		case b2_distanceJoint:
		{
			b2DistanceJointDef* def = &j->distance;
			float length = vLength( f.d );
			if ( def->enableSpring == false || def->hertz == 0.0f )
				return fabsf( length - def->length );
			return def->enableLimit ? b2Outside( length, def->minLength, def->maxLength ) : 0.0f;
		}
		case b2_revoluteJoint:
		case b2_weldJoint:
			return vLength( f.d );
		case b2_prismaticJoint:
		case b2_wheelJoint:
		{
			bool prismatic = j->type == b2_prismaticJoint;
			bool limit = prismatic ? j->prismatic.enableLimit : j->wheel.enableLimit;
			float lower = prismatic ? j->prismatic.lowerTranslation : j->wheel.lowerTranslation;
			float upper = prismatic ? j->prismatic.upperTranslation : j->wheel.upperTranslation;
			float across = vCross( f.axis, f.d );
			float along = limit ? b2Outside( vDot( f.axis, f.d ), lower, upper ) : 0.0f;
			return sqrtf( across * across + along * along );
		}
		default:
			return 0.0f;
	}
}

float b2Joint_GetAngularSeparation( b2JointId jointId )
{
	b2JointFrame f;
	b2JointRec* j = b2GetJoint( jointId, -1, &f );
	if ( j == NULL )
		return 0.0f;
	if ( j->type == b2_weldJoint || j->type == b2_prismaticJoint )
		return fabsf( f.angle );
	if ( j->type == b2_revoluteJoint && j->revolute.enableLimit )
		return b2Outside( f.angle, j->revolute.lowerAngle, j->revolute.upperAngle );
	return 0.0f;
}

void b2Joint_SetConstraintTuning( b2JointId jointId, float hertz, float dampingRatio )
{
	b2JointRec* j = b2GetJoint( jointId, -1, NULL );
	if ( j != NULL )
	{
		j->constraintHertz = hertz;
		j->constraintDampingRatio = dampingRatio;
	}
}

void b2Joint_GetConstraintTuning( b2JointId jointId, float* hertz, float* dampingRatio )
{
	b2JointRec* j = b2GetJoint( jointId, -1, NULL );
	*hertz = j != NULL ? j->constraintHertz : 0.0f;
	*dampingRatio = j != NULL ? j->constraintDampingRatio : 0.0f;
}

/* ---- stored fields of one joint type: b2<K>Joint_<get> and _<set> read and write j-><k>.<field> ---- */

#define B2_GET( T, K, k, get, field )                                   \
	T b2##K##Joint_##get( b2JointId jointId )                           \
	{                                                                   \
		b2JointRec* j = b2GetJoint( jointId, b2_##k##Joint, NULL );     \
		return j != NULL ? j->k.field : (T){ 0 };                       \
	}
#define B2_SET( T, K, k, set, field )                                   \
	void b2##K##Joint_##set( b2JointId jointId, T value )               \
	{                                                                   \
		b2JointRec* j = b2GetJoint( jointId, b2_##k##Joint, NULL );     \
		if ( j != NULL )                                                \
			j->k.field = value;                                         \
	}
#define B2_FIELD( T, K, k, get, set, field ) B2_GET( T, K, k, get, field ) B2_SET( T, K, k, set, field )
/* What a solver would apply: 0 here. */
#define B2_ZERO( K, get ) \
	float b2##K##Joint_##get( b2JointId jointId ) { return 0.0f; }
/* A range setter: the smaller value is the lower bound. */
#define B2_RANGE( K, k, set, lowerField, upperField )                   \
	void b2##K##Joint_##set( b2JointId jointId, float lower, float upper ) \
	{                                                                   \
		b2JointRec* j = b2GetJoint( jointId, b2_##k##Joint, NULL );     \
		if ( j != NULL )                                                \
		{                                                               \
			j->k.lowerField = fminf( lower, upper );                    \
			j->k.upperField = fmaxf( lower, upper );                    \
		}                                                               \
	}
/* Families that several kinds share. */
#define B2_SPRING( K, k )                                                     \
	B2_FIELD( bool, K, k, IsSpringEnabled, EnableSpring, enableSpring )       \
	B2_FIELD( float, K, k, GetSpringHertz, SetSpringHertz, hertz )            \
	B2_FIELD( float, K, k, GetSpringDampingRatio, SetSpringDampingRatio, dampingRatio )
#define B2_MOTOR( K, k )                                                      \
	B2_FIELD( bool, K, k, IsMotorEnabled, EnableMotor, enableMotor )          \
	B2_FIELD( float, K, k, GetMotorSpeed, SetMotorSpeed, motorSpeed )
#define B2_LIMITS( K, k, lowerField, upperField )                             \
	B2_FIELD( bool, K, k, IsLimitEnabled, EnableLimit, enableLimit )          \
	B2_GET( float, K, k, GetLowerLimit, lowerField )                          \
	B2_GET( float, K, k, GetUpperLimit, upperField )                          \
	B2_RANGE( K, k, SetLimits, lowerField, upperField )

B2_SPRING( Distance, distance )
B2_MOTOR( Distance, distance )
B2_FIELD( float, Distance, distance, GetLength, SetLength, length )
B2_FIELD( bool, Distance, distance, IsLimitEnabled, EnableLimit, enableLimit )
B2_GET( float, Distance, distance, GetMinLength, minLength )
B2_GET( float, Distance, distance, GetMaxLength, maxLength )
B2_RANGE( Distance, distance, SetLengthRange, minLength, maxLength )
B2_FIELD( float, Distance, distance, GetMaxMotorForce, SetMaxMotorForce, maxMotorForce )
B2_ZERO( Distance, GetMotorForce )

float b2DistanceJoint_GetCurrentLength( b2JointId jointId )
{
	b2JointFrame f;
	return b2GetJoint( jointId, b2_distanceJoint, &f ) != NULL ? vLength( f.d ) : 0.0f;
}

B2_SPRING( Revolute, revolute )
B2_MOTOR( Revolute, revolute )
B2_LIMITS( Revolute, revolute, lowerAngle, upperAngle )
B2_FIELD( float, Revolute, revolute, GetTargetAngle, SetTargetAngle, targetAngle )
B2_FIELD( float, Revolute, revolute, GetMaxMotorTorque, SetMaxMotorTorque, maxMotorTorque )
B2_ZERO( Revolute, GetMotorTorque )

float b2RevoluteJoint_GetAngle( b2JointId jointId )
{
	b2JointFrame f;
	return b2GetJoint( jointId, b2_revoluteJoint, &f ) != NULL ? f.angle : 0.0f;
}

B2_SPRING( Prismatic, prismatic )
B2_MOTOR( Prismatic, prismatic )
B2_LIMITS( Prismatic, prismatic, lowerTranslation, upperTranslation )
B2_FIELD( float, Prismatic, prismatic, GetTargetTranslation, SetTargetTranslation, targetTranslation )
B2_FIELD( float, Prismatic, prismatic, GetMaxMotorForce, SetMaxMotorForce, maxMotorForce )
B2_ZERO( Prismatic, GetMotorForce )

/* Along the world axis, from anchor A to anchor B. */
float b2PrismaticJoint_GetTranslation( b2JointId jointId )
{
	b2JointFrame f;
	return b2GetJoint( jointId, b2_prismaticJoint, &f ) != NULL ? vDot( f.axis, f.d ) : 0.0f;
}

/* The translation's rate: the axis turns with body A, the anchors move with their bodies. */
float b2PrismaticJoint_GetSpeed( b2JointId jointId )
{
	b2JointFrame f;
	if ( b2GetJoint( jointId, b2_prismaticJoint, &f ) == NULL )
		return 0.0f;
	b2Vec2 rA = vSub( f.pA, f.a->center ), rB = vSub( f.pB, f.b->center );
	float wA = f.a->angularVelocity, wB = f.b->angularVelocity;
	b2Vec2 vA = vAdd( f.a->linearVelocity, (b2Vec2){ -wA * rA.y, wA * rA.x } );
	b2Vec2 vB = vAdd( f.b->linearVelocity, (b2Vec2){ -wB * rB.y, wB * rB.x } );
	b2Vec2 axisRate = { -wA * f.axis.y, wA * f.axis.x };
	return vDot( f.d, axisRate ) + vDot( f.axis, vSub( vB, vA ) );
}

B2_SPRING( Wheel, wheel )
B2_MOTOR( Wheel, wheel )
B2_LIMITS( Wheel, wheel, lowerTranslation, upperTranslation )
B2_FIELD( float, Wheel, wheel, GetMaxMotorTorque, SetMaxMotorTorque, maxMotorTorque )
B2_ZERO( Wheel, GetMotorTorque )

B2_FIELD( float, Weld, weld, GetLinearHertz, SetLinearHertz, linearHertz )
B2_FIELD( float, Weld, weld, GetLinearDampingRatio, SetLinearDampingRatio, linearDampingRatio )
B2_FIELD( float, Weld, weld, GetAngularHertz, SetAngularHertz, angularHertz )
B2_FIELD( float, Weld, weld, GetAngularDampingRatio, SetAngularDampingRatio, angularDampingRatio )

B2_FIELD( b2Vec2, Motor, motor, GetLinearOffset, SetLinearOffset, linearOffset )
B2_FIELD( float, Motor, motor, GetAngularOffset, SetAngularOffset, angularOffset )
B2_FIELD( float, Motor, motor, GetMaxForce, SetMaxForce, maxForce )
B2_FIELD( float, Motor, motor, GetMaxTorque, SetMaxTorque, maxTorque )
B2_FIELD( float, Motor, motor, GetCorrectionFactor, SetCorrectionFactor, correctionFactor )

B2_FIELD( b2Vec2, Mouse, mouse, GetTarget, SetTarget, target )
B2_FIELD( float, Mouse, mouse, GetSpringHertz, SetSpringHertz, hertz )
B2_FIELD( float, Mouse, mouse, GetSpringDampingRatio, SetSpringDampingRatio, dampingRatio )
B2_FIELD( float, Mouse, mouse, GetMaxForce, SetMaxForce, maxForce )
