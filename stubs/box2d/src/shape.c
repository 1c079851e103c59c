/*
 * Plain stand-in for Box2D v3.1 (see include/box2d/box2d.h): shapes on bodies, their settings and
 * their geometric questions in world coordinates (through the local ones of geometry.c).
 */
#include "core.h"

/* The shape record `s` and its `world` from an id, or return the fallback. */
#define SHAPE_OR( id, fallback ) \
	b2WorldRec* world; \
	b2ShapeRec* s = b2ShapeFromId( id, &world ); \
	if ( s == NULL ) \
	return fallback

b2SurfaceMaterial b2DefaultSurfaceMaterial( void )
{
	return (b2SurfaceMaterial){ .friction = 0.6f };
}

b2Filter b2DefaultFilter( void )
{
	return (b2Filter){ B2_DEFAULT_CATEGORY_BITS, B2_DEFAULT_MASK_BITS, 0 };
}

b2QueryFilter b2DefaultQueryFilter( void )
{
	return (b2QueryFilter){ B2_DEFAULT_CATEGORY_BITS, B2_DEFAULT_MASK_BITS };
}

b2ShapeDef b2DefaultShapeDef( void )
{
	b2ShapeDef def = { 0 };
	def.material = b2DefaultSurfaceMaterial();
	def.density = 1.0f;
	def.filter = b2DefaultFilter();
	def.enableContactEvents = true;
	def.invokeContactCreation = true;
	def.updateBodyMass = true;
	return def;
}

/* ---- storage ---- */

int b2AddShape( b2WorldRec* world, int bodySlot, const b2ShapeDef* def, b2ShapeType type, const void* geometry )
{
	int slot = B2_ALLOC_SLOT( world->shapes );
	b2ShapeRec* s = world->shapes + slot;
	s->body = bodySlot;
	s->chain = -1;
	s->type = type;
	size_t sizes[] = { sizeof( b2Circle ), sizeof( b2Capsule ), sizeof( b2Segment ), sizeof( b2Polygon ), sizeof( b2ChainSegment ) };
	memcpy( &s->circle, geometry, sizes[type] );
	s->density = def->density;
	s->material = def->material;
	s->filter = def->filter;
	s->userData = def->userData;
	s->isSensor = def->isSensor;
	s->enableSensorEvents = def->enableSensorEvents;
	s->enableContactEvents = def->enableContactEvents;
	s->enableHitEvents = def->enableHitEvents;
	s->enablePreSolveEvents = def->enablePreSolveEvents;
	s->invokeContactCreation = def->invokeContactCreation;
	return slot;
}

void b2RemoveShape( b2WorldRec* world, int shapeSlot )
{
	b2Contacts_RemoveShape( world, shapeSlot );
	b2ShapeRec* s = world->shapes + shapeSlot;
	s->head.alive = false;
	s->head.generation++;
}

static b2ShapeId b2CreateShape( b2BodyId bodyId, const b2ShapeDef* def, b2ShapeType type, const void* geometry )
{
	b2WorldRec* world;
	if ( b2BodyFromId( bodyId, &world ) == NULL )
		return b2_nullShapeId;
	int slot = b2AddShape( world, bodyId.index1 - 1, def, type, geometry );
	if ( def->updateBodyMass )
		b2UpdateBodyMass( world, bodyId.index1 - 1 );
	return b2MakeShapeId( world, slot );
}

b2ShapeId b2CreateCircleShape( b2BodyId bodyId, const b2ShapeDef* def, const b2Circle* circle )
{
	return b2CreateShape( bodyId, def, b2_circleShape, circle );
}

b2ShapeId b2CreateSegmentShape( b2BodyId bodyId, const b2ShapeDef* def, const b2Segment* segment )
{
	return b2CreateShape( bodyId, def, b2_segmentShape, segment );
}

