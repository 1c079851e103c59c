/*
 * Plain stand-in for Box2D v3.1 (see include/box2d/box2d.h): bodies, their mass from their shapes,
 * forces and impulses, conversions, and the removal of joint records.
 */
#include "core.h"

/* The body record `b` and its `world` from an id, or return the fallback. */
#define BODY_OR( id, fallback ) \
	b2WorldRec* world; \
	b2BodyRec* b = b2BodyFromId( id, &world ); \
	if ( b == NULL ) \
	return fallback

b2BodyDef b2DefaultBodyDef( void )
{
	b2BodyDef def = { 0 };
	def.type = b2_staticBody;
	def.rotation = (b2Rot){ 1.0f, 0.0f };
	def.gravityScale = 1.0f;
	def.sleepThreshold = 0.05f * b2GetLengthUnitsPerMeter();
	def.enableSleep = true;
	def.isAwake = true;
	def.isEnabled = true;
	return def;
}

static char* b2CopyName( const char* name )
{
	if ( name == NULL )
		return NULL;
	size_t size = strlen( name ) + 1;
	return memcpy( malloc( size ), name, size );
}

b2BodyId b2CreateBody( b2WorldId worldId, const b2BodyDef* def )
{
	b2WorldRec* world = b2WorldFromId( worldId );
	if ( world == NULL )
		return b2_nullBodyId;
	int slot = B2_ALLOC_SLOT( world->bodies );
	b2BodyRec* b = world->bodies + slot;
	b->type = def->type;
	b->transform = (b2Transform){ def->position, def->rotation };
	b->center = def->position;
	b->linearVelocity = def->linearVelocity;
	b->angularVelocity = def->angularVelocity;
	b->linearDamping = def->linearDamping;
	b->angularDamping = def->angularDamping;
	b->gravityScale = def->gravityScale;
	b->sleepThreshold = def->sleepThreshold;
	b->name = b2CopyName( def->name );
	b->userData = def->userData;
	b->enableSleep = def->enableSleep;
	b->isAwake = def->isAwake && def->isEnabled && def->type != b2_staticBody;
	b->fixedRotation = def->fixedRotation;
	b->isBullet = def->isBullet;
	b->isEnabled = def->isEnabled;
	b->allowFastRotation = def->allowFastRotation;
	if ( def->type == b2_staticBody )
	{
		b->linearVelocity = (b2Vec2){ 0.0f, 0.0f };
		b->angularVelocity = 0.0f;
	}
	return b2MakeBodyId( world, slot );
}

void b2DestroyBody( b2BodyId bodyId )
{
	BODY_OR( bodyId, );
	int slot = bodyId.index1 - 1;
	for ( int i = 0; i < world->jointsCount; ++i )
		if ( world->joints[i].head.alive && ( world->joints[i].bodyA == slot || world->joints[i].bodyB == slot ) )
			b2RemoveJoint( world, i );
	for ( int i = 0; i < world->chainsCount; ++i )
		if ( world->chains[i].head.alive && world->chains[i].body == slot )
			b2RemoveChain( world, i );
	for ( int i = 0; i < world->shapesCount; ++i )
		if ( world->shapes[i].head.alive && world->shapes[i].body == slot )
			b2RemoveShape( world, i );
	free( b->name );
	b->name = NULL;
	b->head.alive = false;
	b->head.generation++;
}

bool b2Body_IsValid( b2BodyId id )
{
	return b2BodyFromId( id, NULL ) != NULL;
}

void b2WakeBody( b2BodyRec* b )
{
	if ( b->type != b2_staticBody && b->isEnabled )
	{
		b->isAwake = true;
		b->sleepTime = 0.0f;
	}
}

void b2RemoveJoint( b2WorldRec* world, int jointSlot )
{
	b2JointRec* j = world->joints + jointSlot;
	b2WakeBody( world->bodies + j->bodyA );
	b2WakeBody( world->bodies + j->bodyB );
	j->head.alive = false;
	j->head.generation++;
}

void b2DestroyJoint( b2JointId jointId )
{
	b2WorldRec* world;
	if ( b2JointFromId( jointId, &world ) != NULL )
		b2RemoveJoint( world, jointId.index1 - 1 );
}

