/*
 * Plain stand-in for Box2D v3.1 (see include/box2d/box2d.h): world storage, ids, settings and the
 * step (velocity and position integration, sleep, move events). Contacts are solved through the
 * hooks of contact.c.
 */
#include "core.h"

b2WorldRec b2_worlds[B2_MAX_WORLDS];

/* ---- arrays ---- */

static void b2ArrayReserve( void** items, int count, int* capacity, size_t itemSize )
{
	if ( count < *capacity )
		return;
	int newCapacity = *capacity < 8 ? 8 : 2 * *capacity;
	*items = realloc( *items, (size_t)newCapacity * itemSize );
	*capacity = newCapacity;
}

void* b2ArrayPush( void** items, int* count, int* capacity, size_t itemSize )
{
	b2ArrayReserve( items, *count, capacity, itemSize );
	char* item = (char*)*items + (size_t)( *count )++ * itemSize;
	memset( item, 0, itemSize );
	return item;
}

int b2ArrayAllocSlot( void** items, int* count, int* capacity, size_t itemSize )
{
	int slot = 0;
	while ( slot < *count && ( (b2SlotHead*)( (char*)*items + (size_t)slot * itemSize ) )->alive )
		++slot;
	if ( slot == *count )
		b2ArrayPush( items, count, capacity, itemSize );
	b2SlotHead* head = (b2SlotHead*)( (char*)*items + (size_t)slot * itemSize );
	uint16_t generation = head->generation;
	memset( head, 0, itemSize );
	head->generation = generation;
	head->alive = true;
	return slot;
}

/* ---- ids ---- */

b2WorldRec* b2WorldFromId( b2WorldId id )
{
	if ( id.index1 < 1 || id.index1 > B2_MAX_WORLDS )
		return NULL;
	b2WorldRec* world = b2_worlds + id.index1 - 1;
	return world->head.alive && world->head.generation == id.generation ? world : NULL;
}

b2WorldId b2MakeWorldId( const b2WorldRec* world )
{
	return (b2WorldId){ (uint16_t)( world->slot + 1 ), world->head.generation };
}

/* b2<Kind>FromId: the record at index1 - 1 of the world's array when alive with the id's generation;
 * b2Make<Kind>Id: the id of a slot. */