b2ShapeId b2CreateCapsuleShape( b2BodyId bodyId, const b2ShapeDef* def, const b2Capsule* capsule )
{
	return b2CreateShape( bodyId, def, b2_capsuleShape, capsule );
}

b2ShapeId b2CreatePolygonShape( b2BodyId bodyId, const b2ShapeDef* def, const b2Polygon* polygon )
{
	return b2CreateShape( bodyId, def, b2_polygonShape, polygon );
}

void b2DestroyShape( b2ShapeId shapeId, bool updateBodyMass )
{
	SHAPE_OR( shapeId, );
	int body = s->body;
	b2RemoveShape( world, shapeId.index1 - 1 );
	if ( updateBodyMass )
		b2UpdateBodyMass( world, body );
}

bool b2Shape_IsValid( b2ShapeId id )
{
	return b2ShapeFromId( id, NULL ) != NULL;
}

/* ---- local geometry ---- */

b2MassData b2ShapeMass( const b2ShapeRec* s )
{
	switch ( s->type )
	{
		case b2_circleShape:
			return b2ComputeCircleMass( &s->circle, s->density );
		case b2_capsuleShape:
			return b2ComputeCapsuleMass( &s->capsule, s->density );
		case b2_polygonShape:
			return b2ComputePolygonMass( &s->polygon, s->density );
		default:
			return (b2MassData){ 0 };
	}
}

b2AABB b2ShapeAABB( const b2ShapeRec* s, b2Transform transform )
{
	switch ( s->type )
	{
		case b2_circleShape:
			return b2ComputeCircleAABB( &s->circle, transform );
		case b2_capsuleShape:
			return b2ComputeCapsuleAABB( &s->capsule, transform );
		case b2_polygonShape:
			return b2ComputePolygonAABB( &s->polygon, transform );
		case b2_segmentShape:
			return b2ComputeSegmentAABB( &s->segment, transform );
		default:
			return b2ComputeSegmentAABB( &s->chainSegment.segment, transform );
	}
}

b2ShapeProxy b2ShapeToProxy( const b2ShapeRec* s )
{
	switch ( s->type )
	{
		case b2_circleShape:
			return b2MakeProxy( &s->circle.center, 1, s->circle.radius );
		case b2_capsuleShape:
			return b2MakeProxy( &s->capsule.center1, 2, s->capsule.radius );
		case b2_polygonShape:
			return b2MakeProxy( s->polygon.vertices, s->polygon.count, s->polygon.radius );
		case b2_segmentShape:
			return b2MakeProxy( &s->segment.point1, 2, 0.0f );
		default:
			return b2MakeProxy( &s->chainSegment.segment.point1, 2, 0.0f );
	}
}

/* ---- plain getters and setters ---- */

#define SHAPE_GET( T, Name, expr ) \
	T b2Shape_##Name( b2ShapeId shapeId ) \
	{ \
		SHAPE_OR( shapeId, (T){ 0 } ); \
		return expr; \
	}
#define SHAPE_SET( T, Name, field ) \
	void b2Shape_##Name( b2ShapeId shapeId, T value ) \
	{ \
		SHAPE_OR( shapeId, ); \
		s->field = value; \
	}