bool b2Joint_IsValid( b2JointId id )
{
	return b2JointFromId( id, NULL ) != NULL;
}

/* ---- mass ---- */

static void b2SetMass( b2BodyRec* b, float mass, b2Vec2 localCenter, float inertia )
{
	b->mass = mass;
	b->invMass = mass > 0.0f ? 1.0f / mass : 0.0f;
	b->inertia = inertia > 0.0f && b->fixedRotation == false ? inertia : 0.0f;
	b->invInertia = b->inertia > 0.0f ? 1.0f / b->inertia : 0.0f;
	/* moving the centre keeps the velocity of the points of the body */
	b2Vec2 oldCenter = b->center;
	b->localCenter = localCenter;
	b->center = xfPoint( b->transform, localCenter );
	b2Vec2 r = vSub( b->center, oldCenter );
	b->linearVelocity = vAdd( b->linearVelocity, (b2Vec2){ -b->angularVelocity * r.y, b->angularVelocity * r.x } );
}

void b2UpdateBodyMass( b2WorldRec* world, int bodySlot )
{
	b2BodyRec* b = world->bodies + bodySlot;
	float mass = 0.0f, inertia = 0.0f;
	b2Vec2 weighted = { 0.0f, 0.0f };
	for ( int i = 0; b->type == b2_dynamicBody && i < world->shapesCount; ++i )
	{
		b2ShapeRec* s = world->shapes + i;
		if ( !s->head.alive || s->body != bodySlot || s->density == 0.0f )
			continue;
		b2MassData md = b2ShapeMass( s );
		mass += md.mass;
		weighted = vMulAdd( weighted, md.mass, md.center );
		/* about the body origin: the shape's own inertia about its centre plus the parallel-axis term */
		inertia += md.rotationalInertia + md.mass * vDot( md.center, md.center );
	}
	b2Vec2 localCenter = mass > 0.0f ? vScale( 1.0f / mass, weighted ) : (b2Vec2){ 0.0f, 0.0f };
	b2SetMass( b, mass, localCenter, inertia - mass * vDot( localCenter, localCenter ) );

	b->maxExtent = 0.0f;
	for ( int i = 0; i < world->shapesCount; ++i )
	{
		b2ShapeRec* s = world->shapes + i;
		if ( !s->head.alive || s->body != bodySlot )
			continue;
		b2AABB box = b2ShapeAABB( s, (b2Transform){ { 0.0f, 0.0f }, { 1.0f, 0.0f } } );
		b2Vec2 far = vMax( vSub( box.upperBound, localCenter ), vSub( localCenter, box.lowerBound ) );
		b->maxExtent = fmaxf( b->maxExtent, vLength( far ) );
	}
}

void b2Body_ApplyMassFromShapes( b2BodyId bodyId )
{
	BODY_OR( bodyId, );
	b2UpdateBodyMass( world, bodyId.index1 - 1 );
}

void b2Body_SetMassData( b2BodyId bodyId, b2MassData massData )
{
	BODY_OR( bodyId, );
	b2SetMass( b, massData.mass, massData.center, massData.rotationalInertia );
}

b2MassData b2Body_GetMassData( b2BodyId bodyId )
{
	BODY_OR( bodyId, ( (b2MassData){ 0 } ) );
	return (b2MassData){ b->mass, b->localCenter, b->inertia };
}

/* ---- plain getters and setters ---- */

#define BODY_GET( T, Name, expr ) \
	T b2Body_##Name( b2BodyId bodyId ) \
	{ \
		BODY_OR( bodyId, (T){ 0 } ); \
		return expr; \
	}
#define BODY_SET( T, Name, field ) \
	void b2Body_##Name( b2BodyId bodyId, T value ) \
	{ \
		BODY_OR( bodyId, ); \
		b->field = value; \
	}

