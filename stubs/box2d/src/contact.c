/*
 * Plain stand-in for Box2D v3.1 (see include/box2d/box2d.h): the contact hooks that b2World_Step
 * and the destroyers call. Empty for now: no contacts are found, solved or reported yet.
 */
#include "core.h"

void b2Contacts_Solve( b2WorldRec* world, float timeStep )
{
	( (void)world );
	( (void)timeStep );
}

void b2Contacts_Update( b2WorldRec* world, float timeStep )
{
	( (void)world );
	( (void)timeStep );
}

void b2Contacts_RemoveShape( b2WorldRec* world, int shapeSlot )
{
	( (void)world );
	( (void)shapeSlot );
}