#define B2_ID_FUNCTIONS( Rec, Kind, array ) \
	Rec* b2##Kind##FromId( b2##Kind##Id id, b2WorldRec** world ) \
	{ \
		b2WorldRec* w = id.world0 < B2_MAX_WORLDS ? b2_worlds + id.world0 : NULL; \
		if ( w == NULL || w->head.alive == false || id.index1 < 1 || id.index1 > w->array##Count ) \
			return NULL; \
		Rec* r = w->array + id.index1 - 1; \
		if ( r->head.alive == false || r->head.generation != id.generation ) \
			return NULL; \
		if ( world != NULL ) \
			*world = w; \
		return r; \
	} \
	b2##Kind##Id b2Make##Kind##Id( const b2WorldRec* world, int slot ) \
	{ \
		return (b2##Kind##Id){ slot + 1, (uint16_t)world->slot, world->array[slot].head.generation }; \
	}

B2_ID_FUNCTIONS( b2BodyRec, Body, bodies )
B2_ID_FUNCTIONS( b2ShapeRec, Shape, shapes )
B2_ID_FUNCTIONS( b2ChainRec, Chain, chains )
B2_ID_FUNCTIONS( b2JointRec, Joint, joints )

/* ---- lifecycle ---- */

b2WorldDef b2DefaultWorldDef( void )
{
	b2WorldDef def = { 0 };
	def.gravity = (b2Vec2){ 0.0f, -10.0f };
	def.restitutionThreshold = 1.0f * b2GetLengthUnitsPerMeter();
	def.hitEventThreshold = 1.0f * b2GetLengthUnitsPerMeter();
	def.contactHertz = 30.0f;
	def.contactDampingRatio = 10.0f;
	def.maxContactPushSpeed = 3.0f * b2GetLengthUnitsPerMeter();
	def.jointHertz = 60.0f;
	def.jointDampingRatio = 2.0f;
	def.maximumLinearSpeed = 4.0f * b2GetLengthUnitsPerMeter() * 100.0f;
	def.enableSleep = true;
	def.enableContinuous = true;
	return def;
}

b2WorldId b2CreateWorld( const b2WorldDef* def )
{
	for ( int slot = 0; slot < B2_MAX_WORLDS; ++slot )
	{
		b2WorldRec* world = b2_worlds + slot;
		if ( world->head.alive )
			continue;
		uint16_t generation = world->head.generation;
		memset( world, 0, sizeof( *world ) );
		world->head = (b2SlotHead){ true, generation };
		world->slot = slot;
		world->def = *def;
		return b2MakeWorldId( world );
	}
	return b2_nullWorldId;
}

void b2DestroyWorld( b2WorldId worldId )
{
	b2WorldRec* world = b2WorldFromId( worldId );
	if ( world == NULL )
		return;
	for ( int i = 0; i < world->bodiesCount; ++i )
		free( world->bodies[i].name );
	for ( int i = 0; i < world->chainsCount; ++i )
	{
		free( world->chains[i].shapes );
		free( world->chains[i].materials );
	}
	void* arrays[] = { world->bodies, world->shapes, world->chains, world->joints, world->contacts, world->sensorOverlaps,
					   world->contactBegin, world->contactEnd, world->contactHit, world->sensorBegin, world->sensorEnd,
					   world->moveEvents, world->pendingContactEnd, world->pendingSensorEnd };
	for ( size_t i = 0; i < sizeof( arrays ) / sizeof( arrays[0] ); ++i )
		free( arrays[i] );
	uint16_t generation = world->head.generation + 1;
	memset( world, 0, sizeof( *world ) );
	world->head.generation = generation;
}

bool b2World_IsValid( b2WorldId id )
{
	return b2WorldFromId( id ) != NULL;
}

/* ---- step ---- */

void b2World_Step( b2WorldId worldId, float timeStep, int subStepCount )
{
	b2WorldRec* world = b2WorldFromId( worldId );
	if ( world == NULL )
		return;
	( (void)subStepCount );
	world->contactBeginCount = world->contactEndCount = world->contactHitCount = 0;
	world->sensorBeginCount = world->sensorEndCount = world->moveEventsCount = 0;
	float h = timeStep;

	/* velocities of awake dynamic bodies */
	for ( int i = 0; i < world->bodiesCount; ++i )
	{
		b2BodyRec* b = world->bodies + i;
		if ( !b->head.alive || !b->isEnabled || !b->isAwake || b->type != b2_dynamicBody )
			continue;
		b2Vec2 a = vMulAdd( vScale( b->gravityScale, world->def.gravity ), b->invMass, b->force );
		b2Vec2 v = vMulAdd( b->linearVelocity, h, a );
		float w = b->angularVelocity + h * b->invInertia * b->torque;
		v = vScale( 1.0f / ( 1.0f + h * b->linearDamping ), v );
		w *= 1.0f / ( 1.0f + h * b->angularDamping );
		float speed = vLength( v );
		if ( speed > world->def.maximumLinearSpeed )
			v = vScale( world->def.maximumLinearSpeed / speed, v );
		b->linearVelocity = v;
		b->angularVelocity = b->fixedRotation ? 0.0f : w;
	}

	if ( h > 0.0f )
		b2Contacts_Solve( world, h );

	/* positions of awake dynamic and kinematic bodies */
	for ( int i = 0; i < world->bodiesCount; ++i )
	{
		b2BodyRec* b = world->bodies + i;
		if ( !b->head.alive || !b->isEnabled || !b->isAwake || b->type == b2_staticBody )
			continue;
		b->center = vMulAdd( b->center, h, b->linearVelocity );
		float turn = h * b->angularVelocity;
		b2Rot q = b->transform.q, d = { cosf( turn ), sinf( turn ) };
		q = (b2Rot){ d.c * q.c - d.s * q.s, d.s * q.c + d.c * q.s };
		float length = sqrtf( q.c * q.c + q.s * q.s );
		b->transform.q = (b2Rot){ q.c / length, q.s / length };
		b->transform.p = vSub( b->center, vRotate( b->transform.q, b->localCenter ) );
	}

	b2Contacts_Update( world, h );

	/* forces clear, sleep, move events */
	for ( int i = 0; i < world->bodiesCount; ++i )
	{
		b2BodyRec* b = world->bodies + i;
		b->force = (b2Vec2){ 0.0f, 0.0f };
		b->torque = 0.0f;
		if ( !b->head.alive || !b->isEnabled || !b->isAwake || b->type == b2_staticBody )
			continue;
		bool fellAsleep = false;
		if ( world->def.enableSleep && b->enableSleep )
		{
			float speed = fmaxf( vLength( b->linearVelocity ), b->maxExtent * fabsf( b->angularVelocity ) );
			b->sleepTime = speed > b->sleepThreshold ? 0.0f : b->sleepTime + h;
			if ( b->sleepTime >= B2_TIME_TO_SLEEP )
			{
				b->isAwake = false;
				b->linearVelocity = (b2Vec2){ 0.0f, 0.0f };
				b->angularVelocity = 0.0f;
				fellAsleep = true;
			}
		}
		else
		{
			b->sleepTime = 0.0f;
		}
		b2BodyMoveEvent* e = B2_PUSH( world->moveEvents );
		*e = (b2BodyMoveEvent){ b->transform, b2MakeBodyId( world, i ), b->userData, fellAsleep };
	}
}

/* ---- settings ---- */

#define WORLD_OR( id, fallback ) \
	b2WorldRec* world = b2WorldFromId( id ); \
	if ( world == NULL ) \
	return fallback

/* A getter and a setter of one b2WorldDef field. */
#define WORLD_FIELD( T, Get, Set, field ) \
	T b2World_##Get( b2WorldId worldId ) \
	{ \
		WORLD_OR( worldId, (T){ 0 } ); \
		return world->def.field; \
	} \
	void b2World_##Set( b2WorldId worldId, T value ) \
	{ \
		WORLD_OR( worldId, ); \
		world->def.field = value; \
	}

WORLD_FIELD( b2Vec2, GetGravity, SetGravity, gravity )
WORLD_FIELD( bool, IsContinuousEnabled, EnableContinuous, enableContinuous )
WORLD_FIELD( float, GetRestitutionThreshold, SetRestitutionThreshold, restitutionThreshold )
WORLD_FIELD( float, GetHitEventThreshold, SetHitEventThreshold, hitEventThreshold )
WORLD_FIELD( float, GetMaximumLinearSpeed, SetMaximumLinearSpeed, maximumLinearSpeed )
WORLD_FIELD( void*, GetUserData, SetUserData, userData )

bool b2World_IsSleepingEnabled( b2WorldId worldId )
{
	WORLD_OR( worldId, false );
	return world->def.enableSleep;
}

/* Turning sleep off wakes every sleeping body. */
void b2World_EnableSleeping( b2WorldId worldId, bool flag )
{
	WORLD_OR( worldId, );
	world->def.enableSleep = flag;
	for ( int i = 0; flag == false && i < world->bodiesCount; ++i )
		if ( world->bodies[i].head.alive )
			b2WakeBody( world->bodies + i );
}

void b2World_SetContactTuning( b2WorldId worldId, float hertz, float dampingRatio, float pushSpeed )
{
	WORLD_OR( worldId, );
	world->def.contactHertz = hertz;
	world->def.contactDampingRatio = dampingRatio;
	world->def.maxContactPushSpeed = pushSpeed;
}