BODY_GET( b2BodyType, GetType, b->type )
BODY_GET( const char*, GetName, b->name )
BODY_GET( void*, GetUserData, b->userData )
BODY_SET( void*, SetUserData, userData )
BODY_GET( b2Vec2, GetPosition, b->transform.p )
BODY_GET( b2Rot, GetRotation, b->transform.q )
BODY_GET( b2Transform, GetTransform, b->transform )
BODY_GET( b2Vec2, GetLinearVelocity, b->linearVelocity )
BODY_GET( float, GetAngularVelocity, b->angularVelocity )
BODY_GET( float, GetMass, b->mass )
BODY_GET( float, GetRotationalInertia, b->inertia )
BODY_GET( b2Vec2, GetLocalCenterOfMass, b->localCenter )
BODY_GET( b2Vec2, GetWorldCenterOfMass, b->center )
BODY_GET( float, GetLinearDamping, b->linearDamping )
BODY_SET( float, SetLinearDamping, linearDamping )
BODY_GET( float, GetAngularDamping, b->angularDamping )
BODY_SET( float, SetAngularDamping, angularDamping )
BODY_GET( float, GetGravityScale, b->gravityScale )
BODY_SET( float, SetGravityScale, gravityScale )
BODY_GET( bool, IsAwake, b->isAwake )
BODY_GET( bool, IsSleepEnabled, b->enableSleep )
BODY_GET( float, GetSleepThreshold, b->sleepThreshold )
BODY_SET( float, SetSleepThreshold, sleepThreshold )
BODY_GET( bool, IsEnabled, b->isEnabled )
BODY_GET( bool, IsFixedRotation, b->fixedRotation )
BODY_GET( bool, IsBullet, b->isBullet )
BODY_SET( bool, SetBullet, isBullet )

b2WorldId b2Body_GetWorld( b2BodyId bodyId )
{
	BODY_OR( bodyId, b2_nullWorldId );
	return b2MakeWorldId( world );
}

void b2Body_SetName( b2BodyId bodyId, const char* name )
{
	BODY_OR( bodyId, );
	free( b->name );
	b->name = b2CopyName( name );
}

void b2Body_SetType( b2BodyId bodyId, b2BodyType type )
{
	BODY_OR( bodyId, );
	if ( b->type == type )
		return;
	b->type = type;
	if ( type == b2_staticBody )
	{
		b->isAwake = false;
		b->linearVelocity = (b2Vec2){ 0.0f, 0.0f };
		b->angularVelocity = 0.0f;
	}
	b2UpdateBodyMass( world, bodyId.index1 - 1 );
	b2WakeBody( b );
}

void b2Body_SetTransform( b2BodyId bodyId, b2Vec2 position, b2Rot rotation )
{
	BODY_OR( bodyId, );
	b->transform = (b2Transform){ position, rotation };
	b->center = xfPoint( b->transform, b->localCenter );
}

void b2Body_SetLinearVelocity( b2BodyId bodyId, b2Vec2 linearVelocity )
{
	BODY_OR( bodyId, );
	if ( b->type == b2_staticBody )
		return;
	if ( vDot( linearVelocity, linearVelocity ) > 0.0f )
		b2WakeBody( b );
	b->linearVelocity = linearVelocity;
}

void b2Body_SetAngularVelocity( b2BodyId bodyId, float angularVelocity )
{
	BODY_OR( bodyId, );
	if ( b->type == b2_staticBody || b->fixedRotation )
		return;
	if ( angularVelocity != 0.0f )
		b2WakeBody( b );
	b->angularVelocity = angularVelocity;
}

/* Velocities that carry the body to the target in one step of the given length. */
void b2Body_SetTargetTransform( b2BodyId bodyId, b2Transform target, float timeStep )
{
	BODY_OR( bodyId, );
	if ( b->type == b2_staticBody || timeStep <= 0.0f )
		return;
	b2WakeBody( b );
	b2Vec2 targetCenter = xfPoint( target, b->localCenter );
	b->linearVelocity = vScale( 1.0f / timeStep, vSub( targetCenter, b->center ) );
	b2Rot q = b->transform.q, t = target.q;
	float turn = atan2f( q.c * t.s - q.s * t.c, q.c * t.c + q.s * t.s );
	b->angularVelocity = b->fixedRotation ? 0.0f : turn / timeStep;
}

/* ---- conversions ---- */

