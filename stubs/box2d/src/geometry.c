/*
 * Plain stand-in for Box2D v3.1 (see include/box2d/box2d.h): own 2D geometry for convex hulls,
 * polygons, mass data, bounding boxes, point tests, ray casts and shape casts. A rounded shape is
 * its core (a point, a segment or a convex polygon) grown by its radius.
 */
#include "math_util.h"

#include <string.h>

#define PAIR( a, b ) ( (b2Vec2[2]){ ( a ), ( b ) } )

/* ---- hull ---- */

b2Hull b2ComputeHull( const b2Vec2* points, int count )
{
	b2Hull hull = { 0 };
	if ( count < 3 || count > B2_MAX_POLYGON_VERTICES )
		return hull;

	/* drop points that weld to an earlier one, then sort by x, then y */
	b2Vec2 ps[B2_MAX_POLYGON_VERTICES];
	int n = 0;
	for ( int i = 0; i < count; ++i )
	{
		bool unique = true;
		for ( int j = 0; j < n && unique; ++j )
			unique = vDistSq( points[i], ps[j] ) > 0.25f * B2S_LINEAR_SLOP * B2S_LINEAR_SLOP;
		if ( unique )
			ps[n++] = points[i];
	}
	for ( int i = 1; i < n; ++i )
	{
		for ( int j = i; j > 0 && ( ps[j].x < ps[j - 1].x || ( ps[j].x == ps[j - 1].x && ps[j].y < ps[j - 1].y ) ); --j )
		{
			b2Vec2 t = ps[j];
			ps[j] = ps[j - 1];
			ps[j - 1] = t;
		}
	}

	/* monotone chain, lower part then upper part, keeping only left turns: counter-clockwise */
	b2Vec2 h[2 * B2_MAX_POLYGON_VERTICES];
	int k = 0;
	for ( int pass = 0, start = 2; pass < 2; ++pass, start = k + 1 )
	{
		for ( int i = 0; i < n; ++i )
		{
			b2Vec2 p = pass == 0 ? ps[i] : ps[n - 1 - i];
			while ( k >= start && vCross( vSub( h[k - 1], h[k - 2] ), vSub( p, h[k - 2] ) ) <= 0.0f )
				--k;
			h[k++] = p;
		}
	}
	k = k > 1 ? k - 1 : 0; /* the last point repeats the first */

	/* drop points that lie within the slop of the line through their neighbours */
	for ( int i = 0; k >= 3 && i < k; )
	{
		b2Vec2 a = h[( i + k - 1 ) % k], e = vSub( h[( i + 1 ) % k], a );
		if ( vCross( vSub( h[i], a ), e ) <= B2S_LINEAR_SLOP * vLength( e ) )
		{
			memmove( h + i, h + i + 1, sizeof( b2Vec2 ) * ( k - i - 1 ) );
			--k;
			i = 0;
		}
		else
			++i;
	}
	if ( k < 3 )
		return hull;
	memcpy( hull.points, h, sizeof( b2Vec2 ) * k );
	hull.count = k;
	return hull;
}

/* Valid: 3 to 8 points, every point strictly left of every edge it is not on (convex, counter-clockwise, no collinear points). */
bool b2ValidateHull( const b2Hull* hull )
{
	int n = hull->count;
	if ( n < 3 || n > B2_MAX_POLYGON_VERTICES )
		return false;
	for ( int i = 0; i < n; ++i )
	{
		b2Vec2 a = hull->points[i], e = vSub( hull->points[( i + 1 ) % n], a );
		float length = vLength( e );
		if ( length < B2S_LINEAR_SLOP )
			return false;
		for ( int j = 0; j < n; ++j )
		{
			if ( j != i && j != ( i + 1 ) % n && vCross( e, vSub( hull->points[j], a ) ) <= B2S_LINEAR_SLOP * length )
				return false;
		}
	}
	return true;
}

/* ---- polygons ---- */

/* Area, first moment and polar second moment about o of the polygon v (fan of triangles from o). */
static void polygonMoments( const b2Vec2* v, int n, b2Vec2 o, float* area, b2Vec2* first, float* second )
{
	*area = 0.0f;
	*first = (b2Vec2){ 0.0f, 0.0f };
	*second = 0.0f;
	for ( int i = 0; i < n; ++i )
	{
		b2Vec2 e1 = vSub( v[i], o ), e2 = vSub( v[( i + 1 ) % n], o );
		float a = 0.5f * vCross( e1, e2 );
		*area += a;
		*first = vMulAdd( *first, a / 3.0f, vAdd( e1, e2 ) );
		*second += a / 6.0f * ( vDot( e1, e1 ) + vDot( e1, e2 ) + vDot( e2, e2 ) );
	}
}

