/* JNI glue of io.github.solrelin.boks2d.collision.Geometry. */
#include "glue.h"

#define F( name ) B2J_PACKAGE( collision_Geometry, name )

/* Parameter lists and inputs that many natives share. */
#define RAY_PARAMS JNIEnv* env, jclass cls, jfloat ox, jfloat oy, jfloat tx, jfloat ty, jfloat maxFraction
#define RAY_INPUT ( &(b2RayCastInput){ VEC2( ox, oy ), VEC2( tx, ty ), maxFraction } )
#define CAST_PARAMS \
	JNIEnv* env, jclass cls, jfloatArray proxyPoints, jint proxyCount, jfloat proxyRadius, jfloat tx, jfloat ty, jfloat maxFraction
#define CAST_INPUT ( &(b2ShapeCastInput){ b2j_proxy( env, proxyPoints, proxyCount, proxyRadius ), VEC2( tx, ty ), maxFraction, false } )
#define XF_PARAMS jfloat px, jfloat py, jfloat rotCos, jfloat rotSin
#define XF_INPUT XF( px, py, rotCos, rotSin )
#define CIRCLE( x, y, r ) ( &(b2Circle){ VEC2( x, y ), ( r ) } )
#define CAPSULE( x1, y1, x2, y2, r ) ( &(b2Capsule){ VEC2( x1, y1 ), VEC2( x2, y2 ), ( r ) } )
#define SEGMENT( x1, y1, x2, y2 ) ( &(b2Segment){ VEC2( x1, y1 ), VEC2( x2, y2 ) } )

static b2Hull hullOf( JNIEnv* env, jfloatArray points, jint count )
{
	b2Hull hull = { 0 };
	hull.count = b2j_points( env, points, count, hull.points );
	return hull;
}

/* Writes a polygon as [count, radius, x0, y0, ...]. */
static void putPolygon( JNIEnv* env, jfloatArray out, b2Polygon p )
{
	float f[2 + 2 * B2_MAX_POLYGON_VERTICES] = { (float)p.count, p.radius };
	memcpy( f + 2, p.vertices, sizeof( b2Vec2 ) * p.count );
	b2j_floats( env, out, f, 2 + 2 * p.count );
}

/* Box2D builds polygons from valid hulls only: anything else gives count 0. */
#define HULL_POLYGON( call ) \
	b2Hull hull = hullOf( env, hullPoints, hullCount ); \
	putPolygon( env, result, hullCount <= B2_MAX_POLYGON_VERTICES && b2ValidateHull( &hull ) ? call : (b2Polygon){ 0 } )

/* More than B2_MAX_POLYGON_VERTICES points give an empty hull, as Box2D does. */
JNIEXPORT void JNICALL F( nativeComputeHull )( JNIEnv* env, jclass cls, jfloatArray points, jint count, jfloatArray result )
{
	b2Hull in = hullOf( env, points, count );
	b2Hull hull = count > B2_MAX_POLYGON_VERTICES ? (b2Hull){ 0 } : b2ComputeHull( in.points, in.count );
	float f[1 + 2 * B2_MAX_POLYGON_VERTICES] = { (float)hull.count };
	memcpy( f + 1, hull.points, sizeof( b2Vec2 ) * hull.count );
	b2j_floats( env, result, f, 1 + 2 * hull.count );
}

JNIEXPORT jboolean JNICALL F( nativeValidateHull )( JNIEnv* env, jclass cls, jfloatArray points, jint count )
{
	b2Hull hull = hullOf( env, points, count );
	return count <= B2_MAX_POLYGON_VERTICES && b2ValidateHull( &hull );
}

JNIEXPORT void JNICALL F( nativeMakePolygon )( JNIEnv* env, jclass cls, jfloatArray hullPoints, jint hullCount, jfloat radius,
											   jfloatArray result )
{
	HULL_POLYGON( b2MakePolygon( &hull, radius ) );
}

JNIEXPORT void JNICALL F( nativeMakeOffsetPolygon )( JNIEnv* env, jclass cls, jfloatArray hullPoints, jint hullCount, jfloat posX,
													 jfloat posY, jfloat rotCos, jfloat rotSin, jfloatArray result )
{
	HULL_POLYGON( b2MakeOffsetPolygon( &hull, VEC2( posX, posY ), ROT( rotCos, rotSin ) ) );
}

JNIEXPORT void JNICALL F( nativeMakeOffsetRoundedPolygon )( JNIEnv* env, jclass cls, jfloatArray hullPoints, jint hullCount,
															jfloat posX, jfloat posY, jfloat rotCos, jfloat rotSin, jfloat radius,
															jfloatArray result )
{
	HULL_POLYGON( b2MakeOffsetRoundedPolygon( &hull, VEC2( posX, posY ), ROT( rotCos, rotSin ), radius ) );
}

