/*
 * What the JNI glue files share: the exported-name prefix, handle conversion, copying vectors and
 * point lists between Java arrays and Box2D types, and calling Kotlin lambdas (FunctionN.invoke).
 * Every native forwards one Box2D v3.1 C call of the same name.
 */
#ifndef BOKS2D_GLUE_H
#define BOKS2D_GLUE_H

#include <jni.h>
#include <stdarg.h>
#include <string.h>
#include "box2d/box2d.h"

#define B2J_PACKAGE( cls, name ) Java_io_github_solrelin_boks2d_##cls##_##name

#define WORLD( h ) b2LoadWorldId( (uint32_t)( h ) )
#define BODY( h ) b2LoadBodyId( (uint64_t)( h ) )
#define SHAPE( h ) b2LoadShapeId( (uint64_t)( h ) )
#define CHAIN( h ) b2LoadChainId( (uint64_t)( h ) )
#define JOINT( h ) b2LoadJointId( (uint64_t)( h ) )

#define VEC2( x, y ) ( (b2Vec2){ ( x ), ( y ) } )
#define ROT( c, s ) ( (b2Rot){ ( c ), ( s ) } )
#define XF( px, py, c, s ) ( (b2Transform){ VEC2( px, py ), ROT( c, s ) } )

/* Writes n floats into a Java float array from index 0. */
static inline void b2j_floats( JNIEnv* env, jfloatArray out, const float* values, int n )
{
	( *env )->SetFloatArrayRegion( env, out, 0, n, values );
}

static inline void b2j_vec2( JNIEnv* env, jfloatArray out, b2Vec2 v )
{
	float f[2] = { v.x, v.y };
	b2j_floats( env, out, f, 2 );
}

/* Reads up to B2_MAX_POLYGON_VERTICES points from a flat [x0, y0, x1, y1, ...] array; returns the count read. */
static inline int b2j_points( JNIEnv* env, jfloatArray flat, int count, b2Vec2* out )
{
	if ( count > B2_MAX_POLYGON_VERTICES )
		count = B2_MAX_POLYGON_VERTICES;
	if ( count > 0 )
		( *env )->GetFloatArrayRegion( env, flat, 0, 2 * count, (float*)out );
	return count;
}

/* A polygon from its vertices as given (convex, counter-clockwise) and radius; b2MakePolygon adds normals and centroid. */
static inline b2Polygon b2j_polygon( JNIEnv* env, jfloatArray flat, int count, float radius )
{
	b2Hull hull = { 0 };
	hull.count = b2j_points( env, flat, count, hull.points );
	return b2MakePolygon( &hull, radius );
}

/* A polygon from the convex hull of up to B2_MAX_POLYGON_VERTICES points and a radius; false when the hull is empty. */
static inline bool b2j_hullPolygon( JNIEnv* env, jfloatArray flat, int count, float radius, b2Polygon* out )
{
	b2Vec2 points[B2_MAX_POLYGON_VERTICES];
	b2Hull hull = b2ComputeHull( points, b2j_points( env, flat, count, points ) );
	if ( hull.count == 0 )
		return false;
	*out = b2MakePolygon( &hull, radius );
	return true;
}

/* A shape proxy from up to B2_MAX_POLYGON_VERTICES points of a flat array and a radius. */
static inline b2ShapeProxy b2j_proxy( JNIEnv* env, jfloatArray flat, int count, float radius )
{
	b2Vec2 points[B2_MAX_POLYGON_VERTICES];
	count = b2j_points( env, flat, count, points );
	return b2MakeProxy( points, count, radius );
}

/* Writes a cast output as [normal x, normal y, point x, point y, fraction, iterations, hit]. */
static inline void b2j_castOutput( JNIEnv* env, jfloatArray out, b2CastOutput o )
{
	float f[7] = { o.normal.x, o.normal.y, o.point.x, o.point.y, o.fraction, (float)o.iterations, o.hit ? 1.0f : 0.0f };
	b2j_floats( env, out, f, 7 );
}

/* Writes a box as [lower x, lower y, upper x, upper y]. */
static inline void b2j_aabb( JNIEnv* env, jfloatArray out, b2AABB box )
{
	float f[4] = { box.lowerBound.x, box.lowerBound.y, box.upperBound.x, box.upperBound.y };
	b2j_floats( env, out, f, 4 );
}

/* Writes mass data as [mass, center x, center y, rotational inertia]. */
static inline void b2j_massData( JNIEnv* env, jfloatArray out, b2MassData m )
{
	float f[4] = { m.mass, m.center.x, m.center.y, m.rotationalInertia };
	b2j_floats( env, out, f, 4 );
}

/* ---- Kotlin objects handed to lambdas ---- */

