/*
 * Plain stand-in for Box2D v3.1 (see include/box2d/box2d.h): small private vector helpers shared by
 * the stand-in's source files. Not part of the public header.
 */
#ifndef B2S_MATH_UTIL_H
#define B2S_MATH_UTIL_H

#include "box2d/box2d.h"

#include <float.h>
#include <math.h>

/* Tolerance for welding points and dropping collinear ones, as Box2D's default linear slop. */
#define B2S_LINEAR_SLOP 0.005f
#define B2S_PI 3.14159265359f

static inline b2Vec2 vAdd( b2Vec2 a, b2Vec2 b ) { return (b2Vec2){ a.x + b.x, a.y + b.y }; }
static inline b2Vec2 vSub( b2Vec2 a, b2Vec2 b ) { return (b2Vec2){ a.x - b.x, a.y - b.y }; }
static inline b2Vec2 vScale( float s, b2Vec2 v ) { return (b2Vec2){ s * v.x, s * v.y }; }
/* a + s * b */
static inline b2Vec2 vMulAdd( b2Vec2 a, float s, b2Vec2 b ) { return (b2Vec2){ a.x + s * b.x, a.y + s * b.y }; }
static inline float vDot( b2Vec2 a, b2Vec2 b ) { return a.x * b.x + a.y * b.y; }
static inline float vCross( b2Vec2 a, b2Vec2 b ) { return a.x * b.y - a.y * b.x; }
/* cross( v, 1 ): v turned a quarter clockwise, the right-hand normal of an edge along v. */
static inline b2Vec2 vRight( b2Vec2 v ) { return (b2Vec2){ v.y, -v.x }; }
static inline float vLength( b2Vec2 v ) { return sqrtf( v.x * v.x + v.y * v.y ); }
static inline float vDistSq( b2Vec2 a, b2Vec2 b ) { b2Vec2 d = vSub( b, a ); return vDot( d, d ); }
static inline b2Vec2 vNormalize( b2Vec2 v )
{
	float length = vLength( v );
	return length > FLT_EPSILON ? vScale( 1.0f / length, v ) : (b2Vec2){ 0.0f, 0.0f };
}
static inline b2Vec2 vMin( b2Vec2 a, b2Vec2 b ) { return (b2Vec2){ fminf( a.x, b.x ), fminf( a.y, b.y ) }; }
static inline b2Vec2 vMax( b2Vec2 a, b2Vec2 b ) { return (b2Vec2){ fmaxf( a.x, b.x ), fmaxf( a.y, b.y ) }; }
/* Whether two boxes overlap, touching counts. */
static inline bool boxesOverlap( b2AABB a, b2AABB b )
{
	return a.lowerBound.x <= b.upperBound.x && b.lowerBound.x <= a.upperBound.x && a.lowerBound.y <= b.upperBound.y &&
		   b.lowerBound.y <= a.upperBound.y;
}
static inline float clampf( float v, float lo, float hi ) { return v < lo ? lo : ( v > hi ? hi : v ); }

static inline b2Vec2 vRotate( b2Rot q, b2Vec2 v ) { return (b2Vec2){ q.c * v.x - q.s * v.y, q.s * v.x + q.c * v.y }; }
static inline b2Vec2 vInvRotate( b2Rot q, b2Vec2 v ) { return (b2Vec2){ q.c * v.x + q.s * v.y, -q.s * v.x + q.c * v.y }; }
static inline b2Vec2 xfPoint( b2Transform t, b2Vec2 p ) { return vAdd( t.p, vRotate( t.q, p ) ); }
static inline b2Vec2 xfInvPoint( b2Transform t, b2Vec2 p ) { return vInvRotate( t.q, vSub( p, t.p ) ); }

/* The closest point to p on segment a-b. */
static inline b2Vec2 vClosestOnSegment( b2Vec2 p, b2Vec2 a, b2Vec2 b )
{
	b2Vec2 e = vSub( b, a );
	float ee = vDot( e, e );
	float t = ee > 0.0f ? clampf( vDot( vSub( p, a ), e ) / ee, 0.0f, 1.0f ) : 0.0f;
	return vMulAdd( a, t, e );
}

#endif
