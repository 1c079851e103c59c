/*
 * Plain stand-in for Box2D v3.1 (see include/box2d/box2d.h): contacts, sensors, their events, the
 * world's collision callbacks, explosions and counters. Own plain code, no copy of Box2D.
 *
 * Every step tests every pair of shapes (no broad phase). Before the positions move, b2Contacts_Solve
 * finds the pairs that can touch during the step, builds a manifold for each (a normal from A to B
 * and one or two points with their separations) and runs a few rounds of sequential impulses on
 * them: a point may close its gap within the step but not approach past it (speculative contact),
 * friction is bounded by the normal impulse, and a last round adds the bounce of the restitution.
 * After the positions move, b2Contacts_Update pushes overlapping pairs apart, refreshes the contact
 * list (touching pairs only, kept for sleeping bodies) with its events, then the sensor overlaps.
 */
#include "core.h"

/* A pair touches when its shapes are no farther apart than this, or took an impulse this step. */
#define B2_TOUCH_MARGIN B2S_LINEAR_SLOP
/* Pairs this close (plus what the bodies move in the step) are solved. */
#define B2_SPECULATIVE ( 4.0f * B2S_LINEAR_SLOP )
#define B2_ITERATIONS 40
#define B2_PUSH_PASSES 4

/* ---- pairs ---- */

static b2BodyRec* b2BodyOf( b2WorldRec* world, int shape )
{
	return world->bodies + world->shapes[shape].body;
}

/* Awake, enabled and not static: a body that moves in this step. */
static bool b2IsMoving( const b2BodyRec* b )
{
	return b->isAwake && b->isEnabled && b->type != b2_staticBody;
}

/* How far a body may travel in the step. */
static float b2Motion( const b2BodyRec* b, float h )
{
	return b2IsMoving( b ) ? h * ( vLength( b->linearVelocity ) + b->maxExtent * fabsf( b->angularVelocity ) ) : 0.0f;
}

static bool b2FiltersAccept( b2Filter a, b2Filter b )
{
	if ( a.groupIndex == b.groupIndex && a.groupIndex != 0 )
		return a.groupIndex > 0;
	return ( a.categoryBits & b.maskBits ) != 0 && ( a.maskBits & b.categoryBits ) != 0;
}

static b2AABB b2Enlarge( b2AABB box, float margin )
{
	b2Vec2 m = { margin, margin };
	return (b2AABB){ vSub( box.lowerBound, m ), vAdd( box.upperBound, m ) };
}

/* Whether two shapes may collide at all: the rules but for boxes and the custom filter. */
static bool b2PairAllowed( b2WorldRec* world, int i, int j )
{
	b2ShapeRec *a = world->shapes + i, *b = world->shapes + j;
	if ( !a->head.alive || !b->head.alive || a->isSensor || b->isSensor || a->body == b->body )
		return false;
	b2BodyRec *ba = b2BodyOf( world, i ), *bb = b2BodyOf( world, j );
	if ( !ba->isEnabled || !bb->isEnabled || ( ba->type != b2_dynamicBody && bb->type != b2_dynamicBody ) )
		return false;
	if ( !b2FiltersAccept( a->filter, b->filter ) )
		return false;
	for ( int k = 0; k < world->jointsCount; ++k )
	{
		b2JointRec* jt = world->joints + k;
		bool joined = ( jt->bodyA == a->body && jt->bodyB == b->body ) || ( jt->bodyA == b->body && jt->bodyB == a->body );
		if ( jt->head.alive && joined && ( jt->type == b2_filterJoint || !jt->collideConnected ) )
			return false;
	}
	return true;
}

static int b2FindContact( b2WorldRec* world, int i, int j )
{
	for ( int k = 0; k < world->contactsCount; ++k )
		if ( world->contacts[k].shapeA == i && world->contacts[k].shapeB == j )
			return k;
	return -1;
}

/* ---- manifolds ---- */

/* The shape's points and radius in world space. */
static b2ShapeProxy b2WorldProxy( b2WorldRec* world, int shape )
{
	b2ShapeProxy p = b2ShapeToProxy( world->shapes + shape );
	b2Transform xf = b2BodyOf( world, shape )->transform;
	return b2MakeOffsetProxy( p.points, p.count, p.radius, xf.p, xf.q );
}

