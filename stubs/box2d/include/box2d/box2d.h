/*
 * Plain stand-in for Box2D v3.1: not Box2D, and no copy of it. It declares only the types,
 * constants and functions that boks2d's JNI glue calls, under Box2D v3.1's names and signatures,
 * so the same glue builds against the real library. stubs/box2d/src implements them with plain
 * code: no broad-phase tree, no island solver, and joints store their settings without being
 * solved (the forces and torques that a solver would apply read 0).
 */
#ifndef BOX2D_H
#define BOX2D_H

#include <stdbool.h>
#include <stdint.h>

#define B2_MAX_POLYGON_VERTICES 8
#define B2_DEFAULT_CATEGORY_BITS 1
#define B2_DEFAULT_MASK_BITS UINT64_MAX

/* ---- math ---- */
typedef struct b2Vec2 { float x, y; } b2Vec2;
typedef struct b2Rot { float c, s; } b2Rot;
typedef struct b2Transform { b2Vec2 p; b2Rot q; } b2Transform;
typedef struct b2AABB { b2Vec2 lowerBound, upperBound; } b2AABB;
typedef struct b2Plane { b2Vec2 normal; float offset; } b2Plane;

float b2Rot_GetAngle( b2Rot q );
b2Rot b2ComputeRotationBetweenUnitVectors( b2Vec2 v1, b2Vec2 v2 );

/* ---- ids: a slot index (1-based) and a generation that changes on destroy ---- */
typedef struct b2WorldId { uint16_t index1; uint16_t generation; } b2WorldId;
typedef struct b2BodyId { int32_t index1; uint16_t world0; uint16_t generation; } b2BodyId;
typedef struct b2ShapeId { int32_t index1; uint16_t world0; uint16_t generation; } b2ShapeId;
typedef struct b2ChainId { int32_t index1; uint16_t world0; uint16_t generation; } b2ChainId;
typedef struct b2JointId { int32_t index1; uint16_t world0; uint16_t generation; } b2JointId;

static const b2WorldId b2_nullWorldId = { 0, 0 };
static const b2BodyId b2_nullBodyId = { 0, 0, 0 };
static const b2ShapeId b2_nullShapeId = { 0, 0, 0 };
static const b2ChainId b2_nullChainId = { 0, 0, 0 };
static const b2JointId b2_nullJointId = { 0, 0, 0 };

#define B2_IS_NULL( id ) ( ( id ).index1 == 0 )
#define B2_IS_NON_NULL( id ) ( ( id ).index1 != 0 )
#define B2_ID_EQUALS( id1, id2 ) \
	( ( id1 ).index1 == ( id2 ).index1 && ( id1 ).world0 == ( id2 ).world0 && ( id1 ).generation == ( id2 ).generation )

static inline uint32_t b2StoreWorldId( b2WorldId id ) { return ( (uint32_t)id.index1 << 16 ) | (uint32_t)id.generation; }
static inline b2WorldId b2LoadWorldId( uint32_t x ) { b2WorldId id = { (uint16_t)( x >> 16 ), (uint16_t)x }; return id; }
#define B2_STORE_LOAD_ID( T, Name ) \
	static inline uint64_t b2Store##Name##Id( T id ) \
	{ return ( (uint64_t)(uint32_t)id.index1 << 32 ) | ( (uint64_t)id.world0 << 16 ) | (uint64_t)id.generation; } \
	static inline T b2Load##Name##Id( uint64_t x ) \
	{ T id = { (int32_t)( x >> 32 ), (uint16_t)( x >> 16 ), (uint16_t)x }; return id; }
B2_STORE_LOAD_ID( b2BodyId, Body )
B2_STORE_LOAD_ID( b2ShapeId, Shape )
B2_STORE_LOAD_ID( b2ChainId, Chain )
B2_STORE_LOAD_ID( b2JointId, Joint )

/* ---- library ---- */
typedef struct b2Version { int major, minor, revision; } b2Version;
b2Version b2GetVersion( void );
void b2SetLengthUnitsPerMeter( float lengthUnits );
float b2GetLengthUnitsPerMeter( void );

/* ---- geometry ---- */
typedef struct b2MassData { float mass; b2Vec2 center; float rotationalInertia; } b2MassData;
typedef struct b2Circle { b2Vec2 center; float radius; } b2Circle;
typedef struct b2Capsule { b2Vec2 center1, center2; float radius; } b2Capsule;
typedef struct b2Segment { b2Vec2 point1, point2; } b2Segment;
typedef struct b2ChainSegment { b2Vec2 ghost1; b2Segment segment; b2Vec2 ghost2; int chainId; } b2ChainSegment;
typedef struct b2Polygon
{
	b2Vec2 vertices[B2_MAX_POLYGON_VERTICES];
	b2Vec2 normals[B2_MAX_POLYGON_VERTICES];
	b2Vec2 centroid;
	float radius;
	int count;
} b2Polygon;
typedef struct b2Hull { b2Vec2 points[B2_MAX_POLYGON_VERTICES]; int count; } b2Hull;
typedef struct b2RayCastInput { b2Vec2 origin, translation; float maxFraction; } b2RayCastInput;
typedef struct b2ShapeProxy { b2Vec2 points[B2_MAX_POLYGON_VERTICES]; int count; float radius; } b2ShapeProxy;
typedef struct b2ShapeCastInput { b2ShapeProxy proxy; b2Vec2 translation; float maxFraction; bool canEncroach; } b2ShapeCastInput;
typedef struct b2CastOutput { b2Vec2 normal, point; float fraction; int iterations; bool hit; } b2CastOutput;