/* v + w x r, r from the centre of mass to the point */
static b2Vec2 b2PointVelocity( const b2BodyRec* b, b2Vec2 r )
{
	return (b2Vec2){ b->linearVelocity.x - b->angularVelocity * r.y, b->linearVelocity.y + b->angularVelocity * r.x };
}

/* A function of the body and a vector v (v itself back for an invalid body). */
#define BODY_MAP( Name, expr ) \
	b2Vec2 b2Body_##Name( b2BodyId bodyId, b2Vec2 v ) \
	{ \
		BODY_OR( bodyId, v ); \
		return expr; \
	}

BODY_MAP( GetLocalPoint, xfInvPoint( b->transform, v ) )
BODY_MAP( GetWorldPoint, xfPoint( b->transform, v ) )
BODY_MAP( GetLocalVector, vInvRotate( b->transform.q, v ) )
BODY_MAP( GetWorldVector, vRotate( b->transform.q, v ) )
BODY_MAP( GetLocalPointVelocity, b2PointVelocity( b, vRotate( b->transform.q, vSub( v, b->localCenter ) ) ) )
BODY_MAP( GetWorldPointVelocity, b2PointVelocity( b, vSub( v, b->center ) ) )

/* ---- forces and impulses: wake first when asked; a sleeping body ignores them ---- */

/* Adds force f at a point (NULL: the centre) plus a torque, or as an impulse changes the velocities. */
static void b2ApplyAt( b2BodyId bodyId, b2Vec2 f, const b2Vec2* point, float torque, bool impulse, bool wake )
{
	b2BodyRec* b = b2BodyFromId( bodyId, NULL );
	if ( b == NULL || b->type != b2_dynamicBody )
		return;
	if ( wake )
		b2WakeBody( b );
	if ( b->isAwake == false )
		return;
	if ( point != NULL )
		torque += vCross( vSub( *point, b->center ), f );
	if ( impulse )
	{
		b->linearVelocity = vMulAdd( b->linearVelocity, b->invMass, f );
		b->angularVelocity += b->invInertia * torque;
	}
	else
	{
		b->force = vAdd( b->force, f );
		b->torque += torque;
	}
}

void b2Body_ApplyForce( b2BodyId bodyId, b2Vec2 force, b2Vec2 point, bool wake )
{
	b2ApplyAt( bodyId, force, &point, 0.0f, false, wake );
}

void b2Body_ApplyForceToCenter( b2BodyId bodyId, b2Vec2 force, bool wake )
{
	b2ApplyAt( bodyId, force, NULL, 0.0f, false, wake );
}

void b2Body_ApplyTorque( b2BodyId bodyId, float torque, bool wake )
{
	b2ApplyAt( bodyId, (b2Vec2){ 0.0f, 0.0f }, NULL, torque, false, wake );
}

void b2Body_ApplyLinearImpulse( b2BodyId bodyId, b2Vec2 impulse, b2Vec2 point, bool wake )
{
	b2ApplyAt( bodyId, impulse, &point, 0.0f, true, wake );
}

void b2Body_ApplyLinearImpulseToCenter( b2BodyId bodyId, b2Vec2 impulse, bool wake )
{
	b2ApplyAt( bodyId, impulse, NULL, 0.0f, true, wake );
}

void b2Body_ApplyAngularImpulse( b2BodyId bodyId, float impulse, bool wake )
{
	b2ApplyAt( bodyId, (b2Vec2){ 0.0f, 0.0f }, NULL, impulse, true, wake );
}

/* ---- flags ---- */

void b2Body_SetAwake( b2BodyId bodyId, bool awake )
{
	BODY_OR( bodyId, );
	if ( awake )
	{
		b2WakeBody( b );
		return;
	}
	b->isAwake = false;
	b->sleepTime = 0.0f;
	b->linearVelocity = (b2Vec2){ 0.0f, 0.0f };
	b->angularVelocity = 0.0f;
}

void b2Body_EnableSleep( b2BodyId bodyId, bool enableSleep )
{
	BODY_OR( bodyId, );
	b->enableSleep = enableSleep;
	if ( enableSleep == false )
		b2WakeBody( b );
}