/* How far the cores of B lie beyond those of A along n (negative: overlap). */
static float b2CoreSeparation( const b2ShapeProxy* a, const b2ShapeProxy* b, b2Vec2 n )
{
	float maxA = -FLT_MAX, minB = FLT_MAX;
	for ( int i = 0; i < a->count; ++i )
		maxA = fmaxf( maxA, vDot( n, a->points[i] ) );
	for ( int i = 0; i < b->count; ++i )
		minB = fminf( minB, vDot( n, b->points[i] ) );
	return minB - maxA;
}

/* For overlapping cores: the axis of least overlap among edge normals and the centre line. */
static b2Vec2 b2OverlapAxis( const b2ShapeProxy* a, const b2ShapeProxy* b )
{
	b2Vec2 ca = { 0.0f, 0.0f }, cb = { 0.0f, 0.0f };
	for ( int i = 0; i < a->count; ++i )
		ca = vMulAdd( ca, 1.0f / a->count, a->points[i] );
	for ( int i = 0; i < b->count; ++i )
		cb = vMulAdd( cb, 1.0f / b->count, b->points[i] );
	b2Vec2 best = vNormalize( vSub( cb, ca ) );
	if ( best.x == 0.0f && best.y == 0.0f )
		best = (b2Vec2){ 0.0f, 1.0f };
	float bestSep = b2CoreSeparation( a, b, best );
	const b2ShapeProxy* ps[2] = { a, b };
	for ( int k = 0; k < 2; ++k )
	{
		int n = ps[k]->count, edges = n < 2 ? 0 : ( n == 2 ? 1 : n );
		for ( int i = 0; i < edges; ++i )
		{
			b2Vec2 axis = vNormalize( vRight( vSub( ps[k]->points[( i + 1 ) % n], ps[k]->points[i] ) ) );
			for ( int sign = -1; sign <= 1; sign += 2 )
			{
				float sep = b2CoreSeparation( a, b, vScale( (float)sign, axis ) );
				if ( sep > bestSep )
				{
					bestSep = sep;
					best = vScale( (float)sign, axis );
				}
			}
		}
	}
	return best;
}

/* The edge (or single point) of a proxy facing direction d: its two point indices. */
static void b2FacingEdge( const b2ShapeProxy* p, b2Vec2 d, int* i1, int* i2 )
{
	*i1 = 0;
	*i2 = p->count > 1 ? 1 : 0;
	float best = -FLT_MAX;
	for ( int i = 0; p->count > 2 && i < p->count; ++i )
	{
		int j = ( i + 1 ) % p->count;
		float s = vDot( vNormalize( vRight( vSub( p->points[j], p->points[i] ) ) ), d );
		if ( s > best )
		{
			best = s;
			*i1 = i;
			*i2 = j;
		}
	}
}

/* The point of edge p1-p2 (tangent coordinates u1, u2) at tangent coordinate u. */
static b2Vec2 b2EdgeAt( b2Vec2 p1, b2Vec2 p2, float u1, float u2, float u )
{
	return fabsf( u2 - u1 ) < FLT_EPSILON ? p1 : vMulAdd( p1, ( u - u1 ) / ( u2 - u1 ), vSub( p2, p1 ) );
}