b2Hull b2ComputeHull( const b2Vec2* points, int count );
bool b2ValidateHull( const b2Hull* hull );
b2Polygon b2MakePolygon( const b2Hull* hull, float radius );
b2Polygon b2MakeOffsetPolygon( const b2Hull* hull, b2Vec2 position, b2Rot rotation );
b2Polygon b2MakeOffsetRoundedPolygon( const b2Hull* hull, b2Vec2 position, b2Rot rotation, float radius );
b2Polygon b2MakeSquare( float halfWidth );
b2Polygon b2MakeBox( float halfWidth, float halfHeight );
b2Polygon b2MakeRoundedBox( float halfWidth, float halfHeight, float radius );
b2Polygon b2MakeOffsetBox( float halfWidth, float halfHeight, b2Vec2 center, b2Rot rotation );
b2Polygon b2MakeOffsetRoundedBox( float halfWidth, float halfHeight, b2Vec2 center, b2Rot rotation, float radius );
b2Polygon b2TransformPolygon( b2Transform transform, const b2Polygon* polygon );

b2MassData b2ComputeCircleMass( const b2Circle* shape, float density );
b2MassData b2ComputeCapsuleMass( const b2Capsule* shape, float density );
b2MassData b2ComputePolygonMass( const b2Polygon* shape, float density );
b2AABB b2ComputeCircleAABB( const b2Circle* shape, b2Transform transform );
b2AABB b2ComputeCapsuleAABB( const b2Capsule* shape, b2Transform transform );
b2AABB b2ComputePolygonAABB( const b2Polygon* shape, b2Transform transform );
b2AABB b2ComputeSegmentAABB( const b2Segment* shape, b2Transform transform );

bool b2PointInCircle( b2Vec2 point, const b2Circle* shape );
bool b2PointInCapsule( b2Vec2 point, const b2Capsule* shape );
bool b2PointInPolygon( b2Vec2 point, const b2Polygon* shape );

b2CastOutput b2RayCastCircle( const b2RayCastInput* input, const b2Circle* shape );
b2CastOutput b2RayCastCapsule( const b2RayCastInput* input, const b2Capsule* shape );
b2CastOutput b2RayCastSegment( const b2RayCastInput* input, const b2Segment* shape, bool oneSided );
b2CastOutput b2RayCastPolygon( const b2RayCastInput* input, const b2Polygon* shape );
b2CastOutput b2ShapeCastCircle( const b2ShapeCastInput* input, const b2Circle* shape );
b2CastOutput b2ShapeCastCapsule( const b2ShapeCastInput* input, const b2Capsule* shape );
b2CastOutput b2ShapeCastSegment( const b2ShapeCastInput* input, const b2Segment* shape );
b2CastOutput b2ShapeCastPolygon( const b2ShapeCastInput* input, const b2Polygon* shape );

/* ---- distance ---- */
typedef struct b2SegmentDistanceResult
{
	b2Vec2 closest1, closest2;
	float fraction1, fraction2;
	float distanceSquared;
} b2SegmentDistanceResult;
typedef struct b2DistanceInput
{
	b2ShapeProxy proxyA, proxyB;
	b2Transform transformA, transformB;
	bool useRadii;
} b2DistanceInput;
typedef struct b2DistanceOutput
{
	b2Vec2 pointA, pointB;
	b2Vec2 normal;
	float distance;
	int iterations;
	int simplexCount;
} b2DistanceOutput;
typedef struct b2SimplexCache { uint16_t count; uint8_t indexA[3]; uint8_t indexB[3]; } b2SimplexCache;
typedef struct b2Simplex b2Simplex;
typedef struct b2ShapeCastPairInput
{
	b2ShapeProxy proxyA, proxyB;
	b2Transform transformA, transformB;
	b2Vec2 translationB;
	float maxFraction;
	bool canEncroach;
} b2ShapeCastPairInput;

b2SegmentDistanceResult b2SegmentDistance( b2Vec2 p1, b2Vec2 q1, b2Vec2 p2, b2Vec2 q2 );
b2DistanceOutput b2ShapeDistance( const b2DistanceInput* input, b2SimplexCache* cache, b2Simplex* simplexes, int simplexCapacity );
b2CastOutput b2ShapeCast( const b2ShapeCastPairInput* input );
b2ShapeProxy b2MakeProxy( const b2Vec2* points, int count, float radius );
b2ShapeProxy b2MakeOffsetProxy( const b2Vec2* points, int count, float radius, b2Vec2 position, b2Rot rotation );

/* ---- character mover ---- */
typedef struct b2PlaneResult { b2Plane plane; b2Vec2 point; bool hit; } b2PlaneResult;
typedef struct b2CollisionPlane { b2Plane plane; float pushLimit; float push; bool clipVelocity; } b2CollisionPlane;
typedef struct b2PlaneSolverResult { b2Vec2 translation; int iterationCount; } b2PlaneSolverResult;

b2PlaneSolverResult b2SolvePlanes( b2Vec2 targetDelta, b2CollisionPlane* planes, int count );
b2Vec2 b2ClipVector( b2Vec2 vector, const b2CollisionPlane* planes, int count );

/* ---- contacts ---- */
typedef struct b2ManifoldPoint
{
	b2Vec2 point;
	b2Vec2 anchorA, anchorB;
	float separation;
	float normalImpulse;
	float tangentImpulse;
	float normalVelocity;
	uint16_t id;
	bool persisted;
} b2ManifoldPoint;
typedef struct b2Manifold
{
	b2Vec2 normal;
	b2ManifoldPoint points[2];
	int pointCount;
} b2Manifold;
typedef struct b2ContactData { b2ShapeId shapeIdA, shapeIdB; b2Manifold manifold; } b2ContactData;

/* ---- world ---- */
typedef float b2FrictionCallback( float frictionA, int userMaterialIdA, float frictionB, int userMaterialIdB );
typedef float b2RestitutionCallback( float restitutionA, int userMaterialIdA, float restitutionB, int userMaterialIdB );
typedef bool b2CustomFilterFcn( b2ShapeId shapeIdA, b2ShapeId shapeIdB, void* context );
typedef bool b2PreSolveFcn( b2ShapeId shapeIdA, b2ShapeId shapeIdB, b2Manifold* manifold, void* context );
typedef bool b2OverlapResultFcn( b2ShapeId shapeId, void* context );
typedef float b2CastResultFcn( b2ShapeId shapeId, b2Vec2 point, b2Vec2 normal, float fraction, void* context );
typedef bool b2PlaneResultFcn( b2ShapeId shapeId, const b2PlaneResult* plane, void* context );

