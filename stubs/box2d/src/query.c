/*
 * Plain stand-in for Box2D v3.1 (see include/box2d/box2d.h): world queries, own code. There is no
 * tree: every alive non-sensor shape of an enabled body, in slot order, is tested against the query
 * filter (both ways) and then against the query's box. Tree stats count the shapes tested and
 * those whose box passed. Callbacks may add shapes, so records are looked up by index each time.
 */
#include "core.h"

typedef struct b2Query
{
	b2WorldRec* world;
	b2QueryFilter filter;
	b2AABB box;
	b2TreeStats stats;
	int index; /* slot of the current shape */
} b2Query;

static b2Query b2StartQuery( b2WorldId worldId, b2QueryFilter filter, b2AABB box )
{
	return (b2Query){ b2WorldFromId( worldId ), filter, box, { 0, 0 }, -1 };
}

/* Moves to the next shape that passes the filter and whose box overlaps the query's; NULL at the end. */
static b2ShapeRec* b2NextShape( b2Query* q, b2Transform* xf )
{
	while ( q->world != NULL && ++q->index < q->world->shapesCount )
	{
		b2ShapeRec* s = q->world->shapes + q->index;
		const b2BodyRec* body = q->world->bodies + s->body;
		if ( !s->head.alive || s->isSensor || !body->isEnabled || ( s->filter.categoryBits & q->filter.maskBits ) == 0 ||
			 ( s->filter.maskBits & q->filter.categoryBits ) == 0 )
			continue;
		++q->stats.nodeVisits;
		*xf = body->transform;
		b2AABB box = b2ShapeAABB( s, *xf );
		if ( !boxesOverlap( box, q->box ) )
			continue;
		++q->stats.leafVisits;
		return s;
	}
	return NULL;
}

/* The box of a proxy (world space) swept by fraction * translation. */
static b2AABB b2SweptBox( const b2ShapeProxy* proxy, b2Vec2 translation, float fraction )
{
	b2Vec2 lower = proxy->points[0], upper = lower, d = vScale( fraction, translation );
	for ( int i = 1; i < proxy->count; ++i )
	{
		lower = vMin( lower, proxy->points[i] );
		upper = vMax( upper, proxy->points[i] );
	}
	b2Vec2 r = { proxy->radius, proxy->radius };
	return (b2AABB){ vSub( vMin( lower, vAdd( lower, d ) ), r ), vAdd( vMax( upper, vAdd( upper, d ) ), r ) };
}

static b2ShapeProxy b2CapsuleProxy( const b2Capsule* c, float radius )
{
	return b2MakeProxy( &c->center1, 2, radius );
}

/* Sweeps a world-space proxy by translation against a shape under its body transform. */
static b2CastOutput b2CastAgainst( const b2ShapeRec* s, b2Transform xf, const b2ShapeProxy* proxy, b2Vec2 translation,
								   float maxFraction, bool canEncroach )
{
	b2ShapeCastPairInput in = { b2ShapeToProxy( s ), *proxy, xf, { { 0.0f, 0.0f }, { 1.0f, 0.0f } }, translation,
								maxFraction, canEncroach };
	return b2ShapeCast( &in );
}

b2TreeStats b2World_OverlapAABB( b2WorldId worldId, b2AABB aabb, b2QueryFilter filter, b2OverlapResultFcn* fcn, void* context )
{
	b2Query q = b2StartQuery( worldId, filter, aabb );
	b2Transform xf;
	while ( b2NextShape( &q, &xf ) != NULL && fcn( b2MakeShapeId( q.world, q.index ), context ) )
		;
	return q.stats;
}

b2TreeStats b2World_OverlapShape( b2WorldId worldId, const b2ShapeProxy* proxy, b2QueryFilter filter, b2OverlapResultFcn* fcn, void* context )
{
	b2Query q = b2StartQuery( worldId, filter, b2SweptBox( proxy, (b2Vec2){ 0.0f, 0.0f }, 0.0f ) );
	b2Transform xf;
	b2ShapeRec* s;
	while ( ( s = b2NextShape( &q, &xf ) ) != NULL )
	{
		b2DistanceInput in = { b2ShapeToProxy( s ), *proxy, xf, { { 0.0f, 0.0f }, { 1.0f, 0.0f } }, true };
		b2SimplexCache cache = { 0 };
		if ( b2ShapeDistance( &in, &cache, NULL, 0 ).distance <= 0.0f && !fcn( b2MakeShapeId( q.world, q.index ), context ) )
			break;
	}
	return q.stats;
}

/*
 * Ray casts (a one-point proxy without radius) and shape casts share the callback rule: a negative
 * result ignores the shape, 0 stops, a fraction below the current limit clips the cast, else it goes on.
 */