/* The manifold of a pair at the bodies' current transforms; every point, however far apart. */
static b2Manifold b2Collide( b2WorldRec* world, int ia, int ib )
{
	b2ShapeProxy a = b2WorldProxy( world, ia ), b = b2WorldProxy( world, ib );
	b2Transform identity = { { 0.0f, 0.0f }, { 1.0f, 0.0f } };
	b2DistanceInput input = { a, b, identity, identity, false };
	b2SimplexCache cache = { 0 };
	b2DistanceOutput d = b2ShapeDistance( &input, &cache, NULL, 0 );
	b2Vec2 n = d.normal;
	float sep = d.distance;
	bool apart = d.distance > 0.1f * B2S_LINEAR_SLOP;
	if ( !apart )
	{
		n = b2OverlapAxis( &a, &b );
		sep = b2CoreSeparation( &a, &b, n );
	}
	float radius = a.radius + b.radius;
	b2Vec2 t = { -n.y, n.x }, cA = b2BodyOf( world, ia )->center, cB = b2BodyOf( world, ib )->center;
	b2Vec2 pa[2], pb[2];
	int a1, a2, b1, b2, count = 1;
	b2FacingEdge( &a, n, &a1, &a2 );
	b2FacingEdge( &b, vScale( -1.0f, n ), &b1, &b2 );
	float ua1 = vDot( t, a.points[a1] ), ua2 = vDot( t, a.points[a2] );
	float ub1 = vDot( t, b.points[b1] ), ub2 = vDot( t, b.points[b2] );
	float lo = fmaxf( fminf( ua1, ua2 ), fminf( ub1, ub2 ) ), hi = fminf( fmaxf( ua1, ua2 ), fmaxf( ub1, ub2 ) );
	if ( hi - lo > B2S_LINEAR_SLOP )
	{
		/* two edges side by side: the ends of their common stretch */
		float u[2] = { lo, hi };
		for ( int k = 0; k < 2; ++k )
		{
			pa[k] = b2EdgeAt( a.points[a1], a.points[a2], ua1, ua2, u[k] );
			pb[k] = b2EdgeAt( b.points[b1], b.points[b2], ub1, ub2, u[k] );
		}
		count = 2;
	}
	else if ( apart )
	{
		pa[0] = d.pointA;
		pb[0] = d.pointB;
	}
	else
	{
		pb[0] = b.points[0];
		for ( int i = 1; i < b.count; ++i )
			pb[0] = vDot( n, b.points[i] ) < vDot( n, pb[0] ) ? b.points[i] : pb[0];
		pa[0] = vMulAdd( pb[0], -sep, n );
	}
	b2Manifold m = { 0 };
	m.normal = n;
	m.pointCount = count;
	for ( int k = 0; k < count; ++k )
	{
		b2ManifoldPoint* p = m.points + k;
		p->point = vMulAdd( vScale( 0.5f, vAdd( pa[k], pb[k] ) ), 0.5f * ( a.radius - b.radius ), n );
		p->anchorA = vSub( p->point, cA );
		p->anchorB = vSub( p->point, cB );
		p->separation = vDot( n, vSub( pb[k], pa[k] ) ) - radius;
		p->id = (uint16_t)k;
	}
	return m;
}

static float b2MinSeparation( const b2Manifold* m )
{
	float s = FLT_MAX;
	for ( int k = 0; k < m->pointCount; ++k )
		s = fminf( s, m->points[k].separation );
	return s;
}

/* ---- solving ---- */

static void b2ApplyImpulse( b2BodyRec* b, float invMass, float invInertia, b2Vec2 r, b2Vec2 impulse )
{
	b->linearVelocity = vMulAdd( b->linearVelocity, invMass, impulse );
	b->angularVelocity += invInertia * vCross( r, impulse );
}

/* Velocity of B relative to A at the point. */
static b2Vec2 b2RelativeVelocity( const b2BodyRec* a, const b2BodyRec* b, const b2ManifoldPoint* p )
{
	b2Vec2 vA = vAdd( a->linearVelocity, (b2Vec2){ -a->angularVelocity * p->anchorA.y, a->angularVelocity * p->anchorA.x } );
	b2Vec2 vB = vAdd( b->linearVelocity, (b2Vec2){ -b->angularVelocity * p->anchorB.y, b->angularVelocity * p->anchorB.x } );
	return vSub( vB, vA );
}

enum { B2_WARM_START, B2_SOLVE, B2_BOUNCE };

/* One round on a contact: applies the last step's impulses (warm start); or solves the normal
 * impulses, then friction bounded by them; or the bounce of the restitution. */