typedef struct b2WorldDef
{
	b2Vec2 gravity;
	float restitutionThreshold;
	float hitEventThreshold;
	float contactHertz;
	float contactDampingRatio;
	float maxContactPushSpeed;
	float jointHertz;
	float jointDampingRatio;
	float maximumLinearSpeed;
	b2FrictionCallback* frictionCallback;
	b2RestitutionCallback* restitutionCallback;
	bool enableSleep;
	bool enableContinuous;
	void* userData;
} b2WorldDef;

typedef struct b2QueryFilter { uint64_t categoryBits; uint64_t maskBits; } b2QueryFilter;
typedef struct b2TreeStats { int nodeVisits; int leafVisits; } b2TreeStats;
typedef struct b2RayResult
{
	b2ShapeId shapeId;
	b2Vec2 point, normal;
	float fraction;
	int nodeVisits, leafVisits;
	bool hit;
} b2RayResult;

typedef struct b2ExplosionDef
{
	uint64_t maskBits;
	b2Vec2 position;
	float radius;
	float falloff;
	float impulsePerLength;
} b2ExplosionDef;

typedef struct b2Counters
{
	int bodyCount, shapeCount, contactCount, jointCount, islandCount;
	int stackUsed, staticTreeHeight, treeHeight, byteCount, taskCount;
	int colorCounts[24];
} b2Counters;

typedef struct b2BodyMoveEvent { b2Transform transform; b2BodyId bodyId; void* userData; bool fellAsleep; } b2BodyMoveEvent;
typedef struct b2BodyEvents { b2BodyMoveEvent* moveEvents; int moveCount; } b2BodyEvents;
typedef struct b2SensorBeginTouchEvent { b2ShapeId sensorShapeId, visitorShapeId; } b2SensorBeginTouchEvent;
typedef struct b2SensorEndTouchEvent { b2ShapeId sensorShapeId, visitorShapeId; } b2SensorEndTouchEvent;
typedef struct b2SensorEvents
{
	b2SensorBeginTouchEvent* beginEvents;
	b2SensorEndTouchEvent* endEvents;
	int beginCount, endCount;
} b2SensorEvents;
typedef struct b2ContactBeginTouchEvent { b2ShapeId shapeIdA, shapeIdB; b2Manifold manifold; } b2ContactBeginTouchEvent;
typedef struct b2ContactEndTouchEvent { b2ShapeId shapeIdA, shapeIdB; } b2ContactEndTouchEvent;
typedef struct b2ContactHitEvent { b2ShapeId shapeIdA, shapeIdB; b2Vec2 point, normal; float approachSpeed; } b2ContactHitEvent;
typedef struct b2ContactEvents
{
	b2ContactBeginTouchEvent* beginEvents;
	b2ContactEndTouchEvent* endEvents;
	b2ContactHitEvent* hitEvents;
	int beginCount, endCount, hitCount;
} b2ContactEvents;

b2WorldDef b2DefaultWorldDef( void );
b2WorldId b2CreateWorld( const b2WorldDef* def );
void b2DestroyWorld( b2WorldId worldId );
bool b2World_IsValid( b2WorldId id );
void b2World_Step( b2WorldId worldId, float timeStep, int subStepCount );
b2BodyEvents b2World_GetBodyEvents( b2WorldId worldId );
b2SensorEvents b2World_GetSensorEvents( b2WorldId worldId );
b2ContactEvents b2World_GetContactEvents( b2WorldId worldId );
b2TreeStats b2World_OverlapAABB( b2WorldId worldId, b2AABB aabb, b2QueryFilter filter, b2OverlapResultFcn* fcn, void* context );
b2TreeStats b2World_OverlapShape( b2WorldId worldId, const b2ShapeProxy* proxy, b2QueryFilter filter, b2OverlapResultFcn* fcn, void* context );
b2TreeStats b2World_CastRay( b2WorldId worldId, b2Vec2 origin, b2Vec2 translation, b2QueryFilter filter, b2CastResultFcn* fcn, void* context );
b2RayResult b2World_CastRayClosest( b2WorldId worldId, b2Vec2 origin, b2Vec2 translation, b2QueryFilter filter );
b2TreeStats b2World_CastShape( b2WorldId worldId, const b2ShapeProxy* proxy, b2Vec2 translation, b2QueryFilter filter, b2CastResultFcn* fcn, void* context );
float b2World_CastMover( b2WorldId worldId, const b2Capsule* mover, b2Vec2 translation, b2QueryFilter filter );
void b2World_CollideMover( b2WorldId worldId, const b2Capsule* mover, b2QueryFilter filter, b2PlaneResultFcn* fcn, void* context );
void b2World_EnableSleeping( b2WorldId worldId, bool flag );
bool b2World_IsSleepingEnabled( b2WorldId worldId );
void b2World_EnableContinuous( b2WorldId worldId, bool flag );
bool b2World_IsContinuousEnabled( b2WorldId worldId );
void b2World_SetRestitutionThreshold( b2WorldId worldId, float value );
float b2World_GetRestitutionThreshold( b2WorldId worldId );
void b2World_SetHitEventThreshold( b2WorldId worldId, float value );
float b2World_GetHitEventThreshold( b2WorldId worldId );
void b2World_SetCustomFilterCallback( b2WorldId worldId, b2CustomFilterFcn* fcn, void* context );
void b2World_SetPreSolveCallback( b2WorldId worldId, b2PreSolveFcn* fcn, void* context );
void b2World_SetGravity( b2WorldId worldId, b2Vec2 gravity );
b2Vec2 b2World_GetGravity( b2WorldId worldId );
b2ExplosionDef b2DefaultExplosionDef( void );
void b2World_Explode( b2WorldId worldId, const b2ExplosionDef* explosionDef );
void b2World_SetContactTuning( b2WorldId worldId, float hertz, float dampingRatio, float pushSpeed );
void b2World_SetMaximumLinearSpeed( b2WorldId worldId, float maximumLinearSpeed );
float b2World_GetMaximumLinearSpeed( b2WorldId worldId );
int b2World_GetAwakeBodyCount( b2WorldId worldId );
b2Counters b2World_GetCounters( b2WorldId worldId );
void b2World_SetUserData( b2WorldId worldId, void* userData );
void* b2World_GetUserData( b2WorldId worldId );
void b2World_SetFrictionCallback( b2WorldId worldId, b2FrictionCallback* callback );
void b2World_SetRestitutionCallback( b2WorldId worldId, b2RestitutionCallback* callback );