static b2Vec2 edgeNormal( const b2Vec2* v, int n, int i )
{
	return vNormalize( vRight( vSub( v[( i + 1 ) % n], v[i] ) ) );
}

/* Copies the vertices (first transformed), computes outward normals and the centroid. */
static b2Polygon makePolygon( const b2Vec2* v, int count, b2Transform xf, float radius )
{
	b2Polygon p = { 0 };
	p.count = count < 0 ? 0 : ( count > B2_MAX_POLYGON_VERTICES ? B2_MAX_POLYGON_VERTICES : count );
	p.radius = radius;
	b2Vec2 sum = { 0.0f, 0.0f };
	for ( int i = 0; i < p.count; ++i )
	{
		p.vertices[i] = xfPoint( xf, v[i] );
		sum = vAdd( sum, p.vertices[i] );
	}
	for ( int i = 0; i < p.count; ++i )
		p.normals[i] = edgeNormal( p.vertices, p.count, i );
	if ( p.count == 0 )
		return p;
	float area, second;
	b2Vec2 first;
	polygonMoments( p.vertices, p.count, p.vertices[0], &area, &first, &second );
	p.centroid = area > FLT_EPSILON ? vMulAdd( p.vertices[0], 1.0f / area, first ) : vScale( 1.0f / p.count, sum );
	return p;
}

static const b2Transform s_identity = { { 0.0f, 0.0f }, { 1.0f, 0.0f } };

b2Polygon b2MakePolygon( const b2Hull* hull, float radius )
{
	return makePolygon( hull->points, hull->count, s_identity, radius );
}

b2Polygon b2MakeOffsetPolygon( const b2Hull* hull, b2Vec2 position, b2Rot rotation )
{
	return makePolygon( hull->points, hull->count, (b2Transform){ position, rotation }, 0.0f );
}

b2Polygon b2MakeOffsetRoundedPolygon( const b2Hull* hull, b2Vec2 position, b2Rot rotation, float radius )
{
	return makePolygon( hull->points, hull->count, (b2Transform){ position, rotation }, radius );
}

/* Counter-clockwise from the lower-left corner. */
b2Polygon b2MakeOffsetRoundedBox( float halfWidth, float halfHeight, b2Vec2 center, b2Rot rotation, float radius )
{
	b2Vec2 v[4] = { { -halfWidth, -halfHeight }, { halfWidth, -halfHeight }, { halfWidth, halfHeight }, { -halfWidth, halfHeight } };
	b2Polygon p = makePolygon( v, 4, (b2Transform){ center, rotation }, radius );
	p.centroid = center;
	return p;
}

b2Polygon b2MakeOffsetBox( float halfWidth, float halfHeight, b2Vec2 center, b2Rot rotation )
{
	return b2MakeOffsetRoundedBox( halfWidth, halfHeight, center, rotation, 0.0f );
}

b2Polygon b2MakeRoundedBox( float halfWidth, float halfHeight, float radius )
{
	return b2MakeOffsetRoundedBox( halfWidth, halfHeight, s_identity.p, s_identity.q, radius );
}

b2Polygon b2MakeBox( float halfWidth, float halfHeight )
{
	return b2MakeRoundedBox( halfWidth, halfHeight, 0.0f );
}

b2Polygon b2MakeSquare( float halfWidth )
{
	return b2MakeBox( halfWidth, halfWidth );
}

b2Polygon b2TransformPolygon( b2Transform transform, const b2Polygon* polygon )
{
	b2Polygon p = *polygon;
	for ( int i = 0; i < p.count; ++i )
	{
		p.vertices[i] = xfPoint( transform, p.vertices[i] );
		p.normals[i] = vRotate( transform.q, p.normals[i] );
	}
	p.centroid = xfPoint( transform, p.centroid );
	return p;
}

/* ---- mass ---- */

b2MassData b2ComputeCircleMass( const b2Circle* shape, float density )
{
	float mass = density * B2S_PI * shape->radius * shape->radius;
	return (b2MassData){ mass, shape->center, 0.5f * mass * shape->radius * shape->radius };
}

/*
 * Mass of a core of n >= 2 points grown by radius r: the core polygon, a rectangle of width r on
 * each edge and a circular sector at each vertex, summed as moments about the first vertex.
 */
