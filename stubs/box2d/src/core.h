/*
 * Plain stand-in for Box2D v3.1 (see include/box2d/box2d.h): the private storage shared by the
 * stand-in's source files. Not Box2D's layout; plain arrays, scanned linearly.
 *
 * Worlds live in a fixed array of B2_MAX_WORLDS slots. A world keeps growable arrays of bodies,
 * shapes, chains and joints. Every record starts with a b2SlotHead: a dead slot is reused by the
 * next record of its kind, and its generation is bumped on destroy, so old ids turn invalid.
 * Ids: b2WorldId index1 = world slot + 1; body, shape, chain and joint ids have index1 = slot + 1,
 * world0 = world slot, and the record's generation.
 *
 * Relations are slot indices, never pointers (arrays move when they grow): a shape knows its body
 * (and chain, -1 when none); a joint knows its bodies A and B. A body's shapes are the alive shapes
 * whose body is its slot, in slot order; its joints are the alive joints with it as A or B.
 * Pointers into the arrays are valid only until the next record of that kind is added. Loops over
 * an array skip dead records (head.alive false). New records: B2_ALLOC_SLOT( world->joints ) etc.
 */
#ifndef B2_CORE_H
#define B2_CORE_H

#include "box2d/box2d.h"
#include "math_util.h"

#include <stddef.h>
#include <stdlib.h>
#include <string.h>

#define B2_MAX_WORLDS 128
/* A body slower than its sleep threshold for this long falls asleep, in seconds. */
#define B2_TIME_TO_SLEEP 0.5f

/* First member of every record: alive flag and generation. */
typedef struct b2SlotHead
{
	bool alive;
	uint16_t generation;
} b2SlotHead;

typedef struct b2BodyRec
{
	b2SlotHead head;
	b2BodyType type;
	b2Transform transform; /* body origin and rotation */
	b2Vec2 center;		   /* world centre of mass */
	b2Vec2 localCenter;	   /* centre of mass in body coordinates */
	b2Vec2 linearVelocity; /* of the centre of mass */
	float angularVelocity;
	b2Vec2 force; /* accumulated for the next step, cleared after it */
	float torque;
	float mass, invMass;
	float inertia, invInertia; /* about the centre of mass; 0 with fixed rotation */
	float maxExtent;		   /* largest distance from the centre of mass to a shape's box corner */
	float linearDamping, angularDamping, gravityScale;
	float sleepThreshold, sleepTime;
	char* name; /* owned copy or NULL */
	void* userData;
	bool enableSleep, isAwake, fixedRotation, isBullet, isEnabled, allowFastRotation;
} b2BodyRec;

typedef struct b2ShapeRec
{
	b2SlotHead head;
	int body;  /* body slot */
	int chain; /* chain slot, -1 when not a chain segment */
	b2ShapeType type;
	union
	{
		b2Circle circle;
		b2Capsule capsule;
		b2Segment segment;
		b2Polygon polygon;
		b2ChainSegment chainSegment;
	};
	float density;
	b2SurfaceMaterial material;
	b2Filter filter;
	void* userData;
	bool isSensor, enableSensorEvents, enableContactEvents, enableHitEvents, enablePreSolveEvents;
	bool invokeContactCreation;
} b2ShapeRec;

typedef struct b2ChainRec
{
	b2SlotHead head;
	int body;
	int* shapes; /* segment shape slots in chain order */
	int shapeCount;
	b2SurfaceMaterial* materials; /* 1, or one per segment */
	int materialCount;
	b2Filter filter;
	void* userData;
	bool isLoop, enableSensorEvents;
} b2ChainRec;

/* A joint stores its definition; the type says which union member is live. */
typedef struct b2JointRec
{
	b2SlotHead head;
	b2JointType type;
	int bodyA, bodyB; /* body slots */
	bool collideConnected;
	void* userData;
	float constraintHertz, constraintDampingRatio;
	union
	{
		b2DistanceJointDef distance;
		b2MotorJointDef motor;
		b2MouseJointDef mouse;
		b2FilterJointDef filter;
		b2PrismaticJointDef prismatic;
		b2RevoluteJointDef revolute;
		b2WeldJointDef weld;
		b2WheelJointDef wheel;
	};
} b2JointRec;

/* A pair of shapes (slots) whose boxes overlap; touching once the shapes touch (the manifold then
 * has points). The contacts helper owns this list and its order, and may add fields. */
typedef struct b2ContactRec
{
	int shapeA, shapeB;
	b2Manifold manifold;
	bool touching;
	bool active;			   /* a candidate of this step */
	bool respond;			   /* gets impulses this step (pre-solve may turn it off) */
	float friction, restitution; /* mixed for this step */
} b2ContactRec;

/* A visitor shape overlapping a sensor shape (slots). */
typedef struct b2SensorOverlapRec
{
	int sensorShape, visitorShape;
	bool seen; /* found again by this step */
} b2SensorOverlapRec;

/* A growable array: items, count in use, capacity. */
#define B2_ARRAY( T, name ) \
	T* name; \
	int name##Count, name##Capacity