/* ---- body ---- */
typedef enum b2BodyType { b2_staticBody = 0, b2_kinematicBody = 1, b2_dynamicBody = 2, b2_bodyTypeCount } b2BodyType;

typedef struct b2BodyDef
{
	b2BodyType type;
	b2Vec2 position;
	b2Rot rotation;
	b2Vec2 linearVelocity;
	float angularVelocity;
	float linearDamping;
	float angularDamping;
	float gravityScale;
	float sleepThreshold;
	const char* name;
	void* userData;
	bool enableSleep;
	bool isAwake;
	bool fixedRotation;
	bool isBullet;
	bool isEnabled;
	bool allowFastRotation;
} b2BodyDef;

b2BodyDef b2DefaultBodyDef( void );
b2BodyId b2CreateBody( b2WorldId worldId, const b2BodyDef* def );
void b2DestroyBody( b2BodyId bodyId );
bool b2Body_IsValid( b2BodyId id );
b2BodyType b2Body_GetType( b2BodyId bodyId );
void b2Body_SetType( b2BodyId bodyId, b2BodyType type );
void b2Body_SetName( b2BodyId bodyId, const char* name );
const char* b2Body_GetName( b2BodyId bodyId );
void b2Body_SetUserData( b2BodyId bodyId, void* userData );
void* b2Body_GetUserData( b2BodyId bodyId );
b2Vec2 b2Body_GetPosition( b2BodyId bodyId );
b2Rot b2Body_GetRotation( b2BodyId bodyId );
b2Transform b2Body_GetTransform( b2BodyId bodyId );
void b2Body_SetTransform( b2BodyId bodyId, b2Vec2 position, b2Rot rotation );
b2Vec2 b2Body_GetLocalPoint( b2BodyId bodyId, b2Vec2 worldPoint );
b2Vec2 b2Body_GetWorldPoint( b2BodyId bodyId, b2Vec2 localPoint );
b2Vec2 b2Body_GetLocalVector( b2BodyId bodyId, b2Vec2 worldVector );
b2Vec2 b2Body_GetWorldVector( b2BodyId bodyId, b2Vec2 localVector );
b2Vec2 b2Body_GetLinearVelocity( b2BodyId bodyId );
float b2Body_GetAngularVelocity( b2BodyId bodyId );
void b2Body_SetLinearVelocity( b2BodyId bodyId, b2Vec2 linearVelocity );
void b2Body_SetAngularVelocity( b2BodyId bodyId, float angularVelocity );
void b2Body_SetTargetTransform( b2BodyId bodyId, b2Transform target, float timeStep );
b2Vec2 b2Body_GetLocalPointVelocity( b2BodyId bodyId, b2Vec2 localPoint );
b2Vec2 b2Body_GetWorldPointVelocity( b2BodyId bodyId, b2Vec2 worldPoint );
void b2Body_ApplyForce( b2BodyId bodyId, b2Vec2 force, b2Vec2 point, bool wake );
void b2Body_ApplyForceToCenter( b2BodyId bodyId, b2Vec2 force, bool wake );
void b2Body_ApplyTorque( b2BodyId bodyId, float torque, bool wake );
void b2Body_ApplyLinearImpulse( b2BodyId bodyId, b2Vec2 impulse, b2Vec2 point, bool wake );
void b2Body_ApplyLinearImpulseToCenter( b2BodyId bodyId, b2Vec2 impulse, bool wake );
void b2Body_ApplyAngularImpulse( b2BodyId bodyId, float impulse, bool wake );
float b2Body_GetMass( b2BodyId bodyId );
float b2Body_GetRotationalInertia( b2BodyId bodyId );
b2Vec2 b2Body_GetLocalCenterOfMass( b2BodyId bodyId );
b2Vec2 b2Body_GetWorldCenterOfMass( b2BodyId bodyId );
void b2Body_SetMassData( b2BodyId bodyId, b2MassData massData );
b2MassData b2Body_GetMassData( b2BodyId bodyId );
void b2Body_ApplyMassFromShapes( b2BodyId bodyId );
void b2Body_SetLinearDamping( b2BodyId bodyId, float linearDamping );
float b2Body_GetLinearDamping( b2BodyId bodyId );
void b2Body_SetAngularDamping( b2BodyId bodyId, float angularDamping );
float b2Body_GetAngularDamping( b2BodyId bodyId );
void b2Body_SetGravityScale( b2BodyId bodyId, float gravityScale );
float b2Body_GetGravityScale( b2BodyId bodyId );
bool b2Body_IsAwake( b2BodyId bodyId );
void b2Body_SetAwake( b2BodyId bodyId, bool awake );
void b2Body_EnableSleep( b2BodyId bodyId, bool enableSleep );
bool b2Body_IsSleepEnabled( b2BodyId bodyId );
void b2Body_SetSleepThreshold( b2BodyId bodyId, float sleepThreshold );
float b2Body_GetSleepThreshold( b2BodyId bodyId );
bool b2Body_IsEnabled( b2BodyId bodyId );
void b2Body_Disable( b2BodyId bodyId );
void b2Body_Enable( b2BodyId bodyId );
void b2Body_SetFixedRotation( b2BodyId bodyId, bool flag );
bool b2Body_IsFixedRotation( b2BodyId bodyId );
void b2Body_SetBullet( b2BodyId bodyId, bool flag );
bool b2Body_IsBullet( b2BodyId bodyId );
void b2Body_EnableContactEvents( b2BodyId bodyId, bool flag );
void b2Body_EnableHitEvents( b2BodyId bodyId, bool flag );
b2WorldId b2Body_GetWorld( b2BodyId bodyId );
int b2Body_GetShapeCount( b2BodyId bodyId );
int b2Body_GetShapes( b2BodyId bodyId, b2ShapeId* shapeArray, int capacity );
int b2Body_GetJointCount( b2BodyId bodyId );
int b2Body_GetJoints( b2BodyId bodyId, b2JointId* jointArray, int capacity );
int b2Body_GetContactCapacity( b2BodyId bodyId );
int b2Body_GetContactData( b2BodyId bodyId, b2ContactData* contactData, int capacity );
b2AABB b2Body_ComputeAABB( b2BodyId bodyId );

