/*
 * Plain stand-in for Box2D v3.1 (see include/box2d/box2d.h): chains, stored as a list of
 * chain-segment shapes with their ghost points, and the materials they share.
 */
#include "core.h"

static const b2SurfaceMaterial b2_defaultChainMaterial = { .friction = 0.6f };

b2ChainDef b2DefaultChainDef( void )
{
	b2ChainDef def = { 0 };
	def.materials = &b2_defaultChainMaterial;
	def.materialCount = 1;
	def.filter = b2DefaultFilter();
	def.enableSensorEvents = true;
	return def;
}

/* An open chain of n points has n - 3 segments (its end points are ghosts); a loop has n. */
b2ChainId b2CreateChain( b2BodyId bodyId, const b2ChainDef* def )
{
	b2WorldRec* world;
	int n = def->count;
	int segments = def->isLoop ? n : n - 3;
	if ( b2BodyFromId( bodyId, &world ) == NULL || n < ( def->isLoop ? 3 : 4 ) )
		return b2_nullChainId;
	int slot = B2_ALLOC_SLOT( world->chains );
	b2ChainRec* c = world->chains + slot;
	c->body = bodyId.index1 - 1;
	c->isLoop = def->isLoop;
	c->filter = def->filter;
	c->userData = def->userData;
	c->enableSensorEvents = def->enableSensorEvents;
	c->materialCount = def->materialCount == segments ? segments : 1;
	c->materials = malloc( (size_t)c->materialCount * sizeof( b2SurfaceMaterial ) );
	for ( int i = 0; i < c->materialCount; ++i )
		c->materials[i] = def->materials != NULL && def->materialCount > 0 ? def->materials[i] : b2DefaultSurfaceMaterial();
	c->shapes = malloc( (size_t)segments * sizeof( int ) );
	c->shapeCount = segments;

	b2ShapeDef shapeDef = b2DefaultShapeDef();
	shapeDef.density = 0.0f;
	shapeDef.filter = def->filter;
	shapeDef.userData = def->userData;
	shapeDef.enableSensorEvents = def->enableSensorEvents;
	shapeDef.enableContactEvents = false;
	const b2Vec2* p = def->points;
	for ( int i = 0; i < segments; ++i )
	{
		int k = def->isLoop ? i + n - 1 : i; /* first ghost */
		b2ChainSegment cs = { p[k % n], { p[( k + 1 ) % n], p[( k + 2 ) % n] }, p[( k + 3 ) % n], slot };
		shapeDef.material = c->materials[c->materialCount == 1 ? 0 : i];
		int shape = b2AddShape( world, c->body, &shapeDef, b2_chainSegmentShape, &cs );
		world->shapes[shape].chain = slot;
		c->shapes[i] = shape;
	}
	b2UpdateBodyMass( world, c->body );
	return b2MakeChainId( world, slot );
}

void b2RemoveChain( b2WorldRec* world, int chainSlot )
{
	b2ChainRec* c = world->chains + chainSlot;
	for ( int i = 0; i < c->shapeCount; ++i )
		b2RemoveShape( world, c->shapes[i] );
	free( c->shapes );
	free( c->materials );
	c->shapes = NULL;
	c->materials = NULL;
	c->head.alive = false;
	c->head.generation++;
}

void b2DestroyChain( b2ChainId chainId )
{
	b2WorldRec* world;
	b2ChainRec* c = b2ChainFromId( chainId, &world );
	if ( c == NULL )
		return;
	int body = c->body;
	b2RemoveChain( world, chainId.index1 - 1 );
	b2UpdateBodyMass( world, body );
}

bool b2Chain_IsValid( b2ChainId id )
{
	return b2ChainFromId( id, NULL ) != NULL;
}

b2WorldId b2Chain_GetWorld( b2ChainId chainId )
{
	b2WorldRec* world;
	return b2ChainFromId( chainId, &world ) == NULL ? b2_nullWorldId : b2MakeWorldId( world );
}

int b2Chain_GetSegmentCount( b2ChainId chainId )
{
	b2ChainRec* c = b2ChainFromId( chainId, NULL );
	return c == NULL ? 0 : c->shapeCount;
}

int b2Chain_GetSegments( b2ChainId chainId, b2ShapeId* segmentArray, int capacity )
{
	b2WorldRec* world;
	b2ChainRec* c = b2ChainFromId( chainId, &world );
	int n = c == NULL ? 0 : ( c->shapeCount < capacity ? c->shapeCount : capacity );
	for ( int i = 0; i < n; ++i )
		segmentArray[i] = b2MakeShapeId( world, c->shapes[i] );
	return n;
}

/* A setter that writes one material field in the chain's materials and in all its segments, and
 * its getter, which reads the chain's first material. */
#define CHAIN_MATERIAL( T, Name, field ) \
	void b2Chain_Set##Name( b2ChainId chainId, T value ) \
	{ \
		b2WorldRec* world; \
		b2ChainRec* c = b2ChainFromId( chainId, &world ); \
		if ( c == NULL ) \
			return; \
		for ( int i = 0; i < c->materialCount; ++i ) \
			c->materials[i].field = value; \
		for ( int i = 0; i < c->shapeCount; ++i ) \
			world->shapes[c->shapes[i]].material.field = value; \
	} \
	T b2Chain_Get##Name( b2ChainId chainId ) \
	{ \
		b2ChainRec* c = b2ChainFromId( chainId, NULL ); \
		return c == NULL ? (T){ 0 } : c->materials[0].field; \
	}

CHAIN_MATERIAL( float, Friction, friction )
CHAIN_MATERIAL( float, Restitution, restitution )
CHAIN_MATERIAL( int, Material, userMaterialId )