typedef struct b2WorldRec
{
	b2SlotHead head;
	int slot;
	b2WorldDef def; /* the settings, kept up to date by the setters */
	b2CustomFilterFcn* customFilterFcn;
	void* customFilterContext;
	b2PreSolveFcn* preSolveFcn;
	void* preSolveContext;

	B2_ARRAY( b2BodyRec, bodies );
	B2_ARRAY( b2ShapeRec, shapes );
	B2_ARRAY( b2ChainRec, chains );
	B2_ARRAY( b2JointRec, joints );
	B2_ARRAY( b2ContactRec, contacts );
	B2_ARRAY( b2SensorOverlapRec, sensorOverlaps );

	/* Events of the last step only: b2World_Step sets every count to 0 before it runs. */
	B2_ARRAY( b2ContactBeginTouchEvent, contactBegin );
	B2_ARRAY( b2ContactEndTouchEvent, contactEnd );
	B2_ARRAY( b2ContactHitEvent, contactHit );
	B2_ARRAY( b2SensorBeginTouchEvent, sensorBegin );
	B2_ARRAY( b2SensorEndTouchEvent, sensorEnd );
	B2_ARRAY( b2BodyMoveEvent, moveEvents );
	/* End events of shapes destroyed between steps: the next step's events take them over. */
	B2_ARRAY( b2ContactEndTouchEvent, pendingContactEnd );
	B2_ARRAY( b2SensorEndTouchEvent, pendingSensorEnd );
} b2WorldRec;

extern b2WorldRec b2_worlds[B2_MAX_WORLDS];

/* ---- arrays (world.c) ---- */

/* Appends a zeroed item and returns it. */
void* b2ArrayPush( void** items, int* count, int* capacity, size_t itemSize );
/* Takes the first dead slot (or appends one), zeroes it but for its generation, marks it alive and
 * returns its index. The items must start with a b2SlotHead. */
int b2ArrayAllocSlot( void** items, int* count, int* capacity, size_t itemSize );

#define B2_PUSH( array ) b2ArrayPush( (void**)&( array ), &( array##Count ), &( array##Capacity ), sizeof( *( array ) ) )
#define B2_ALLOC_SLOT( array ) \
	b2ArrayAllocSlot( (void**)&( array ), &( array##Count ), &( array##Capacity ), sizeof( *( array ) ) )

/* ---- id to record: NULL when the id is null, stale or out of range; *world receives the world
 * (pass NULL when not needed) ---- */
b2WorldRec* b2WorldFromId( b2WorldId id );
b2BodyRec* b2BodyFromId( b2BodyId id, b2WorldRec** world );
b2ShapeRec* b2ShapeFromId( b2ShapeId id, b2WorldRec** world );
b2ChainRec* b2ChainFromId( b2ChainId id, b2WorldRec** world );
b2JointRec* b2JointFromId( b2JointId id, b2WorldRec** world );

/* ---- record to id ---- */
b2WorldId b2MakeWorldId( const b2WorldRec* world );
b2BodyId b2MakeBodyId( const b2WorldRec* world, int slot );
b2ShapeId b2MakeShapeId( const b2WorldRec* world, int slot );
b2ChainId b2MakeChainId( const b2WorldRec* world, int slot );
b2JointId b2MakeJointId( const b2WorldRec* world, int slot );

/* ---- body.c ---- */

/* Recomputes mass, centre, inertia and extent from the body's shapes (mass for dynamic bodies only). */
void b2UpdateBodyMass( b2WorldRec* world, int bodySlot );
/* Wakes a non-static enabled body and resets its sleep timer. */
void b2WakeBody( b2BodyRec* body );
/* Destroys a joint record (b2DestroyJoint and destroying a body use it). */
void b2RemoveJoint( b2WorldRec* world, int jointSlot );

/* ---- shape.c ---- */

/* Adds a shape record on a body from a definition and geometry of that type; no mass update. */
int b2AddShape( b2WorldRec* world, int bodySlot, const b2ShapeDef* def, b2ShapeType type, const void* geometry );
/* Calls b2Contacts_RemoveShape, then destroys the record; no mass update. */
void b2RemoveShape( b2WorldRec* world, int shapeSlot );
/* Local-space helpers on a shape's geometry. */
b2MassData b2ShapeMass( const b2ShapeRec* shape );
b2AABB b2ShapeAABB( const b2ShapeRec* shape, b2Transform transform );
/* The shape's points and radius in body coordinates (a segment: its two points, radius 0). */
b2ShapeProxy b2ShapeToProxy( const b2ShapeRec* shape );

/* Counts the contacts of a shape (shapeSlot >= 0) or else of a body when data is NULL; otherwise
 * writes up to capacity touching ones and returns how many. */
int b2ListContacts( b2WorldRec* world, int bodySlot, int shapeSlot, b2ContactData* data, int capacity );

/* ---- chain.c ---- */

/* Removes the chain's segment shapes, then the chain record. */
void b2RemoveChain( b2WorldRec* world, int chainSlot );

/* ---- contact.c: hooks the step and the destroyers call ---- */

/* During b2World_Step, after the velocities are integrated and before the positions are. */
void b2Contacts_Solve( b2WorldRec* world, float timeStep );
/* During b2World_Step, after the positions are integrated (before sleep and move events). */
void b2Contacts_Update( b2WorldRec* world, float timeStep );
/* Before a shape is destroyed (still alive) or its body disabled: drop its contacts and sensor overlaps. */
void b2Contacts_RemoveShape( b2WorldRec* world, int shapeSlot );

#endif