/* ---- shape ---- */
typedef enum b2ShapeType { b2_circleShape, b2_capsuleShape, b2_segmentShape, b2_polygonShape, b2_chainSegmentShape, b2_shapeTypeCount } b2ShapeType;
typedef struct b2Filter { uint64_t categoryBits; uint64_t maskBits; int groupIndex; } b2Filter;
typedef struct b2SurfaceMaterial
{
	float friction;
	float restitution;
	float rollingResistance;
	float tangentSpeed;
	int userMaterialId;
	uint32_t customColor;
} b2SurfaceMaterial;
typedef struct b2ShapeDef
{
	void* userData;
	b2SurfaceMaterial material;
	float density;
	b2Filter filter;
	bool isSensor;
	bool enableSensorEvents;
	bool enableContactEvents;
	bool enableHitEvents;
	bool enablePreSolveEvents;
	bool invokeContactCreation;
	bool updateBodyMass;
} b2ShapeDef;

b2ShapeDef b2DefaultShapeDef( void );
b2SurfaceMaterial b2DefaultSurfaceMaterial( void );
b2Filter b2DefaultFilter( void );
b2QueryFilter b2DefaultQueryFilter( void );
b2ShapeId b2CreateCircleShape( b2BodyId bodyId, const b2ShapeDef* def, const b2Circle* circle );
b2ShapeId b2CreateSegmentShape( b2BodyId bodyId, const b2ShapeDef* def, const b2Segment* segment );
b2ShapeId b2CreateCapsuleShape( b2BodyId bodyId, const b2ShapeDef* def, const b2Capsule* capsule );
b2ShapeId b2CreatePolygonShape( b2BodyId bodyId, const b2ShapeDef* def, const b2Polygon* polygon );
void b2DestroyShape( b2ShapeId shapeId, bool updateBodyMass );
bool b2Shape_IsValid( b2ShapeId id );
b2ShapeType b2Shape_GetType( b2ShapeId shapeId );
b2BodyId b2Shape_GetBody( b2ShapeId shapeId );
b2WorldId b2Shape_GetWorld( b2ShapeId shapeId );
bool b2Shape_IsSensor( b2ShapeId shapeId );
void b2Shape_SetUserData( b2ShapeId shapeId, void* userData );
void* b2Shape_GetUserData( b2ShapeId shapeId );
void b2Shape_SetDensity( b2ShapeId shapeId, float density, bool updateBodyMass );
float b2Shape_GetDensity( b2ShapeId shapeId );
void b2Shape_SetFriction( b2ShapeId shapeId, float friction );
float b2Shape_GetFriction( b2ShapeId shapeId );
void b2Shape_SetRestitution( b2ShapeId shapeId, float restitution );
float b2Shape_GetRestitution( b2ShapeId shapeId );
void b2Shape_SetMaterial( b2ShapeId shapeId, int material );
int b2Shape_GetMaterial( b2ShapeId shapeId );
void b2Shape_SetSurfaceMaterial( b2ShapeId shapeId, b2SurfaceMaterial surfaceMaterial );
b2SurfaceMaterial b2Shape_GetSurfaceMaterial( b2ShapeId shapeId );
b2Filter b2Shape_GetFilter( b2ShapeId shapeId );
void b2Shape_SetFilter( b2ShapeId shapeId, b2Filter filter );
void b2Shape_EnableSensorEvents( b2ShapeId shapeId, bool flag );
bool b2Shape_AreSensorEventsEnabled( b2ShapeId shapeId );
void b2Shape_EnableContactEvents( b2ShapeId shapeId, bool flag );
bool b2Shape_AreContactEventsEnabled( b2ShapeId shapeId );
void b2Shape_EnablePreSolveEvents( b2ShapeId shapeId, bool flag );
bool b2Shape_ArePreSolveEventsEnabled( b2ShapeId shapeId );
void b2Shape_EnableHitEvents( b2ShapeId shapeId, bool flag );
bool b2Shape_AreHitEventsEnabled( b2ShapeId shapeId );
bool b2Shape_TestPoint( b2ShapeId shapeId, b2Vec2 point );
b2CastOutput b2Shape_RayCast( b2ShapeId shapeId, const b2RayCastInput* input );
b2Circle b2Shape_GetCircle( b2ShapeId shapeId );
b2Segment b2Shape_GetSegment( b2ShapeId shapeId );
b2ChainSegment b2Shape_GetChainSegment( b2ShapeId shapeId );
b2Capsule b2Shape_GetCapsule( b2ShapeId shapeId );
b2Polygon b2Shape_GetPolygon( b2ShapeId shapeId );
void b2Shape_SetCircle( b2ShapeId shapeId, const b2Circle* circle );
void b2Shape_SetCapsule( b2ShapeId shapeId, const b2Capsule* capsule );
void b2Shape_SetSegment( b2ShapeId shapeId, const b2Segment* segment );
void b2Shape_SetPolygon( b2ShapeId shapeId, const b2Polygon* polygon );
b2ChainId b2Shape_GetParentChain( b2ShapeId shapeId );
int b2Shape_GetContactCapacity( b2ShapeId shapeId );
int b2Shape_GetContactData( b2ShapeId shapeId, b2ContactData* contactData, int capacity );
int b2Shape_GetSensorCapacity( b2ShapeId shapeId );
int b2Shape_GetSensorOverlaps( b2ShapeId shapeId, b2ShapeId* visitorIds, int capacity );
b2AABB b2Shape_GetAABB( b2ShapeId shapeId );
b2MassData b2Shape_GetMassData( b2ShapeId shapeId );
b2Vec2 b2Shape_GetClosestPoint( b2ShapeId shapeId, b2Vec2 target );

