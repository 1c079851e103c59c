/*
 * Plain stand-in for Box2D v3.1 (see include/box2d/box2d.h): own code for segment distance, a GJK
 * distance between convex point clouds with radii, a shape cast by conservative advancement, and
 * shape proxies. The simplex cache and simplex output of b2ShapeDistance are not used.
 */
#include "math_util.h"

#include <stddef.h>

b2SegmentDistanceResult b2SegmentDistance( b2Vec2 p1, b2Vec2 q1, b2Vec2 p2, b2Vec2 q2 )
{
	b2Vec2 d1 = vSub( q1, p1 ), d2 = vSub( q2, p2 ), r = vSub( p1, p2 );
	float a = vDot( d1, d1 ), e = vDot( d2, d2 ), f = vDot( d2, r ), s = 0.0f, t = 0.0f;
	if ( a > FLT_EPSILON && e <= FLT_EPSILON )
		s = clampf( -vDot( d1, r ) / a, 0.0f, 1.0f );
	else if ( a <= FLT_EPSILON && e > FLT_EPSILON )
		t = clampf( f / e, 0.0f, 1.0f );
	else if ( a > FLT_EPSILON )
	{
		/* closest points of the two lines, then clamped to the segments */
		float b = vDot( d1, d2 ), c = vDot( d1, r ), denom = a * e - b * b;
		s = denom > 0.0f ? clampf( ( b * f - c * e ) / denom, 0.0f, 1.0f ) : 0.0f;
		t = ( b * s + f ) / e;
		if ( t < 0.0f || t > 1.0f )
		{
			t = clampf( t, 0.0f, 1.0f );
			s = clampf( ( b * t - c ) / a, 0.0f, 1.0f );
		}
	}
	b2SegmentDistanceResult result = { vMulAdd( p1, s, d1 ), vMulAdd( p2, t, d2 ), s, t, 0.0f };
	result.distanceSquared = vDistSq( result.closest1, result.closest2 );
	return result;
}

/* ---- GJK on the Minkowski difference B - A ---- */

typedef struct Vertex
{
	b2Vec2 wA, wB, w; /* point of A, point of B, wB - wA */
	float a;		  /* barycentric weight */
	int iA, iB;
} Vertex;

static int support( const b2Vec2* p, int n, b2Vec2 d )
{
	int best = 0;
	for ( int i = 1; i < n; ++i )
		best = vDot( p[i], d ) > vDot( p[best], d ) ? i : best;
	return best;
}

/* Keeps the part of segment s[0]-s[1] closest to the origin; returns its squared distance. */
static float reduceSegment( Vertex* s, int* count )
{
	b2Vec2 e = vSub( s[1].w, s[0].w );
	float ee = vDot( e, e ), t = ee > 0.0f ? -vDot( s[0].w, e ) / ee : 0.0f;
	if ( t <= 0.0f || t >= 1.0f )
	{
		s[0] = s[t <= 0.0f ? 0 : 1];
		s[0].a = 1.0f;
		*count = 1;
		return vDot( s[0].w, s[0].w );
	}
	s[0].a = 1.0f - t;
	s[1].a = t;
	*count = 2;
	b2Vec2 p = vMulAdd( s[0].w, t, e );
	return vDot( p, p );
}

/* Reduces the simplex to its feature closest to the origin; false when the origin lies inside a triangle. */
static bool solveSimplex( Vertex* s, int* count )
{
	if ( *count == 1 )
	{
		s[0].a = 1.0f;
		return true;
	}
	if ( *count == 2 )
	{
		reduceSegment( s, count );
		return true;
	}
	float area = vCross( vSub( s[1].w, s[0].w ), vSub( s[2].w, s[0].w ) );
	float l[3] = { vCross( s[1].w, s[2].w ), vCross( s[2].w, s[0].w ), vCross( s[0].w, s[1].w ) };
	if ( area != 0.0f && l[0] / area > 0.0f && l[1] / area > 0.0f && l[2] / area > 0.0f )
	{
		for ( int i = 0; i < 3; ++i )
			s[i].a = l[i] / area;
		return false;
	}
	Vertex best[2];
	int bestCount = 0;
	float bestSq = FLT_MAX;
	for ( int i = 0; i < 3; ++i )
	{
		Vertex edge[2] = { s[i], s[( i + 1 ) % 3] };
		int n;
		float sq = reduceSegment( edge, &n );
		if ( sq < bestSq )
		{
			bestSq = sq;
			bestCount = n;
			best[0] = edge[0];
			best[1] = edge[1];
		}
	}
	s[0] = best[0];
	s[1] = best[1];
	*count = bestCount;
	return true;
}