JNIEXPORT void JNICALL F( nativeMakeSquare )( JNIEnv* env, jclass cls, jfloat halfWidth, jfloatArray result )
{
	putPolygon( env, result, b2MakeSquare( halfWidth ) );
}

JNIEXPORT void JNICALL F( nativeMakeBox )( JNIEnv* env, jclass cls, jfloat halfWidth, jfloat halfHeight, jfloatArray result )
{
	putPolygon( env, result, b2MakeBox( halfWidth, halfHeight ) );
}

JNIEXPORT void JNICALL F( nativeMakeRoundedBox )( JNIEnv* env, jclass cls, jfloat halfWidth, jfloat halfHeight, jfloat radius,
												  jfloatArray result )
{
	putPolygon( env, result, b2MakeRoundedBox( halfWidth, halfHeight, radius ) );
}

JNIEXPORT void JNICALL F( nativeMakeOffsetBox )( JNIEnv* env, jclass cls, jfloat halfWidth, jfloat halfHeight, jfloat cx, jfloat cy,
												 jfloat rotCos, jfloat rotSin, jfloatArray result )
{
	putPolygon( env, result, b2MakeOffsetBox( halfWidth, halfHeight, VEC2( cx, cy ), ROT( rotCos, rotSin ) ) );
}

JNIEXPORT void JNICALL F( nativeMakeOffsetRoundedBox )( JNIEnv* env, jclass cls, jfloat halfWidth, jfloat halfHeight, jfloat cx,
														jfloat cy, jfloat rotCos, jfloat rotSin, jfloat radius, jfloatArray result )
{
	putPolygon( env, result, b2MakeOffsetRoundedBox( halfWidth, halfHeight, VEC2( cx, cy ), ROT( rotCos, rotSin ), radius ) );
}

JNIEXPORT void JNICALL F( nativeTransformPolygon )( JNIEnv* env, jclass cls, XF_PARAMS, jfloatArray verts, jint vertCount,
													jfloat radius, jfloatArray result )
{
	b2Polygon polygon = b2j_polygon( env, verts, vertCount, radius );
	putPolygon( env, result, b2TransformPolygon( XF_INPUT, &polygon ) );
}

JNIEXPORT jboolean JNICALL F( nativePointInCircle )( JNIEnv* env, jclass cls, jfloat px, jfloat py, jfloat cx, jfloat cy, jfloat radius )
{
	return b2PointInCircle( VEC2( px, py ), CIRCLE( cx, cy, radius ) );
}

JNIEXPORT jboolean JNICALL F( nativePointInCapsule )( JNIEnv* env, jclass cls, jfloat px, jfloat py, jfloat c1x, jfloat c1y,
													  jfloat c2x, jfloat c2y, jfloat radius )
{
	return b2PointInCapsule( VEC2( px, py ), CAPSULE( c1x, c1y, c2x, c2y, radius ) );
}

JNIEXPORT jboolean JNICALL F( nativePointInPolygon )( JNIEnv* env, jclass cls, jfloat px, jfloat py, jfloatArray verts, jint vertCount,
													  jfloat radius )
{
	b2Polygon polygon = b2j_polygon( env, verts, vertCount, radius );
	return b2PointInPolygon( VEC2( px, py ), &polygon );
}

JNIEXPORT void JNICALL F( nativeRayCastCircle )( RAY_PARAMS, jfloat cx, jfloat cy, jfloat radius, jfloatArray result )
{
	b2j_castOutput( env, result, b2RayCastCircle( RAY_INPUT, CIRCLE( cx, cy, radius ) ) );
}

JNIEXPORT void JNICALL F( nativeRayCastCapsule )( RAY_PARAMS, jfloat c1x, jfloat c1y, jfloat c2x, jfloat c2y, jfloat radius,
												  jfloatArray result )
{
	b2j_castOutput( env, result, b2RayCastCapsule( RAY_INPUT, CAPSULE( c1x, c1y, c2x, c2y, radius ) ) );
}

JNIEXPORT void JNICALL F( nativeRayCastSegment )( RAY_PARAMS, jfloat p1x, jfloat p1y, jfloat p2x, jfloat p2y, jboolean oneSided,
												  jfloatArray result )
{
	b2j_castOutput( env, result, b2RayCastSegment( RAY_INPUT, SEGMENT( p1x, p1y, p2x, p2y ), oneSided ) );
}