/* ---- chain ---- */
typedef struct b2ChainDef
{
	void* userData;
	const b2Vec2* points;
	int count;
	const b2SurfaceMaterial* materials;
	int materialCount;
	b2Filter filter;
	bool isLoop;
	bool enableSensorEvents;
} b2ChainDef;

b2ChainDef b2DefaultChainDef( void );
b2ChainId b2CreateChain( b2BodyId bodyId, const b2ChainDef* def );
void b2DestroyChain( b2ChainId chainId );
b2WorldId b2Chain_GetWorld( b2ChainId chainId );
int b2Chain_GetSegmentCount( b2ChainId chainId );
int b2Chain_GetSegments( b2ChainId chainId, b2ShapeId* segmentArray, int capacity );
void b2Chain_SetFriction( b2ChainId chainId, float friction );
float b2Chain_GetFriction( b2ChainId chainId );
void b2Chain_SetRestitution( b2ChainId chainId, float restitution );
float b2Chain_GetRestitution( b2ChainId chainId );
void b2Chain_SetMaterial( b2ChainId chainId, int material );
int b2Chain_GetMaterial( b2ChainId chainId );
bool b2Chain_IsValid( b2ChainId id );

/* ---- joints ---- */
typedef enum b2JointType
{
	b2_distanceJoint,
	b2_filterJoint,
	b2_motorJoint,
	b2_mouseJoint,
	b2_prismaticJoint,
	b2_revoluteJoint,
	b2_weldJoint,
	b2_wheelJoint,
} b2JointType;

typedef struct b2DistanceJointDef
{
	b2BodyId bodyIdA, bodyIdB;
	b2Vec2 localAnchorA, localAnchorB;
	float length;
	bool enableSpring;
	float hertz;
	float dampingRatio;
	bool enableLimit;
	float minLength;
	float maxLength;
	bool enableMotor;
	float maxMotorForce;
	float motorSpeed;
	bool collideConnected;
	void* userData;
} b2DistanceJointDef;

typedef struct b2MotorJointDef
{
	b2BodyId bodyIdA, bodyIdB;
	b2Vec2 linearOffset;
	float angularOffset;
	float maxForce;
	float maxTorque;
	float correctionFactor;
	bool collideConnected;
	void* userData;
} b2MotorJointDef;

typedef struct b2MouseJointDef
{
	b2BodyId bodyIdA, bodyIdB;
	b2Vec2 target;
	float hertz;
	float dampingRatio;
	float maxForce;
	bool collideConnected;
	void* userData;
} b2MouseJointDef;

typedef struct b2FilterJointDef
{
	b2BodyId bodyIdA, bodyIdB;
	void* userData;
} b2FilterJointDef;

typedef struct b2PrismaticJointDef
{
	b2BodyId bodyIdA, bodyIdB;
	b2Vec2 localAnchorA, localAnchorB;
	b2Vec2 localAxisA;
	float referenceAngle;
	float targetTranslation;
	bool enableSpring;
	float hertz;
	float dampingRatio;
	bool enableLimit;
	float lowerTranslation;
	float upperTranslation;
	bool enableMotor;
	float maxMotorForce;
	float motorSpeed;
	bool collideConnected;
	void* userData;
} b2PrismaticJointDef;

typedef struct b2RevoluteJointDef
{
	b2BodyId bodyIdA, bodyIdB;
	b2Vec2 localAnchorA, localAnchorB;
	float referenceAngle;
	float targetAngle;
	bool enableSpring;
	float hertz;
	float dampingRatio;
	bool enableLimit;
	float lowerAngle;
	float upperAngle;
	bool enableMotor;
	float maxMotorTorque;
	float motorSpeed;
	bool collideConnected;
	void* userData;
} b2RevoluteJointDef;

typedef struct b2WeldJointDef
{
	b2BodyId bodyIdA, bodyIdB;
	b2Vec2 localAnchorA, localAnchorB;
	float referenceAngle;
	float linearHertz;
	float angularHertz;
	float linearDampingRatio;
	float angularDampingRatio;
	bool collideConnected;
	void* userData;
} b2WeldJointDef;

typedef struct b2WheelJointDef
{
	b2BodyId bodyIdA, bodyIdB;
	b2Vec2 localAnchorA, localAnchorB;
	b2Vec2 localAxisA;
	bool enableSpring;
	float hertz;
	float dampingRatio;
	bool enableLimit;
	float lowerTranslation;
	float upperTranslation;
	bool enableMotor;
	float maxMotorTorque;
	float motorSpeed;
	bool collideConnected;
	void* userData;
} b2WheelJointDef;

b2DistanceJointDef b2DefaultDistanceJointDef( void );
b2MotorJointDef b2DefaultMotorJointDef( void );
b2MouseJointDef b2DefaultMouseJointDef( void );
b2FilterJointDef b2DefaultFilterJointDef( void );
b2PrismaticJointDef b2DefaultPrismaticJointDef( void );
b2RevoluteJointDef b2DefaultRevoluteJointDef( void );
b2WeldJointDef b2DefaultWeldJointDef( void );
b2WheelJointDef b2DefaultWheelJointDef( void );