static b2TreeStats b2CastQuery( b2WorldId worldId, const b2ShapeProxy* proxy, b2Vec2 translation, b2QueryFilter filter,
								bool isRay, b2CastResultFcn* fcn, void* context )
{
	float maxFraction = 1.0f;
	b2Query q = b2StartQuery( worldId, filter, b2SweptBox( proxy, translation, maxFraction ) );
	b2Transform xf;
	b2ShapeRec* s;
	while ( ( s = b2NextShape( &q, &xf ) ) != NULL )
	{
		b2ShapeId id = b2MakeShapeId( q.world, q.index );
		b2RayCastInput ray = { proxy->points[0], translation, maxFraction };
		b2CastOutput out = isRay ? b2Shape_RayCast( id, &ray ) : b2CastAgainst( s, xf, proxy, translation, maxFraction, false );
		if ( !out.hit )
			continue;
		float f = fcn( id, out.point, out.normal, out.fraction, context );
		if ( f == 0.0f )
			break;
		if ( f > 0.0f && f < maxFraction )
		{
			maxFraction = f;
			q.box = b2SweptBox( proxy, translation, f );
		}
	}
	return q.stats;
}

b2TreeStats b2World_CastRay( b2WorldId worldId, b2Vec2 origin, b2Vec2 translation, b2QueryFilter filter, b2CastResultFcn* fcn, void* context )
{
	b2ShapeProxy point = b2MakeProxy( &origin, 1, 0.0f );
	return b2CastQuery( worldId, &point, translation, filter, true, fcn, context );
}

b2TreeStats b2World_CastShape( b2WorldId worldId, const b2ShapeProxy* proxy, b2Vec2 translation, b2QueryFilter filter, b2CastResultFcn* fcn, void* context )
{
	return b2CastQuery( worldId, proxy, translation, filter, false, fcn, context );
}

/* Keeps the hit and clips the ray to it, so the last hit kept is the nearest. */
static float b2ClosestFcn( b2ShapeId shapeId, b2Vec2 point, b2Vec2 normal, float fraction, void* context )
{
	*(b2RayResult*)context = (b2RayResult){ shapeId, point, normal, fraction, 0, 0, true };
	return fraction;
}

b2RayResult b2World_CastRayClosest( b2WorldId worldId, b2Vec2 origin, b2Vec2 translation, b2QueryFilter filter )
{
	b2RayResult result = { 0 };
	b2TreeStats stats = b2World_CastRay( worldId, origin, translation, filter, b2ClosestFcn, &result );
	result.nodeVisits = stats.nodeVisits;
	result.leafVisits = stats.leafVisits;
	return result;
}

/* Shapes the mover already touches may be left (canEncroach); 1 when nothing is in the way. */
float b2World_CastMover( b2WorldId worldId, const b2Capsule* mover, b2Vec2 translation, b2QueryFilter filter )
{
	b2ShapeProxy proxy = b2CapsuleProxy( mover, mover->radius );
	float fraction = 1.0f;
	b2Query q = b2StartQuery( worldId, filter, b2SweptBox( &proxy, translation, fraction ) );
	b2Transform xf;
	b2ShapeRec* s;
	while ( ( s = b2NextShape( &q, &xf ) ) != NULL )
	{
		b2CastOutput out = b2CastAgainst( s, xf, &proxy, translation, fraction, true );
		if ( out.hit && out.fraction < fraction )
		{
			fraction = out.fraction;
			q.box = b2SweptBox( &proxy, translation, fraction );
		}
	}
	return fraction;
}

/* A plane from each shape the capsule overlaps: its normal points from the shape to the mover's core
 * segment, its offset is the overlap depth, its point the closest point on the shape. */
void b2World_CollideMover( b2WorldId worldId, const b2Capsule* mover, b2QueryFilter filter, b2PlaneResultFcn* fcn, void* context )
{
	b2ShapeProxy proxy = b2CapsuleProxy( mover, mover->radius );
	b2Query q = b2StartQuery( worldId, filter, b2SweptBox( &proxy, (b2Vec2){ 0.0f, 0.0f }, 0.0f ) );
	proxy.radius = 0.0f;
	b2Transform xf;
	b2ShapeRec* s;
	while ( ( s = b2NextShape( &q, &xf ) ) != NULL )
	{
		b2DistanceInput in = { b2ShapeToProxy( s ), proxy, xf, { { 0.0f, 0.0f }, { 1.0f, 0.0f } }, false };
		b2SimplexCache cache = { 0 };
		b2DistanceOutput d = b2ShapeDistance( &in, &cache, NULL, 0 );
		float depth = mover->radius - ( d.distance - in.proxyA.radius );
		if ( depth <= 0.0f )
			continue;
		b2PlaneResult result = { { d.normal, depth }, vMulAdd( d.pointA, in.proxyA.radius, d.normal ), true };
		if ( !fcn( b2MakeShapeId( q.world, q.index ), &result, context ) )
			break;
	}
}