JNIEXPORT void JNICALL F( nativeRayCastPolygon )( RAY_PARAMS, jfloatArray verts, jint vertCount, jfloat radius, jfloatArray result )
{
	b2Polygon polygon = b2j_polygon( env, verts, vertCount, radius );
	b2j_castOutput( env, result, b2RayCastPolygon( RAY_INPUT, &polygon ) );
}

JNIEXPORT void JNICALL F( nativeComputeCircleMass )( JNIEnv* env, jclass cls, jfloat cx, jfloat cy, jfloat radius, jfloat density,
													 jfloatArray result )
{
	b2j_massData( env, result, b2ComputeCircleMass( CIRCLE( cx, cy, radius ), density ) );
}

JNIEXPORT void JNICALL F( nativeComputeCapsuleMass )( JNIEnv* env, jclass cls, jfloat c1x, jfloat c1y, jfloat c2x, jfloat c2y,
													  jfloat radius, jfloat density, jfloatArray result )
{
	b2j_massData( env, result, b2ComputeCapsuleMass( CAPSULE( c1x, c1y, c2x, c2y, radius ), density ) );
}

JNIEXPORT void JNICALL F( nativeComputePolygonMass )( JNIEnv* env, jclass cls, jfloatArray verts, jint vertCount, jfloat radius,
													  jfloat density, jfloatArray result )
{
	b2Polygon polygon = b2j_polygon( env, verts, vertCount, radius );
	b2j_massData( env, result, b2ComputePolygonMass( &polygon, density ) );
}

JNIEXPORT void JNICALL F( nativeComputeCircleAABB )( JNIEnv* env, jclass cls, jfloat cx, jfloat cy, jfloat radius, XF_PARAMS,
													 jfloatArray result )
{
	b2j_aabb( env, result, b2ComputeCircleAABB( CIRCLE( cx, cy, radius ), XF_INPUT ) );
}

JNIEXPORT void JNICALL F( nativeComputeCapsuleAABB )( JNIEnv* env, jclass cls, jfloat c1x, jfloat c1y, jfloat c2x, jfloat c2y,
													  jfloat radius, XF_PARAMS, jfloatArray result )
{
	b2j_aabb( env, result, b2ComputeCapsuleAABB( CAPSULE( c1x, c1y, c2x, c2y, radius ), XF_INPUT ) );
}

JNIEXPORT void JNICALL F( nativeComputePolygonAABB )( JNIEnv* env, jclass cls, jfloatArray verts, jint vertCount, jfloat radius,
													  XF_PARAMS, jfloatArray result )
{
	b2Polygon polygon = b2j_polygon( env, verts, vertCount, radius );
	b2j_aabb( env, result, b2ComputePolygonAABB( &polygon, XF_INPUT ) );
}

JNIEXPORT void JNICALL F( nativeComputeSegmentAABB )( JNIEnv* env, jclass cls, jfloat p1x, jfloat p1y, jfloat p2x, jfloat p2y,
													  XF_PARAMS, jfloatArray result )
{
	b2j_aabb( env, result, b2ComputeSegmentAABB( SEGMENT( p1x, p1y, p2x, p2y ), XF_INPUT ) );
}

JNIEXPORT void JNICALL F( nativeShapeCastCircle )( CAST_PARAMS, jfloat cx, jfloat cy, jfloat radius, jfloatArray result )
{
	b2j_castOutput( env, result, b2ShapeCastCircle( CAST_INPUT, CIRCLE( cx, cy, radius ) ) );
}

JNIEXPORT void JNICALL F( nativeShapeCastCapsule )( CAST_PARAMS, jfloat c1x, jfloat c1y, jfloat c2x, jfloat c2y, jfloat radius,
													jfloatArray result )
{
	b2j_castOutput( env, result, b2ShapeCastCapsule( CAST_INPUT, CAPSULE( c1x, c1y, c2x, c2y, radius ) ) );
}

JNIEXPORT void JNICALL F( nativeShapeCastSegment )( CAST_PARAMS, jfloat p1x, jfloat p1y, jfloat p2x, jfloat p2y, jfloatArray result )
{
	b2j_castOutput( env, result, b2ShapeCastSegment( CAST_INPUT, SEGMENT( p1x, p1y, p2x, p2y ) ) );
}

JNIEXPORT void JNICALL F( nativeShapeCastPolygon )( CAST_PARAMS, jfloatArray verts, jint vertCount, jfloat radius, jfloatArray result )
{
	b2Polygon polygon = b2j_polygon( env, verts, vertCount, radius );
	b2j_castOutput( env, result, b2ShapeCastPolygon( CAST_INPUT, &polygon ) );
}