/* A geometry getter (zero when the shape is of another type) and setter (which sets the type). */
#define SHAPE_GEOMETRY( T, Name, member, shapeType ) \
	SHAPE_GET( T, Get##Name, s->type == shapeType ? s->member : (T){ 0 } ) \
	void b2Shape_Set##Name( b2ShapeId shapeId, const T* value ) \
	{ \
		SHAPE_OR( shapeId, ); \
		s->type = shapeType; \
		s->member = *value; \
	}

SHAPE_GET( b2ShapeType, GetType, s->type )
SHAPE_GET( bool, IsSensor, s->isSensor )
SHAPE_GET( void*, GetUserData, s->userData )
SHAPE_SET( void*, SetUserData, userData )
SHAPE_GET( float, GetDensity, s->density )
SHAPE_GET( float, GetFriction, s->material.friction )
SHAPE_SET( float, SetFriction, material.friction )
SHAPE_GET( float, GetRestitution, s->material.restitution )
SHAPE_SET( float, SetRestitution, material.restitution )
SHAPE_GET( int, GetMaterial, s->material.userMaterialId )
SHAPE_SET( int, SetMaterial, material.userMaterialId )
SHAPE_GET( b2SurfaceMaterial, GetSurfaceMaterial, s->material )
SHAPE_SET( b2SurfaceMaterial, SetSurfaceMaterial, material )
SHAPE_GET( b2Filter, GetFilter, s->filter )
SHAPE_SET( b2Filter, SetFilter, filter )
SHAPE_GET( bool, AreSensorEventsEnabled, s->enableSensorEvents )
SHAPE_SET( bool, EnableSensorEvents, enableSensorEvents )
SHAPE_GET( bool, AreContactEventsEnabled, s->enableContactEvents )
SHAPE_SET( bool, EnableContactEvents, enableContactEvents )
SHAPE_GET( bool, ArePreSolveEventsEnabled, s->enablePreSolveEvents )
SHAPE_SET( bool, EnablePreSolveEvents, enablePreSolveEvents )
SHAPE_GET( bool, AreHitEventsEnabled, s->enableHitEvents )
SHAPE_SET( bool, EnableHitEvents, enableHitEvents )
SHAPE_GET( b2MassData, GetMassData, b2ShapeMass( s ) )
SHAPE_GEOMETRY( b2Circle, Circle, circle, b2_circleShape )
SHAPE_GEOMETRY( b2Capsule, Capsule, capsule, b2_capsuleShape )
SHAPE_GEOMETRY( b2Segment, Segment, segment, b2_segmentShape )
SHAPE_GEOMETRY( b2Polygon, Polygon, polygon, b2_polygonShape )
SHAPE_GET( b2ChainSegment, GetChainSegment, s->type == b2_chainSegmentShape ? s->chainSegment : (b2ChainSegment){ 0 } )

void b2Shape_SetDensity( b2ShapeId shapeId, float density, bool updateBodyMass )
{
	SHAPE_OR( shapeId, );
	s->density = density;
	if ( updateBodyMass )
		b2UpdateBodyMass( world, s->body );
}

b2BodyId b2Shape_GetBody( b2ShapeId shapeId )
{
	SHAPE_OR( shapeId, b2_nullBodyId );
	return b2MakeBodyId( world, s->body );
}

b2WorldId b2Shape_GetWorld( b2ShapeId shapeId )
{
	SHAPE_OR( shapeId, b2_nullWorldId );
	return b2MakeWorldId( world );
}

b2ChainId b2Shape_GetParentChain( b2ShapeId shapeId )
{
	SHAPE_OR( shapeId, b2_nullChainId );
	return s->chain < 0 ? b2_nullChainId : b2MakeChainId( world, s->chain );
}

/* ---- world-space questions ---- */

/* The shape `s`, its `world` and its body's transform `xf`, or return the fallback. */
#define SHAPE_XF_OR( id, fallback ) \
	SHAPE_OR( id, fallback ); \
	b2Transform xf = world->bodies[s->body].transform

bool b2Shape_TestPoint( b2ShapeId shapeId, b2Vec2 point )
{
	SHAPE_XF_OR( shapeId, false );
	b2Vec2 p = xfInvPoint( xf, point );
	switch ( s->type )
	{
		case b2_circleShape:
			return b2PointInCircle( p, &s->circle );
		case b2_capsuleShape:
			return b2PointInCapsule( p, &s->capsule );
		case b2_polygonShape:
			return b2PointInPolygon( p, &s->polygon );
		default:
			return false;
	}
}

b2CastOutput b2Shape_RayCast( b2ShapeId shapeId, const b2RayCastInput* input )
{
	SHAPE_XF_OR( shapeId, ( (b2CastOutput){ 0 } ) );
	b2RayCastInput local = { xfInvPoint( xf, input->origin ), vInvRotate( xf.q, input->translation ), input->maxFraction };
	b2CastOutput out;
	switch ( s->type )
	{
		case b2_circleShape:
			out = b2RayCastCircle( &local, &s->circle );
			break;
		case b2_capsuleShape:
			out = b2RayCastCapsule( &local, &s->capsule );
			break;
		case b2_polygonShape:
			out = b2RayCastPolygon( &local, &s->polygon );
			break;
		case b2_segmentShape:
			out = b2RayCastSegment( &local, &s->segment, false );
			break;
		default:
			out = b2RayCastSegment( &local, &s->chainSegment.segment, true );
			break;
	}
	out.point = xfPoint( xf, out.point );
	out.normal = vRotate( xf.q, out.normal );
	return out;
}

b2AABB b2Shape_GetAABB( b2ShapeId shapeId )
{
	SHAPE_XF_OR( shapeId, ( (b2AABB){ 0 } ) );
	return b2ShapeAABB( s, xf );
}

/* The point of the shape closest to the target: GJK against a one-point proxy. */
b2Vec2 b2Shape_GetClosestPoint( b2ShapeId shapeId, b2Vec2 target )
{
	SHAPE_XF_OR( shapeId, target );
	b2DistanceInput input = { 0 };
	input.proxyA = b2ShapeToProxy( s );
	input.proxyB = b2MakeProxy( &target, 1, 0.0f );
	input.transformA = xf;
	input.transformB = (b2Transform){ { 0.0f, 0.0f }, { 1.0f, 0.0f } };
	input.useRadii = true;
	b2SimplexCache cache = { 0 };
	return b2ShapeDistance( &input, &cache, NULL, 0 ).pointA;
}

/* ---- contacts and sensor overlaps from the world's lists ---- */

int b2ListContacts( b2WorldRec* world, int bodySlot, int shapeSlot, b2ContactData* data, int capacity )
{
	int n = 0;
	for ( int i = 0; i < world->contactsCount; ++i )
	{
		b2ContactRec* c = world->contacts + i;
		bool mine = shapeSlot >= 0 ? c->shapeA == shapeSlot || c->shapeB == shapeSlot
								   : world->shapes[c->shapeA].body == bodySlot || world->shapes[c->shapeB].body == bodySlot;
		if ( mine && data == NULL )
			++n;
		else if ( mine && c->touching && n < capacity )
			data[n++] = (b2ContactData){ b2MakeShapeId( world, c->shapeA ), b2MakeShapeId( world, c->shapeB ), c->manifold };
	}
	return n;
}

int b2Shape_GetContactCapacity( b2ShapeId shapeId )
{
	return b2Shape_GetContactData( shapeId, NULL, 0 );
}

int b2Shape_GetContactData( b2ShapeId shapeId, b2ContactData* contactData, int capacity )
{
	SHAPE_OR( shapeId, 0 );
	return b2ListContacts( world, -1, shapeId.index1 - 1, contactData, capacity );
}

int b2Shape_GetSensorOverlaps( b2ShapeId shapeId, b2ShapeId* visitorIds, int capacity )
{
	SHAPE_OR( shapeId, 0 );
	int n = 0;
	for ( int i = 0; i < world->sensorOverlapsCount; ++i )
	{
		b2SensorOverlapRec* o = world->sensorOverlaps + i;
		if ( o->sensorShape != shapeId.index1 - 1 )
			continue;
		if ( visitorIds == NULL )
			++n;
		else if ( n < capacity )
			visitorIds[n++] = b2MakeShapeId( world, o->visitorShape );
	}
	return n;
}

int b2Shape_GetSensorCapacity( b2ShapeId shapeId )
{
	return b2Shape_GetSensorOverlaps( shapeId, NULL, 0 );
}
