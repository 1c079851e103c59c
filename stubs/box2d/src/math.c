/*
 * Plain stand-in for Box2D v3.1 (see include/box2d/box2d.h): the library-wide settings and the
 * rotation helpers.
 */
#include "box2d/box2d.h"

#include <math.h>

static float s_lengthUnitsPerMeter = 1.0f;

b2Version b2GetVersion( void )
{
	return (b2Version){ 3, 1, 0 };
}

void b2SetLengthUnitsPerMeter( float lengthUnits )
{
	s_lengthUnitsPerMeter = lengthUnits;
}

float b2GetLengthUnitsPerMeter( void )
{
	return s_lengthUnitsPerMeter;
}

float b2Rot_GetAngle( b2Rot q )
{
	return atan2f( q.s, q.c );
}

/* The rotation q with q * v1 = v2: cosine from the dot product, sine from the cross product. */
b2Rot b2ComputeRotationBetweenUnitVectors( b2Vec2 v1, b2Vec2 v2 )
{
	b2Rot q = { v1.x * v2.x + v1.y * v2.y, v1.x * v2.y - v1.y * v2.x };
	float length = sqrtf( q.c * q.c + q.s * q.s );
	if ( length > 0.0f )
	{
		q.c /= length;
		q.s /= length;
	}
	return q;
}