b2JointId b2CreateDistanceJoint( b2WorldId worldId, const b2DistanceJointDef* def );
b2JointId b2CreateMotorJoint( b2WorldId worldId, const b2MotorJointDef* def );
b2JointId b2CreateMouseJoint( b2WorldId worldId, const b2MouseJointDef* def );
b2JointId b2CreateFilterJoint( b2WorldId worldId, const b2FilterJointDef* def );
b2JointId b2CreatePrismaticJoint( b2WorldId worldId, const b2PrismaticJointDef* def );
b2JointId b2CreateRevoluteJoint( b2WorldId worldId, const b2RevoluteJointDef* def );
b2JointId b2CreateWeldJoint( b2WorldId worldId, const b2WeldJointDef* def );
b2JointId b2CreateWheelJoint( b2WorldId worldId, const b2WheelJointDef* def );
void b2DestroyJoint( b2JointId jointId );

bool b2Joint_IsValid( b2JointId id );
b2JointType b2Joint_GetType( b2JointId jointId );
b2BodyId b2Joint_GetBodyA( b2JointId jointId );
b2BodyId b2Joint_GetBodyB( b2JointId jointId );
b2WorldId b2Joint_GetWorld( b2JointId jointId );
b2Vec2 b2Joint_GetLocalAnchorA( b2JointId jointId );
b2Vec2 b2Joint_GetLocalAnchorB( b2JointId jointId );
void b2Joint_SetLocalAnchorA( b2JointId jointId, b2Vec2 localAnchor );
void b2Joint_SetLocalAnchorB( b2JointId jointId, b2Vec2 localAnchor );
float b2Joint_GetReferenceAngle( b2JointId jointId );
void b2Joint_SetReferenceAngle( b2JointId jointId, float angleInRadians );
b2Vec2 b2Joint_GetLocalAxisA( b2JointId jointId );
void b2Joint_SetLocalAxisA( b2JointId jointId, b2Vec2 localAxis );
void b2Joint_SetCollideConnected( b2JointId jointId, bool shouldCollide );
bool b2Joint_GetCollideConnected( b2JointId jointId );
void b2Joint_SetUserData( b2JointId jointId, void* userData );
void* b2Joint_GetUserData( b2JointId jointId );
void b2Joint_WakeBodies( b2JointId jointId );
b2Vec2 b2Joint_GetConstraintForce( b2JointId jointId );
float b2Joint_GetConstraintTorque( b2JointId jointId );
float b2Joint_GetLinearSeparation( b2JointId jointId );
float b2Joint_GetAngularSeparation( b2JointId jointId );
void b2Joint_SetConstraintTuning( b2JointId jointId, float hertz, float dampingRatio );
void b2Joint_GetConstraintTuning( b2JointId jointId, float* hertz, float* dampingRatio );

void b2DistanceJoint_SetLength( b2JointId jointId, float length );
float b2DistanceJoint_GetLength( b2JointId jointId );
void b2DistanceJoint_EnableSpring( b2JointId jointId, bool enableSpring );
bool b2DistanceJoint_IsSpringEnabled( b2JointId jointId );
void b2DistanceJoint_SetSpringHertz( b2JointId jointId, float hertz );
void b2DistanceJoint_SetSpringDampingRatio( b2JointId jointId, float dampingRatio );
float b2DistanceJoint_GetSpringHertz( b2JointId jointId );
float b2DistanceJoint_GetSpringDampingRatio( b2JointId jointId );
void b2DistanceJoint_EnableLimit( b2JointId jointId, bool enableLimit );
bool b2DistanceJoint_IsLimitEnabled( b2JointId jointId );
void b2DistanceJoint_SetLengthRange( b2JointId jointId, float minLength, float maxLength );
float b2DistanceJoint_GetMinLength( b2JointId jointId );
float b2DistanceJoint_GetMaxLength( b2JointId jointId );
float b2DistanceJoint_GetCurrentLength( b2JointId jointId );
void b2DistanceJoint_EnableMotor( b2JointId jointId, bool enableMotor );
bool b2DistanceJoint_IsMotorEnabled( b2JointId jointId );
void b2DistanceJoint_SetMotorSpeed( b2JointId jointId, float motorSpeed );
float b2DistanceJoint_GetMotorSpeed( b2JointId jointId );
void b2DistanceJoint_SetMaxMotorForce( b2JointId jointId, float force );
float b2DistanceJoint_GetMaxMotorForce( b2JointId jointId );
float b2DistanceJoint_GetMotorForce( b2JointId jointId );

void b2RevoluteJoint_EnableSpring( b2JointId jointId, bool enableSpring );
bool b2RevoluteJoint_IsSpringEnabled( b2JointId jointId );
void b2RevoluteJoint_SetSpringHertz( b2JointId jointId, float hertz );
float b2RevoluteJoint_GetSpringHertz( b2JointId jointId );
void b2RevoluteJoint_SetSpringDampingRatio( b2JointId jointId, float dampingRatio );
float b2RevoluteJoint_GetSpringDampingRatio( b2JointId jointId );
void b2RevoluteJoint_SetTargetAngle( b2JointId jointId, float angle );
float b2RevoluteJoint_GetTargetAngle( b2JointId jointId );
float b2RevoluteJoint_GetAngle( b2JointId jointId );
void b2RevoluteJoint_EnableLimit( b2JointId jointId, bool enableLimit );
bool b2RevoluteJoint_IsLimitEnabled( b2JointId jointId );
float b2RevoluteJoint_GetLowerLimit( b2JointId jointId );
float b2RevoluteJoint_GetUpperLimit( b2JointId jointId );
void b2RevoluteJoint_SetLimits( b2JointId jointId, float lower, float upper );
void b2RevoluteJoint_EnableMotor( b2JointId jointId, bool enableMotor );
bool b2RevoluteJoint_IsMotorEnabled( b2JointId jointId );
void b2RevoluteJoint_SetMotorSpeed( b2JointId jointId, float motorSpeed );
float b2RevoluteJoint_GetMotorSpeed( b2JointId jointId );
float b2RevoluteJoint_GetMotorTorque( b2JointId jointId );
void b2RevoluteJoint_SetMaxMotorTorque( b2JointId jointId, float torque );
float b2RevoluteJoint_GetMaxMotorTorque( b2JointId jointId );