void b2Body_Disable( b2BodyId bodyId )
{
	BODY_OR( bodyId, );
	if ( b->isEnabled == false )
		return;
	for ( int i = 0; i < world->shapesCount; ++i )
		if ( world->shapes[i].head.alive && world->shapes[i].body == bodyId.index1 - 1 )
			b2Contacts_RemoveShape( world, i );
	b->isEnabled = false;
	b->isAwake = false;
}

void b2Body_Enable( b2BodyId bodyId )
{
	BODY_OR( bodyId, );
	b->isEnabled = true;
	b2WakeBody( b );
}

void b2Body_SetFixedRotation( b2BodyId bodyId, bool flag )
{
	BODY_OR( bodyId, );
	b->fixedRotation = flag;
	b->angularVelocity = 0.0f;
	b2UpdateBodyMass( world, bodyId.index1 - 1 );
}

/* ---- shapes, joints, contacts ---- */

/* Runs the next statement for each alive shape i of the body in that slot. */
#define FOR_BODY_SHAPES( world, slot, i ) \
	for ( int i = 0; i < ( world )->shapesCount; ++i ) \
		if ( ( world )->shapes[i].head.alive && ( world )->shapes[i].body == ( slot ) )

static void b2SetShapeEvents( b2BodyId bodyId, bool flag, bool hit )
{
	BODY_OR( bodyId, );
	FOR_BODY_SHAPES( world, bodyId.index1 - 1, i )
	{
		if ( hit )
			world->shapes[i].enableHitEvents = flag;
		else
			world->shapes[i].enableContactEvents = flag;
	}
}

void b2Body_EnableContactEvents( b2BodyId bodyId, bool flag )
{
	b2SetShapeEvents( bodyId, flag, false );
}

void b2Body_EnableHitEvents( b2BodyId bodyId, bool flag )
{
	b2SetShapeEvents( bodyId, flag, true );
}

int b2Body_GetShapes( b2BodyId bodyId, b2ShapeId* shapeArray, int capacity )
{
	BODY_OR( bodyId, 0 );
	int n = 0;
	FOR_BODY_SHAPES( world, bodyId.index1 - 1, i )
	{
		if ( shapeArray == NULL )
			++n;
		else if ( n < capacity )
			shapeArray[n++] = b2MakeShapeId( world, i );
	}
	return n;
}

int b2Body_GetShapeCount( b2BodyId bodyId )
{
	return b2Body_GetShapes( bodyId, NULL, 0 );
}

int b2Body_GetJoints( b2BodyId bodyId, b2JointId* jointArray, int capacity )
{
	BODY_OR( bodyId, 0 );
	int slot = bodyId.index1 - 1, n = 0;
	for ( int i = 0; i < world->jointsCount; ++i )
	{
		b2JointRec* j = world->joints + i;
		if ( !j->head.alive || ( j->bodyA != slot && j->bodyB != slot ) )
			continue;
		if ( jointArray == NULL )
			++n;
		else if ( n < capacity )
			jointArray[n++] = b2MakeJointId( world, i );
	}
	return n;
}

int b2Body_GetJointCount( b2BodyId bodyId )
{
	return b2Body_GetJoints( bodyId, NULL, 0 );
}

int b2Body_GetContactCapacity( b2BodyId bodyId )
{
	return b2Body_GetContactData( bodyId, NULL, 0 );
}

int b2Body_GetContactData( b2BodyId bodyId, b2ContactData* contactData, int capacity )
{
	BODY_OR( bodyId, 0 );
	return b2ListContacts( world, bodyId.index1 - 1, -1, contactData, capacity );
}

b2AABB b2Body_ComputeAABB( b2BodyId bodyId )
{
	BODY_OR( bodyId, ( (b2AABB){ 0 } ) );
	b2AABB box = { b->transform.p, b->transform.p };
	bool first = true;
	FOR_BODY_SHAPES( world, bodyId.index1 - 1, i )
	{
		b2AABB s = b2ShapeAABB( world->shapes + i, b->transform );
		box = first ? s : (b2AABB){ vMin( box.lowerBound, s.lowerBound ), vMax( box.upperBound, s.upperBound ) };
		first = false;
	}
	return box;
}