static void b2SolveContact( b2WorldRec* world, b2ContactRec* c, float h, int mode )
{
	b2BodyRec *a = b2BodyOf( world, c->shapeA ), *b = b2BodyOf( world, c->shapeB );
	float mA = b2IsMoving( a ) ? a->invMass : 0.0f, iA = b2IsMoving( a ) ? a->invInertia : 0.0f;
	float mB = b2IsMoving( b ) ? b->invMass : 0.0f, iB = b2IsMoving( b ) ? b->invInertia : 0.0f;
	int count = c->manifold.pointCount, rounds = mode == B2_SOLVE ? 2 * count : count;
	for ( int k = 0; k < rounds; ++k )
	{
		b2ManifoldPoint* p = c->manifold.points + k % count;
		bool friction = k >= count;
		b2Vec2 n = c->manifold.normal, d = friction ? (b2Vec2){ -n.y, n.x } : n;
		float* accumulated = friction ? &p->tangentImpulse : &p->normalImpulse;
		float total = *accumulated, old = mode == B2_WARM_START ? 0.0f : total;
		float rA = vCross( p->anchorA, d ), rB = vCross( p->anchorB, d );
		float mass = mA + mB + iA * rA * rA + iB * rB * rB;
		float v = vDot( b2RelativeVelocity( a, b, p ), d );
		if ( mass <= 0.0f )
			return;
		if ( mode == B2_SOLVE && friction )
			total = clampf( total - v / mass, -c->friction * p->normalImpulse, c->friction * p->normalImpulse );
		else if ( mode == B2_SOLVE )
			total = fmaxf( total + ( -fmaxf( p->separation, 0.0f ) / h - v ) / mass, 0.0f );
		else if ( mode == B2_BOUNCE && c->restitution > 0.0f && p->normalVelocity < -world->def.restitutionThreshold &&
				  total > 0.0f )
			total = fmaxf( total + ( -c->restitution * p->normalVelocity - v ) / mass, 0.0f );
		if ( mode == B2_WARM_START )
		{
			b2ApplyImpulse( a, -mA, -iA, p->anchorA, vScale( p->tangentImpulse, (b2Vec2){ -n.y, n.x } ) );
			b2ApplyImpulse( b, mB, iB, p->anchorB, vScale( p->tangentImpulse, (b2Vec2){ -n.y, n.x } ) );
		}
		b2Vec2 impulse = vScale( total - old, d );
		*accumulated = total;
		b2ApplyImpulse( a, -mA, -iA, p->anchorA, impulse );
		b2ApplyImpulse( b, mB, iB, p->anchorB, impulse );
	}
}

static bool b2WantsEvents( b2WorldRec* world, const b2ContactRec* c )
{
	return world->shapes[c->shapeA].enableContactEvents || world->shapes[c->shapeB].enableContactEvents;
}

void b2Contacts_Solve( b2WorldRec* world, float timeStep )
{
	float h = timeStep;
	for ( int k = 0; k < world->contactsCount; ++k )
		world->contacts[k].active = false;
	int n = world->shapesCount;
	b2AABB* boxes = malloc( ( n > 0 ? n : 1 ) * sizeof( b2AABB ) );
	for ( int i = 0; i < n; ++i )
		if ( world->shapes[i].head.alive )
			boxes[i] = b2Enlarge( b2ShapeAABB( world->shapes + i, b2BodyOf( world, i )->transform ),
								  B2_SPECULATIVE + b2Motion( b2BodyOf( world, i ), h ) );

	for ( int i = 0; i < n; ++i )
	{
		for ( int j = i + 1; j < n; ++j )
		{
			if ( !b2PairAllowed( world, i, j ) || !boxesOverlap( boxes[i], boxes[j] ) )
				continue;
			b2BodyRec *a = b2BodyOf( world, i ), *b = b2BodyOf( world, j );
			if ( !b2IsMoving( a ) && !b2IsMoving( b ) )
				continue;
			b2Manifold m = b2Collide( world, i, j );
			if ( b2MinSeparation( &m ) > B2_SPECULATIVE + b2Motion( a, h ) + b2Motion( b, h ) )
				continue;
			b2ShapeId idA = b2MakeShapeId( world, i ), idB = b2MakeShapeId( world, j );
			if ( world->customFilterFcn != NULL && !world->customFilterFcn( idA, idB, world->customFilterContext ) )
				continue;

			/* a new touch by a moving body wakes a sleeping one */
			int k = b2FindContact( world, i, j );
			if ( k < 0 || !world->contacts[k].touching )
			{
				a = b2BodyOf( world, i );
				b = b2BodyOf( world, j );
				if ( b2IsMoving( a ) && !b->isAwake )
					b2WakeBody( b );
				if ( b2IsMoving( b ) && !a->isAwake )
					b2WakeBody( a );
			}
			if ( k < 0 )
			{
				b2ContactRec* c = B2_PUSH( world->contacts );
				c->shapeA = i;
				c->shapeB = j;
				k = world->contactsCount - 1;
			}
			b2ContactRec* c = world->contacts + k;
			b2ShapeRec *sa = world->shapes + i, *sb = world->shapes + j;
			b2FrictionCallback* fmix = world->def.frictionCallback;
			b2RestitutionCallback* rmix = world->def.restitutionCallback;
			float fA = sa->material.friction, fB = sb->material.friction;
			float rA = sa->material.restitution, rB = sb->material.restitution;
			int mA = sa->material.userMaterialId, mB = sb->material.userMaterialId;
			bool preSolve = world->preSolveFcn != NULL && ( sa->enablePreSolveEvents || sb->enablePreSolveEvents );
			/* the last step's impulses start the solve (warm start) */
			for ( int p = 0; c->touching && c->manifold.pointCount == m.pointCount && p < m.pointCount; ++p )
			{
				m.points[p].normalImpulse = c->manifold.points[p].normalImpulse;
				m.points[p].tangentImpulse = c->manifold.points[p].tangentImpulse;
			}
			c->active = true;
			c->manifold = m;
			c->friction = fmix != NULL ? fmix( fA, mA, fB, mB ) : sqrtf( fA * fB );
			c->restitution = rmix != NULL ? rmix( rA, mA, rB, mB ) : fmaxf( rA, rB );
			c->respond = !preSolve || world->preSolveFcn( idA, idB, &c->manifold, world->preSolveContext );
			for ( int p = 0; p < c->manifold.pointCount; ++p )
				c->manifold.points[p].normalVelocity =
					vDot( b2RelativeVelocity( b2BodyOf( world, i ), b2BodyOf( world, j ), c->manifold.points + p ), m.normal );
		}
	}
	free( boxes );

	for ( int round = 0; round <= B2_ITERATIONS + 1; ++round )
		for ( int k = 0; k < world->contactsCount; ++k )
			if ( world->contacts[k].active && world->contacts[k].respond )
				b2SolveContact( world, world->contacts + k, h,
								round == 0 ? B2_WARM_START : round <= B2_ITERATIONS ? B2_SOLVE : B2_BOUNCE );
}