void b2PrismaticJoint_EnableSpring( b2JointId jointId, bool enableSpring );
bool b2PrismaticJoint_IsSpringEnabled( b2JointId jointId );
void b2PrismaticJoint_SetSpringHertz( b2JointId jointId, float hertz );
float b2PrismaticJoint_GetSpringHertz( b2JointId jointId );
void b2PrismaticJoint_SetSpringDampingRatio( b2JointId jointId, float dampingRatio );
float b2PrismaticJoint_GetSpringDampingRatio( b2JointId jointId );
void b2PrismaticJoint_SetTargetTranslation( b2JointId jointId, float translation );
float b2PrismaticJoint_GetTargetTranslation( b2JointId jointId );
void b2PrismaticJoint_EnableLimit( b2JointId jointId, bool enableLimit );
bool b2PrismaticJoint_IsLimitEnabled( b2JointId jointId );
float b2PrismaticJoint_GetLowerLimit( b2JointId jointId );
float b2PrismaticJoint_GetUpperLimit( b2JointId jointId );
void b2PrismaticJoint_SetLimits( b2JointId jointId, float lower, float upper );
void b2PrismaticJoint_EnableMotor( b2JointId jointId, bool enableMotor );
bool b2PrismaticJoint_IsMotorEnabled( b2JointId jointId );
void b2PrismaticJoint_SetMotorSpeed( b2JointId jointId, float motorSpeed );
float b2PrismaticJoint_GetMotorSpeed( b2JointId jointId );
void b2PrismaticJoint_SetMaxMotorForce( b2JointId jointId, float force );
float b2PrismaticJoint_GetMaxMotorForce( b2JointId jointId );
float b2PrismaticJoint_GetMotorForce( b2JointId jointId );
float b2PrismaticJoint_GetTranslation( b2JointId jointId );
float b2PrismaticJoint_GetSpeed( b2JointId jointId );

void b2WeldJoint_SetLinearHertz( b2JointId jointId, float hertz );
float b2WeldJoint_GetLinearHertz( b2JointId jointId );
void b2WeldJoint_SetLinearDampingRatio( b2JointId jointId, float dampingRatio );
float b2WeldJoint_GetLinearDampingRatio( b2JointId jointId );
void b2WeldJoint_SetAngularHertz( b2JointId jointId, float hertz );
float b2WeldJoint_GetAngularHertz( b2JointId jointId );
void b2WeldJoint_SetAngularDampingRatio( b2JointId jointId, float dampingRatio );
float b2WeldJoint_GetAngularDampingRatio( b2JointId jointId );

void b2MotorJoint_SetLinearOffset( b2JointId jointId, b2Vec2 linearOffset );
b2Vec2 b2MotorJoint_GetLinearOffset( b2JointId jointId );
void b2MotorJoint_SetAngularOffset( b2JointId jointId, float angularOffset );
float b2MotorJoint_GetAngularOffset( b2JointId jointId );
void b2MotorJoint_SetMaxForce( b2JointId jointId, float maxForce );
float b2MotorJoint_GetMaxForce( b2JointId jointId );
void b2MotorJoint_SetMaxTorque( b2JointId jointId, float maxTorque );
float b2MotorJoint_GetMaxTorque( b2JointId jointId );
void b2MotorJoint_SetCorrectionFactor( b2JointId jointId, float correctionFactor );
float b2MotorJoint_GetCorrectionFactor( b2JointId jointId );

void b2MouseJoint_SetTarget( b2JointId jointId, b2Vec2 target );
b2Vec2 b2MouseJoint_GetTarget( b2JointId jointId );
void b2MouseJoint_SetSpringHertz( b2JointId jointId, float hertz );
float b2MouseJoint_GetSpringHertz( b2JointId jointId );
void b2MouseJoint_SetSpringDampingRatio( b2JointId jointId, float dampingRatio );
float b2MouseJoint_GetSpringDampingRatio( b2JointId jointId );
void b2MouseJoint_SetMaxForce( b2JointId jointId, float maxForce );
float b2MouseJoint_GetMaxForce( b2JointId jointId );

void b2WheelJoint_EnableSpring( b2JointId jointId, bool enableSpring );
bool b2WheelJoint_IsSpringEnabled( b2JointId jointId );
void b2WheelJoint_SetSpringHertz( b2JointId jointId, float hertz );
float b2WheelJoint_GetSpringHertz( b2JointId jointId );
void b2WheelJoint_SetSpringDampingRatio( b2JointId jointId, float dampingRatio );
float b2WheelJoint_GetSpringDampingRatio( b2JointId jointId );
void b2WheelJoint_EnableLimit( b2JointId jointId, bool enableLimit );
bool b2WheelJoint_IsLimitEnabled( b2JointId jointId );
float b2WheelJoint_GetLowerLimit( b2JointId jointId );
float b2WheelJoint_GetUpperLimit( b2JointId jointId );
void b2WheelJoint_SetLimits( b2JointId jointId, float lower, float upper );
void b2WheelJoint_EnableMotor( b2JointId jointId, bool enableMotor );
bool b2WheelJoint_IsMotorEnabled( b2JointId jointId );
void b2WheelJoint_SetMotorSpeed( b2JointId jointId, float motorSpeed );
float b2WheelJoint_GetMotorSpeed( b2JointId jointId );
void b2WheelJoint_SetMaxMotorTorque( b2JointId jointId, float torque );
float b2WheelJoint_GetMaxMotorTorque( b2JointId jointId );
float b2WheelJoint_GetMotorTorque( b2JointId jointId );

#endif
