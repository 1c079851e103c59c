/*
 * Plain stand-in for Box2D v3.1 (see include/box2d/box2d.h): the character mover's plane solver and
 * vector clipping, own code.
 */
#include "math_util.h"

/*
 * Relaxation over the planes: each asks dot(normal, delta) >= offset and pushes delta along its
 * normal to get there, its total push kept within [0, pushLimit] (a plane may take back its push).
 * Each plane's push is written back to it.
 */
b2PlaneSolverResult b2SolvePlanes( b2Vec2 targetDelta, b2CollisionPlane* planes, int count )
{
	b2Vec2 delta = targetDelta;
	for ( int i = 0; i < count; ++i )
		planes[i].push = 0.0f;
	int iteration = 0;
	while ( iteration < 20 )
	{
		++iteration;
		float change = 0.0f;
		for ( int i = 0; i < count; ++i )
		{
			b2CollisionPlane* p = planes + i;
			float separation = vDot( p->plane.normal, delta ) - p->plane.offset;
			float push = clampf( p->push - separation, 0.0f, p->pushLimit );
			delta = vMulAdd( delta, push - p->push, p->plane.normal );
			change = fmaxf( change, fabsf( push - p->push ) );
			p->push = push;
		}
		if ( change <= 0.01f * B2S_LINEAR_SLOP )
			break;
	}
	return (b2PlaneSolverResult){ delta, iteration };
}

/* Removes the part of the vector that runs into each plane marked clipVelocity. */
b2Vec2 b2ClipVector( b2Vec2 vector, const b2CollisionPlane* planes, int count )
{
	for ( int i = 0; i < count; ++i )
	{
		if ( planes[i].clipVelocity )
			vector = vMulAdd( vector, -fminf( 0.0f, vDot( vector, planes[i].plane.normal ) ), planes[i].plane.normal );
	}
	return vector;
}