/* ---- after the positions moved ---- */

static void b2MoveBody( b2BodyRec* b, b2Vec2 delta )
{
	b->center = vAdd( b->center, delta );
	b->transform.p = vSub( b->center, vRotate( b->transform.q, b->localCenter ) );
}

static void b2UpdateSensors( b2WorldRec* world )
{
	for ( int k = 0; k < world->sensorOverlapsCount; ++k )
		world->sensorOverlaps[k].seen = false;
	for ( int i = 0; i < world->shapesCount; ++i )
	{
		b2ShapeRec* s = world->shapes + i;
		if ( !s->head.alive || !s->isSensor || !s->enableSensorEvents || !b2BodyOf( world, i )->isEnabled )
			continue;
		b2ShapeProxy sensor = b2WorldProxy( world, i );
		for ( int j = 0; j < world->shapesCount; ++j )
		{
			b2ShapeRec* v = world->shapes + j;
			if ( !v->head.alive || v->isSensor || !v->enableSensorEvents || v->body == s->body ||
				 !b2BodyOf( world, j )->isEnabled || !b2FiltersAccept( s->filter, v->filter ) )
				continue;
			b2DistanceInput input = { sensor, b2WorldProxy( world, j ), { { 0.0f, 0.0f }, { 1.0f, 0.0f } },
									  { { 0.0f, 0.0f }, { 1.0f, 0.0f } }, true };
			b2SimplexCache cache = { 0 };
			if ( b2ShapeDistance( &input, &cache, NULL, 0 ).distance > 0.0f )
				continue;
			int k = 0;
			while ( k < world->sensorOverlapsCount &&
					( world->sensorOverlaps[k].sensorShape != i || world->sensorOverlaps[k].visitorShape != j ) )
				++k;
			if ( k == world->sensorOverlapsCount )
			{
				*(b2SensorOverlapRec*)B2_PUSH( world->sensorOverlaps ) = (b2SensorOverlapRec){ i, j, false };
				*(b2SensorBeginTouchEvent*)B2_PUSH( world->sensorBegin ) =
					(b2SensorBeginTouchEvent){ b2MakeShapeId( world, i ), b2MakeShapeId( world, j ) };
			}
			world->sensorOverlaps[k].seen = true;
		}
	}
	for ( int k = 0; k < world->sensorOverlapsCount; )
	{
		b2SensorOverlapRec o = world->sensorOverlaps[k];
		if ( o.seen )
		{
			++k;
			continue;
		}
		*(b2SensorEndTouchEvent*)B2_PUSH( world->sensorEnd ) =
			(b2SensorEndTouchEvent){ b2MakeShapeId( world, o.sensorShape ), b2MakeShapeId( world, o.visitorShape ) };
		world->sensorOverlaps[k] = world->sensorOverlaps[--world->sensorOverlapsCount];
	}
}