static b2MassData roundedMass( const b2Vec2* v, int n, float r, float density )
{
	b2Vec2 o = v[0], first;
	float area, second;
	polygonMoments( v, n, o, &area, &first, &second );
	for ( int i = 0; r > 0.0f && i < n; ++i )
	{
		b2Vec2 a = v[i], b = v[( i + 1 ) % n], n1 = edgeNormal( v, n, i ), n2 = edgeNormal( v, n, ( i + 1 ) % n );
		b2Vec2 rect[4] = { a, vMulAdd( a, r, n1 ), vMulAdd( b, r, n1 ), b }, rf;
		float ra, rs;
		polygonMoments( rect, 4, o, &ra, &rf, &rs );

		/* sector at b turning from n1 to n2: area, centroid offset along its bisector, polar moment */
		float angle = vCross( n1, n2 ) == 0.0f && vDot( n1, n2 ) < 0.0f ? B2S_PI : atan2f( vCross( n1, n2 ), vDot( n1, n2 ) );
		float sa = 0.5f * angle * r * r;
		b2Vec2 c = vScale( angle > 0.0f ? 4.0f * r * sinf( 0.5f * angle ) / ( 3.0f * angle ) : 0.0f,
						   vRotate( (b2Rot){ cosf( 0.5f * angle ), sinf( 0.5f * angle ) }, n1 ) );
		b2Vec2 q = vSub( b, o );
		area += ra + sa;
		first = vAdd( vAdd( first, rf ), vScale( sa, vAdd( q, c ) ) );
		second += rs + 0.25f * angle * r * r * r * r + sa * ( vDot( q, q ) + 2.0f * vDot( q, c ) );
	}
	if ( area <= 0.0f )
		return (b2MassData){ 0.0f, o, 0.0f };
	b2Vec2 center = vScale( 1.0f / area, first );
	return (b2MassData){ density * area, vAdd( o, center ), density * ( second - area * vDot( center, center ) ) };
}

b2MassData b2ComputeCapsuleMass( const b2Capsule* shape, float density )
{
	return roundedMass( PAIR( shape->center1, shape->center2 ), 2, shape->radius, density );
}

b2MassData b2ComputePolygonMass( const b2Polygon* shape, float density )
{
	if ( shape->count == 1 )
		return b2ComputeCircleMass( &(b2Circle){ shape->vertices[0], shape->radius }, density );
	return shape->count > 1 ? roundedMass( shape->vertices, shape->count, shape->radius, density ) : (b2MassData){ 0 };
}

/* ---- bounding boxes ---- */

static b2AABB pointsAABB( const b2Vec2* v, int n, float r, b2Transform xf )
{
	b2Vec2 lower = { FLT_MAX, FLT_MAX }, upper = { -FLT_MAX, -FLT_MAX };
	for ( int i = 0; i < n; ++i )
	{
		b2Vec2 p = xfPoint( xf, v[i] );
		lower = vMin( lower, p );
		upper = vMax( upper, p );
	}
	return (b2AABB){ { lower.x - r, lower.y - r }, { upper.x + r, upper.y + r } };
}

b2AABB b2ComputeCircleAABB( const b2Circle* shape, b2Transform transform )
{
	return pointsAABB( &shape->center, 1, shape->radius, transform );
}

b2AABB b2ComputeCapsuleAABB( const b2Capsule* shape, b2Transform transform )
{
	return pointsAABB( PAIR( shape->center1, shape->center2 ), 2, shape->radius, transform );
}

b2AABB b2ComputePolygonAABB( const b2Polygon* shape, b2Transform transform )
{
	return pointsAABB( shape->vertices, shape->count, shape->radius, transform );
}

b2AABB b2ComputeSegmentAABB( const b2Segment* shape, b2Transform transform )
{
	return pointsAABB( PAIR( shape->point1, shape->point2 ), 2, 0.0f, transform );
}

/* ---- point tests ---- */

/* Signed distance from p to the core of n points grown by r: negative inside. */
static float roundedSeparation( const b2Vec2* v, int n, float r, b2Vec2 p )
{
	float inside = -FLT_MAX, nearSq = FLT_MAX;
	for ( int i = 0; i < n; ++i )
	{
		b2Vec2 a = v[i], b = v[( i + 1 ) % n];
		nearSq = fminf( nearSq, vDistSq( p, vClosestOnSegment( p, a, b ) ) );
		if ( n >= 3 )
			inside = fmaxf( inside, vDot( edgeNormal( v, n, i ), vSub( p, a ) ) );
	}
	return ( n >= 3 && inside <= 0.0f ? inside : sqrtf( nearSq ) ) - r;
}

bool b2PointInCircle( b2Vec2 point, const b2Circle* shape )
{
	return roundedSeparation( &shape->center, 1, shape->radius, point ) <= 0.0f;
}

bool b2PointInCapsule( b2Vec2 point, const b2Capsule* shape )
{
	return roundedSeparation( PAIR( shape->center1, shape->center2 ), 2, shape->radius, point ) <= 0.0f;
}

bool b2PointInPolygon( b2Vec2 point, const b2Polygon* shape )
{
	return shape->count > 0 && roundedSeparation( shape->vertices, shape->count, shape->radius, point ) <= 0.0f;
}

/* ---- ray casts ---- */