b2DistanceOutput b2ShapeDistance( const b2DistanceInput* input, b2SimplexCache* cache, b2Simplex* simplexes, int simplexCapacity )
{
	(void)cache;
	(void)simplexes;
	(void)simplexCapacity;
	b2DistanceOutput out = { 0 };
	int na = input->proxyA.count, nb = input->proxyB.count;
	if ( na <= 0 || nb <= 0 || na > B2_MAX_POLYGON_VERTICES || nb > B2_MAX_POLYGON_VERTICES )
		return out;
	b2Vec2 pa[B2_MAX_POLYGON_VERTICES], pb[B2_MAX_POLYGON_VERTICES];
	for ( int i = 0; i < na; ++i )
		pa[i] = xfPoint( input->transformA, input->proxyA.points[i] );
	for ( int i = 0; i < nb; ++i )
		pb[i] = xfPoint( input->transformB, input->proxyB.points[i] );

	Vertex s[3] = { { pa[0], pb[0], vSub( pb[0], pa[0] ), 1.0f, 0, 0 } };
	int n = 1;
	while ( out.iterations < 20 )
	{
		++out.iterations;
		if ( !solveSimplex( s, &n ) )
			break;
		b2Vec2 v = { 0.0f, 0.0f };
		for ( int i = 0; i < n; ++i )
			v = vMulAdd( v, s[i].a, s[i].w );
		float vv = vDot( v, v );
		if ( vv < FLT_EPSILON * FLT_EPSILON )
			break;

		/* the support point of B - A farthest toward the origin */
		int iA = support( pa, na, v ), iB = support( pb, nb, vScale( -1.0f, v ) );
		bool known = false;
		for ( int i = 0; i < n; ++i )
			known = known || ( s[i].iA == iA && s[i].iB == iB );
		b2Vec2 w = vSub( pb[iB], pa[iA] );
		if ( known || vv - vDot( w, v ) <= 1.0e-6f * vv )
			break;
		s[n++] = (Vertex){ pa[iA], pb[iB], w, 0.0f, iA, iB };
	}

	for ( int i = 0; i < n; ++i )
	{
		out.pointA = vMulAdd( out.pointA, s[i].a, s[i].wA );
		out.pointB = vMulAdd( out.pointB, s[i].a, s[i].wB );
	}
	out.simplexCount = n;
	out.normal = vNormalize( vSub( out.pointB, out.pointA ) );
	out.distance = vLength( vSub( out.pointB, out.pointA ) );
	if ( input->useRadii )
	{
		float rA = input->proxyA.radius, rB = input->proxyB.radius;
		out.pointA = vMulAdd( out.pointA, rA, out.normal );
		out.pointB = vMulAdd( out.pointB, -rB, out.normal );
		if ( out.distance > rA + rB )
			out.distance -= rA + rB;
		else
		{
			out.pointA = out.pointB = vScale( 0.5f, vAdd( out.pointA, out.pointB ) );
			out.distance = 0.0f;
		}
	}
	return out;
}

/*
 * Conservative advancement: B moves along translationB by the gap still left between the rounded
 * shapes divided by the speed of approach along the current normal, until the gap is closed. Cores
 * stop at least the linear slop apart, so the normal stays defined. With canEncroach, shapes that
 * already touch at the start may close in until their cores are that slop apart.
 */
b2CastOutput b2ShapeCast( const b2ShapeCastPairInput* input )
{
	b2CastOutput out = { 0 };
	b2DistanceInput di = { input->proxyA, input->proxyB, input->transformA, input->transformB, false };
	float radii = input->proxyA.radius + input->proxyB.radius, target = radii, tolerance = 0.25f * B2S_LINEAR_SLOP;
	float t = 0.0f;
	for ( int i = 0; i < 30; ++i )
	{
		di.transformB.p = vMulAdd( input->transformB.p, t, input->translationB );
		b2SimplexCache cache = { 0 };
		b2DistanceOutput d = b2ShapeDistance( &di, &cache, NULL, 0 );
		out.iterations = i + 1;
		if ( i == 0 && input->canEncroach && d.distance < radii + tolerance )
			target = 0.0f;
		target = fmaxf( target, B2S_LINEAR_SLOP );
		if ( d.distance - target < tolerance )
		{
			out.normal = d.normal;
			out.point = vMulAdd( d.pointA, input->proxyA.radius, d.normal );
			out.fraction = t;
			out.hit = true;
			return out;
		}
		float speed = -vDot( input->translationB, d.normal );
		if ( speed <= 0.0f )
			return out;
		t += ( d.distance - target ) / speed;
		if ( t > input->maxFraction )
			return out;
	}
	return out;
}

b2ShapeProxy b2MakeOffsetProxy( const b2Vec2* points, int count, float radius, b2Vec2 position, b2Rot rotation )
{
	b2ShapeProxy proxy = { 0 };
	proxy.count = count < 0 ? 0 : ( count > B2_MAX_POLYGON_VERTICES ? B2_MAX_POLYGON_VERTICES : count );
	proxy.radius = radius;
	for ( int i = 0; i < proxy.count; ++i )
		proxy.points[i] = xfPoint( (b2Transform){ position, rotation }, points[i] );
	return proxy;
}

b2ShapeProxy b2MakeProxy( const b2Vec2* points, int count, float radius )
{
	return b2MakeOffsetProxy( points, count, radius, (b2Vec2){ 0.0f, 0.0f }, (b2Rot){ 1.0f, 0.0f } );
}