void b2Contacts_Update( b2WorldRec* world, float timeStep )
{
	/* end events of shapes destroyed since the last step */
	for ( int k = 0; k < world->pendingContactEndCount; ++k )
		*(b2ContactEndTouchEvent*)B2_PUSH( world->contactEnd ) = world->pendingContactEnd[k];
	for ( int k = 0; k < world->pendingSensorEndCount; ++k )
		*(b2SensorEndTouchEvent*)B2_PUSH( world->sensorEnd ) = world->pendingSensorEnd[k];
	world->pendingContactEndCount = world->pendingSensorEndCount = 0;

	/* push overlapping pairs apart, by inverse mass, at most maxContactPushSpeed, in a few passes */
	for ( int k = 0; k < B2_PUSH_PASSES * world->contactsCount; ++k )
	{
		b2ContactRec* c = world->contacts + k % world->contactsCount;
		if ( !c->active || !c->respond )
			continue;
		b2BodyRec *a = b2BodyOf( world, c->shapeA ), *b = b2BodyOf( world, c->shapeB );
		float mA = b2IsMoving( a ) ? a->invMass : 0.0f, mB = b2IsMoving( b ) ? b->invMass : 0.0f;
		b2Manifold m = b2Collide( world, c->shapeA, c->shapeB );
		float push = fminf( -b2MinSeparation( &m ), timeStep * world->def.maxContactPushSpeed / B2_PUSH_PASSES );
		if ( push <= 0.0f || mA + mB <= 0.0f )
			continue;
		b2MoveBody( a, vScale( -push * mA / ( mA + mB ), m.normal ) );
		b2MoveBody( b, vScale( push * mB / ( mA + mB ), m.normal ) );
	}

	/* refresh: keep touching pairs (and those of bodies at rest that may still collide), with begin
	 * and end events */
	for ( int k = 0; k < world->contactsCount; )
	{
		b2ContactRec* c = world->contacts + k;
		b2BodyRec *a = b2BodyOf( world, c->shapeA ), *b = b2BodyOf( world, c->shapeB );
		bool touching = c->touching;
		if ( c->active )
		{
			/* the impulses solved before the move, point by point, or shared when the count changed */
			b2Manifold m = b2Collide( world, c->shapeA, c->shapeB ), solved = c->manifold;
			bool same = m.pointCount == solved.pointCount;
			float normal = 0.0f, tangent = 0.0f;
			for ( int p = 0; p < solved.pointCount; ++p )
			{
				normal += solved.points[p].normalImpulse;
				tangent += solved.points[p].tangentImpulse;
			}
			int kept = 0;
			for ( int p = 0; p < m.pointCount; ++p )
			{
				b2ManifoldPoint q = m.points[p];
				q.normalImpulse = !c->respond ? 0.0f : same ? solved.points[p].normalImpulse : normal / m.pointCount;
				q.tangentImpulse = !c->respond ? 0.0f : same ? solved.points[p].tangentImpulse : tangent / m.pointCount;
				q.normalVelocity = solved.points[same ? p : 0].normalVelocity;
				q.persisted = c->touching;
				if ( q.separation <= B2_TOUCH_MARGIN || q.normalImpulse > 0.0f )
					m.points[kept++] = q;
			}
			m.pointCount = kept;
			c->manifold = m;
			touching = kept > 0;

			/* a hit: touching begins after an approach faster than the threshold that took an impulse */
			b2ContactHitEvent hit = { .shapeIdA = b2MakeShapeId( world, c->shapeA ), .shapeIdB = b2MakeShapeId( world, c->shapeB ) };
			for ( int p = 0; p < solved.pointCount; ++p )
				if ( solved.points[p].normalImpulse > 0.0f && c->respond )
					hit.approachSpeed = fmaxf( hit.approachSpeed, -solved.points[p].normalVelocity );
			bool hits = world->shapes[c->shapeA].enableHitEvents || world->shapes[c->shapeB].enableHitEvents;
			if ( hits && touching && !c->touching && hit.approachSpeed > world->def.hitEventThreshold )
			{
				hit.point = m.points[0].point;
				hit.normal = m.normal;
				*(b2ContactHitEvent*)B2_PUSH( world->contactHit ) = hit;
			}
		}
		else if ( b2IsMoving( a ) || b2IsMoving( b ) || !b2PairAllowed( world, c->shapeA, c->shapeB ) )
			touching = false;

		if ( touching != c->touching && b2WantsEvents( world, c ) )
		{
			b2ShapeId idA = b2MakeShapeId( world, c->shapeA ), idB = b2MakeShapeId( world, c->shapeB );
			if ( touching )
				*(b2ContactBeginTouchEvent*)B2_PUSH( world->contactBegin ) = (b2ContactBeginTouchEvent){ idA, idB, c->manifold };
			else
				*(b2ContactEndTouchEvent*)B2_PUSH( world->contactEnd ) = (b2ContactEndTouchEvent){ idA, idB };
		}
		c->touching = touching;
		if ( touching )
			++k;
		else
			world->contacts[k] = world->contacts[--world->contactsCount];
	}

	b2UpdateSensors( world );
}