static inline jobject b2j_new( JNIEnv* env, const char* cls, const char* sig, ... )
{
	jclass c = ( *env )->FindClass( env, cls );
	jmethodID init = ( *env )->GetMethodID( env, c, "<init>", sig );
	va_list args;
	va_start( args, sig );
	jobject o = ( *env )->NewObjectV( env, c, init, args );
	va_end( args );
	( *env )->DeleteLocalRef( env, c );
	return o;
}

static inline jobject b2j_shapeObject( JNIEnv* env, b2ShapeId id )
{
	return b2j_new( env, "io/github/solrelin/boks2d/shapes/Shape", "(J)V", (jlong)b2StoreShapeId( id ) );
}

static inline jobject b2j_vec2Object( JNIEnv* env, b2Vec2 v )
{
	return b2j_new( env, "io/github/solrelin/boks2d/math/Vec2", "(FF)V", (double)v.x, (double)v.y );
}

static inline jobject b2j_boxFloat( JNIEnv* env, float v )
{
	return b2j_new( env, "java/lang/Float", "(F)V", (double)v );
}

static inline jobject b2j_boxInt( JNIEnv* env, int v )
{
	return b2j_new( env, "java/lang/Integer", "(I)V", v );
}

/* Calls fn.invoke(args...) of a kotlin.jvm.functions.FunctionN with n boxed arguments; deletes the arguments. */
static inline jobject b2j_invoke( JNIEnv* env, jobject fn, int n, jobject* args )
{
	char sig[8 + 18 * 8 + 20] = "(";
	for ( int i = 0; i < n; ++i )
		strcat( sig, "Ljava/lang/Object;" );
	strcat( sig, ")Ljava/lang/Object;" );
	jclass c = ( *env )->GetObjectClass( env, fn );
	jmethodID invoke = ( *env )->GetMethodID( env, c, "invoke", sig );
	jvalue values[8];
	for ( int i = 0; i < n; ++i )
		values[i].l = args[i];
	jobject result = ( *env )->CallObjectMethodA( env, fn, invoke, values );
	for ( int i = 0; i < n; ++i )
		( *env )->DeleteLocalRef( env, args[i] );
	( *env )->DeleteLocalRef( env, c );
	return result;
}

/* Unboxes a java.lang.Boolean result; false when the call threw. */
static inline bool b2j_unboxBoolean( JNIEnv* env, jobject o )
{
	if ( o == NULL || ( *env )->ExceptionCheck( env ) )
		return false;
	jclass c = ( *env )->GetObjectClass( env, o );
	jboolean v = ( *env )->CallBooleanMethod( env, o, ( *env )->GetMethodID( env, c, "booleanValue", "()Z" ) );
	( *env )->DeleteLocalRef( env, c );
	( *env )->DeleteLocalRef( env, o );
	return v;
}

/* Unboxes a java.lang.Float (any Number) result; 0 when the call threw. */
static inline float b2j_unboxFloat( JNIEnv* env, jobject o )
{
	if ( o == NULL || ( *env )->ExceptionCheck( env ) )
		return 0.0f;
	jclass c = ( *env )->GetObjectClass( env, o );
	jfloat v = ( *env )->CallFloatMethod( env, o, ( *env )->GetMethodID( env, c, "floatValue", "()F" ) );
	( *env )->DeleteLocalRef( env, c );
	( *env )->DeleteLocalRef( env, o );
	return v;
}

/* ---- shared by several classes ---- */

#include <stdint.h>

#define USERDATA( v ) ( (void*)(intptr_t)( v ) )
#define USERDATA_LONG( p ) ( (jlong)(intptr_t)( p ) )

/* BodyType in its Kotlin order: Static, Kinematic, Dynamic. */
static inline b2BodyType b2j_bodyType( jint ordinal )
{
	return ordinal == 2 ? b2_dynamicBody : ordinal == 1 ? b2_kinematicBody : b2_staticBody;
}

static inline jint b2j_bodyTypeOrdinal( b2BodyType type )
{
	return type == b2_dynamicBody ? 2 : type == b2_kinematicBody ? 1 : 0;
}

/* Writes contacts as 2 shape handles and 9 floats each:
 * [nx, ny, p1x, p1y, impulse1, p2x, p2y, impulse2, pointCount]. */
static inline void b2j_contactData( JNIEnv* env, const b2ContactData* data, int count, jlongArray ids, jfloatArray floats )
{
	for ( int i = 0; i < count; ++i )
	{
		const b2Manifold* m = &data[i].manifold;
		jlong h[2] = { (jlong)b2StoreShapeId( data[i].shapeIdA ), (jlong)b2StoreShapeId( data[i].shapeIdB ) };
		float f[9] = { m->normal.x, m->normal.y, m->points[0].point.x, m->points[0].point.y, m->points[0].normalImpulse,
					   m->points[1].point.x, m->points[1].point.y, m->points[1].normalImpulse, (float)m->pointCount };
		( *env )->SetLongArrayRegion( env, ids, 2 * i, 2, h );
		( *env )->SetFloatArrayRegion( env, floats, 9 * i, 9, f );
	}
}

#endif
