/* JNI glue of io.github.solrelin.boks2d.collision.Distance. */
#include "glue.h"

#define F( name ) B2J_PACKAGE( collision_Distance, name )

/* Two proxies and their transforms, as nativeShapeDistance and nativeShapeCast receive them. */
#define PAIR_PARAMS                                                                                                            \
	JNIEnv* env, jclass cls, jfloatArray aPoints, jint aCount, jfloat aRadius, jfloatArray bPoints, jint bCount, jfloat bRadius, \
		jfloat ax, jfloat ay, jfloat ac, jfloat as, jfloat bx, jfloat by, jfloat bc, jfloat bs
#define PAIR_INPUT                                                                                                 \
	b2j_proxy( env, aPoints, aCount, aRadius ), b2j_proxy( env, bPoints, bCount, bRadius ), XF( ax, ay, ac, as ), \
		XF( bx, by, bc, bs )

/* Writes a proxy's points and its [count, radius]. */
static void putProxy( JNIEnv* env, b2ShapeProxy proxy, jfloatArray points, jfloatArray info )
{
	float f[2] = { (float)proxy.count, proxy.radius };
	b2j_floats( env, points, (const float*)proxy.points, 2 * proxy.count );
	b2j_floats( env, info, f, 2 );
}

JNIEXPORT void JNICALL F( nativeSegmentDistance )( JNIEnv* env, jclass cls, jfloat p1x, jfloat p1y, jfloat q1x, jfloat q1y, jfloat p2x,
												   jfloat p2y, jfloat q2x, jfloat q2y, jfloatArray result )
{
	b2SegmentDistanceResult r = b2SegmentDistance( VEC2( p1x, p1y ), VEC2( q1x, q1y ), VEC2( p2x, p2y ), VEC2( q2x, q2y ) );
	float f[7] = { r.closest1.x, r.closest1.y, r.closest2.x, r.closest2.y, r.fraction1, r.fraction2, r.distanceSquared };
	b2j_floats( env, result, f, 7 );
}

JNIEXPORT void JNICALL F( nativeShapeDistance )( PAIR_PARAMS, jboolean useRadii, jfloatArray result )
{
	b2DistanceInput input = { PAIR_INPUT, useRadii };
	b2SimplexCache cache = { 0 };
	b2DistanceOutput o = b2ShapeDistance( &input, &cache, NULL, 0 );
	float f[8] = { o.pointA.x, o.pointA.y, o.pointB.x, o.pointB.y, o.normal.x, o.normal.y, o.distance, (float)o.iterations };
	b2j_floats( env, result, f, 8 );
}

JNIEXPORT void JNICALL F( nativeShapeCast )( PAIR_PARAMS, jfloat translationBX, jfloat translationBY, jfloat maxFraction,
											 jboolean canEncroach, jfloatArray result )
{
	b2ShapeCastPairInput input = { PAIR_INPUT, VEC2( translationBX, translationBY ), maxFraction, canEncroach };
	b2j_castOutput( env, result, b2ShapeCast( &input ) );
}

JNIEXPORT void JNICALL F( nativeMakeProxy )( JNIEnv* env, jclass cls, jfloatArray points, jint count, jfloat radius,
											 jfloatArray resultPoints, jfloatArray resultInfo )
{
	b2Vec2 p[B2_MAX_POLYGON_VERTICES];
	int n = b2j_points( env, points, count, p );
	putProxy( env, b2MakeProxy( p, n, radius ), resultPoints, resultInfo );
}

JNIEXPORT void JNICALL F( nativeMakeOffsetProxy )( JNIEnv* env, jclass cls, jfloatArray points, jint count, jfloat radius, jfloat posX,
												   jfloat posY, jfloat rotCos, jfloat rotSin, jfloatArray resultPoints,
												   jfloatArray resultInfo )
{
	b2Vec2 p[B2_MAX_POLYGON_VERTICES];
	int n = b2j_points( env, points, count, p );
	putProxy( env, b2MakeOffsetProxy( p, n, radius, VEC2( posX, posY ), ROT( rotCos, rotSin ) ), resultPoints, resultInfo );
}