void b2Contacts_RemoveShape( b2WorldRec* world, int shapeSlot )
{
	for ( int k = 0; k < world->contactsCount; )
	{
		b2ContactRec* c = world->contacts + k;
		if ( c->shapeA != shapeSlot && c->shapeB != shapeSlot )
		{
			++k;
			continue;
		}
		if ( c->touching )
		{
			b2WakeBody( b2BodyOf( world, c->shapeA == shapeSlot ? c->shapeB : c->shapeA ) );
			if ( b2WantsEvents( world, c ) )
				*(b2ContactEndTouchEvent*)B2_PUSH( world->pendingContactEnd ) =
					(b2ContactEndTouchEvent){ b2MakeShapeId( world, c->shapeA ), b2MakeShapeId( world, c->shapeB ) };
		}
		world->contacts[k] = world->contacts[--world->contactsCount];
	}
	for ( int k = 0; k < world->sensorOverlapsCount; )
	{
		b2SensorOverlapRec o = world->sensorOverlaps[k];
		if ( o.sensorShape != shapeSlot && o.visitorShape != shapeSlot )
		{
			++k;
			continue;
		}
		*(b2SensorEndTouchEvent*)B2_PUSH( world->pendingSensorEnd ) =
			(b2SensorEndTouchEvent){ b2MakeShapeId( world, o.sensorShape ), b2MakeShapeId( world, o.visitorShape ) };
		world->sensorOverlaps[k] = world->sensorOverlaps[--world->sensorOverlapsCount];
	}
}

/* ---- world: events, callbacks, explosion, counters ---- */

#define WORLD_OR( id, fallback )                \
	b2WorldRec* world = b2WorldFromId( id ); \
	if ( world == NULL )                      \
	return fallback

b2ContactEvents b2World_GetContactEvents( b2WorldId worldId )
{
	WORLD_OR( worldId, (b2ContactEvents){ 0 } );
	return (b2ContactEvents){ world->contactBegin, world->contactEnd,	  world->contactHit,
							  world->contactBeginCount, world->contactEndCount, world->contactHitCount };
}

b2SensorEvents b2World_GetSensorEvents( b2WorldId worldId )
{
	WORLD_OR( worldId, (b2SensorEvents){ 0 } );
	return (b2SensorEvents){ world->sensorBegin, world->sensorEnd, world->sensorBeginCount, world->sensorEndCount };
}

b2BodyEvents b2World_GetBodyEvents( b2WorldId worldId )
{
	WORLD_OR( worldId, (b2BodyEvents){ 0 } );
	return (b2BodyEvents){ world->moveEvents, world->moveEventsCount };
}

void b2World_SetCustomFilterCallback( b2WorldId worldId, b2CustomFilterFcn* fcn, void* context )
{
	WORLD_OR( worldId, );
	world->customFilterFcn = fcn;
	world->customFilterContext = context;
}

void b2World_SetPreSolveCallback( b2WorldId worldId, b2PreSolveFcn* fcn, void* context )
{
	WORLD_OR( worldId, );
	world->preSolveFcn = fcn;
	world->preSolveContext = context;
}