static b2CastOutput rayCircle( const b2RayCastInput* in, b2Vec2 center, float r )
{
	b2CastOutput out = { 0 };
	b2Vec2 d = in->translation, s = vSub( in->origin, center );
	float dd = vDot( d, d ), sd = vDot( s, d ), ss = vDot( s, s ) - r * r;
	float disc = sd * sd - dd * ss;
	if ( dd == 0.0f || disc < 0.0f )
		return out;
	float t = ( -sd - sqrtf( disc ) ) / dd;
	if ( t < 0.0f || t > in->maxFraction )
		return out;
	out.point = vMulAdd( in->origin, t, d );
	out.normal = vNormalize( vSub( out.point, center ) );
	out.fraction = t;
	out.hit = true;
	return out;
}

static b2CastOutput raySegment( const b2RayCastInput* in, b2Vec2 p1, b2Vec2 p2, bool oneSided )
{
	b2CastOutput out = { 0 };
	b2Vec2 e = vSub( p2, p1 ), n = vNormalize( vRight( e ) ), d = in->translation;
	float den = vDot( n, d );
	if ( den == 0.0f || ( oneSided && den > 0.0f ) )
		return out;
	float t = vDot( n, vSub( p1, in->origin ) ) / den;
	b2Vec2 q = vMulAdd( in->origin, t, d );
	float s = vDot( vSub( q, p1 ), e );
	if ( t < 0.0f || t > in->maxFraction || s < 0.0f || s > vDot( e, e ) )
		return out;
	out.point = q;
	out.normal = den > 0.0f ? vScale( -1.0f, n ) : n;
	out.fraction = t;
	out.hit = true;
	return out;
}

static void keepFirst( b2CastOutput o, b2CastOutput* best, b2RayCastInput* clip )
{
	if ( o.hit )
	{
		*best = o;
		clip->maxFraction = o.fraction;
	}
}

/* First entry into a rounded core: through the corner circles or the edges pushed out by r. None from inside. */
static b2CastOutput rayRounded( const b2RayCastInput* in, const b2Vec2* v, int n, float r )
{
	b2CastOutput best = { 0 };
	if ( n <= 0 || roundedSeparation( v, n, r, in->origin ) < 0.0f )
		return best;
	b2RayCastInput clip = *in;
	for ( int i = 0; i < n; ++i )
	{
		if ( r > 0.0f )
			keepFirst( rayCircle( &clip, v[i], r ), &best, &clip );
		if ( n > 1 )
		{
			b2Vec2 off = vScale( r, edgeNormal( v, n, i ) );
			keepFirst( raySegment( &clip, vAdd( v[i], off ), vAdd( v[( i + 1 ) % n], off ), true ), &best, &clip );
		}
	}
	return best;
}

b2CastOutput b2RayCastCircle( const b2RayCastInput* input, const b2Circle* shape )
{
	return rayRounded( input, &shape->center, 1, shape->radius );
}

b2CastOutput b2RayCastCapsule( const b2RayCastInput* input, const b2Capsule* shape )
{
	return rayRounded( input, PAIR( shape->center1, shape->center2 ), 2, shape->radius );
}

b2CastOutput b2RayCastSegment( const b2RayCastInput* input, const b2Segment* shape, bool oneSided )
{
	return raySegment( input, shape->point1, shape->point2, oneSided );
}

b2CastOutput b2RayCastPolygon( const b2RayCastInput* input, const b2Polygon* shape )
{
	return rayRounded( input, shape->vertices, shape->count, shape->radius );
}

/* ---- shape casts: the proxy swept against the shape as proxy A, by b2ShapeCast ---- */

static b2CastOutput castAgainst( const b2ShapeCastInput* in, const b2Vec2* v, int n, float r )
{
	b2ShapeCastPairInput pair = { b2MakeProxy( v, n, r ), in->proxy, s_identity, s_identity, in->translation, in->maxFraction, in->canEncroach };
	return b2ShapeCast( &pair );
}

b2CastOutput b2ShapeCastCircle( const b2ShapeCastInput* input, const b2Circle* shape )
{
	return castAgainst( input, &shape->center, 1, shape->radius );
}

b2CastOutput b2ShapeCastCapsule( const b2ShapeCastInput* input, const b2Capsule* shape )
{
	return castAgainst( input, PAIR( shape->center1, shape->center2 ), 2, shape->radius );
}

b2CastOutput b2ShapeCastSegment( const b2ShapeCastInput* input, const b2Segment* shape )
{
	return castAgainst( input, PAIR( shape->point1, shape->point2 ), 2, 0.0f );
}

b2CastOutput b2ShapeCastPolygon( const b2ShapeCastInput* input, const b2Polygon* shape )
{
	return castAgainst( input, shape->vertices, shape->count, shape->radius );
}