/* NULL restores the default mix. */
void b2World_SetFrictionCallback( b2WorldId worldId, b2FrictionCallback* callback )
{
	WORLD_OR( worldId, );
	world->def.frictionCallback = callback;
}

void b2World_SetRestitutionCallback( b2WorldId worldId, b2RestitutionCallback* callback )
{
	WORLD_OR( worldId, );
	world->def.restitutionCallback = callback;
}

b2ExplosionDef b2DefaultExplosionDef( void )
{
	b2ExplosionDef def = { 0 };
	def.maskBits = B2_DEFAULT_MASK_BITS;
	return def;
}

/* Each matching shape in reach pushes its body away from the position, through the centre of mass,
 * by impulsePerLength times the shape's width across the push, scaled down across the falloff. */
void b2World_Explode( b2WorldId worldId, const b2ExplosionDef* def )
{
	WORLD_OR( worldId, );
	for ( int i = 0; i < world->shapesCount; ++i )
	{
		b2ShapeRec* s = world->shapes + i;
		b2BodyRec* b = b2BodyOf( world, i );
		if ( !s->head.alive || b->type != b2_dynamicBody || !b->isEnabled || ( s->filter.categoryBits & def->maskBits ) == 0 )
			continue;
		b2ShapeProxy proxy = b2WorldProxy( world, i );
		b2Transform identity = { { 0.0f, 0.0f }, { 1.0f, 0.0f } };
		b2DistanceInput input = { proxy, b2MakeProxy( &def->position, 1, 0.0f ), identity, identity, true };
		b2SimplexCache cache = { 0 };
		b2DistanceOutput d = b2ShapeDistance( &input, &cache, NULL, 0 );
		if ( d.distance > def->radius + def->falloff )
			continue;
		b2Vec2 dir = vNormalize( vSub( d.pointA, def->position ) );
		if ( dir.x == 0.0f && dir.y == 0.0f )
			dir = vNormalize( vSub( b->center, def->position ) );
		if ( dir.x == 0.0f && dir.y == 0.0f )
			continue;
		float scale = d.distance <= def->radius ? 1.0f : 1.0f - ( d.distance - def->radius ) / def->falloff;
		float lo = FLT_MAX, hi = -FLT_MAX;
		for ( int k = 0; k < proxy.count; ++k )
		{
			lo = fminf( lo, vCross( dir, proxy.points[k] ) );
			hi = fmaxf( hi, vCross( dir, proxy.points[k] ) );
		}
		float width = hi - lo + 2.0f * proxy.radius;
		b->linearVelocity = vMulAdd( b->linearVelocity, b->invMass * def->impulsePerLength * width * scale, dir );
		b2WakeBody( b );
	}
}

int b2World_GetAwakeBodyCount( b2WorldId worldId )
{
	WORLD_OR( worldId, 0 );
	int n = 0;
	for ( int i = 0; i < world->bodiesCount; ++i )
		n += world->bodies[i].head.alive && b2IsMoving( world->bodies + i );
	return n;
}

/* Bodies, shapes, touching contacts and joints are counted; byteCount is the world's array storage;
 * there are no islands, stack, trees, tasks or graph colours. */
b2Counters b2World_GetCounters( b2WorldId worldId )
{
	b2Counters counters = { 0 };
	WORLD_OR( worldId, counters );
	for ( int i = 0; i < world->bodiesCount; ++i )
		counters.bodyCount += world->bodies[i].head.alive;
	for ( int i = 0; i < world->shapesCount; ++i )
		counters.shapeCount += world->shapes[i].head.alive;
	for ( int i = 0; i < world->jointsCount; ++i )
		counters.jointCount += world->joints[i].head.alive;
	for ( int i = 0; i < world->contactsCount; ++i )
		counters.contactCount += world->contacts[i].touching;
	size_t bytes = sizeof( b2WorldRec ) + world->bodiesCapacity * sizeof( b2BodyRec ) +
				   world->shapesCapacity * sizeof( b2ShapeRec ) + world->chainsCapacity * sizeof( b2ChainRec ) +
				   world->jointsCapacity * sizeof( b2JointRec ) + world->contactsCapacity * sizeof( b2ContactRec ) +
				   world->sensorOverlapsCapacity * sizeof( b2SensorOverlapRec );
	counters.byteCount = (int)bytes;
	return counters;
}
