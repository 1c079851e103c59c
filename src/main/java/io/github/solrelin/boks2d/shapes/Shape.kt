/*
 * Exposes one native physics shape to Kotlin through the handle it wraps, turning each property
 * read, property write and method call into a call to a private native function in the companion
 * object. Nothing is cached on the Kotlin side, so every read asks native code again and reflects
 * the shape's current state. Reads that return a compound value allocate a primitive array, let
 * native code fill it, then unpack it by fixed positions into Kotlin value types. Setters do the
 * reverse, passing the fields as separate arguments. Contact and sensor queries take two steps:
 * first ask for a capacity, then size buffers to it and decode only the count native code reports
 * as written.
 */
package io.github.solrelin.boks2d.shapes

import io.github.solrelin.boks2d.flattenPoints
import io.github.solrelin.boks2d.parseContactData
import io.github.solrelin.boks2d.collision.AABB
import io.github.solrelin.boks2d.collision.CastOutput
import io.github.solrelin.boks2d.collision.ContactData
import io.github.solrelin.boks2d.core.Body
import io.github.solrelin.boks2d.core.MassData
import io.github.solrelin.boks2d.core.World
import io.github.solrelin.boks2d.math.Vec2

/** Wraps a native shape handle. */
class Shape internal constructor(internal val handle: Long) {

    val isValid: Boolean get() = nativeIsValid(handle)
    /**
     * Native ordinals 0 to 4 map in order to the five ShapeType values. Any other number throws
     * IllegalStateException via error rather than returning a default.
     */
    val type: ShapeType get() = when (val ordinal = nativeGetType(handle)) {
        0 -> ShapeType.Circle
        1 -> ShapeType.Capsule
        2 -> ShapeType.Segment
        3 -> ShapeType.Polygon
        4 -> ShapeType.ChainSegment
        else -> error("Unknown shape type: $ordinal")
    }
    /**
     * Each read builds a new Body wrapper around the returned handle, so two reads give distinct
     * objects for the same body.
     */
    val body: Body get() = Body(nativeGetBody(handle))
    val isSensor: Boolean get() = nativeIsSensor(handle)

    /**
     * Assigning the property goes through setDensity with its default, so a property write always
     * passes updateBodyMass = true.
     */
    var density: Float
        get() = nativeGetDensity(handle)
        set(value) { setDensity(value) }

    /**
     * Use this form to pass updateBodyMass = false. The flag is forwarded unchanged to native code
     * with the density.
     */
    fun setDensity(density: Float, updateBodyMass: Boolean = true) =
        nativeSetDensity(handle, density, updateBodyMass)

    var friction: Float
        get() = nativeGetFriction(handle)
        set(value) = nativeSetFriction(handle, value)

    var restitution: Float
        get() = nativeGetRestitution(handle)
        set(value) = nativeSetRestitution(handle, value)

    var filter: Filter
        get() {
            // Slot 0 holds category bits, slot 1 mask bits and slot 2 the group index. The
            // Long-to-ULong conversion keeps the bits, so -1L becomes 18446744073709551615. The
            // group index is narrowed with toInt. The setter converts the ULongs back with toLong,
            // which again keeps the bits.
            val out = LongArray(3)
            nativeGetFilter(handle, out)
            return Filter(out[0].toULong(), out[1].toULong(), out[2].toInt())
        }
        set(value) = nativeSetFilter(
            handle, value.categoryBits.toLong(), value.maskBits.toLong(), value.groupIndex
        )

    fun testPoint(point: Vec2): Boolean =
        nativeTestPoint(handle, point.x, point.y)

    val aabb: AABB
        get() {
            // The first two floats become the first Vec2 passed to AABB and the last two the
            // second, in that order.
            val out = FloatArray(4)
            nativeGetAABB(handle, out)
            return AABB(Vec2(out[0], out[1]), Vec2(out[2], out[3]))
        }

    fun destroy(updateBodyMass: Boolean = true) =
        nativeDestroyShape(handle, updateBodyMass)

    /**
     * Each enable* method below writes one flag, and the are*Enabled property that follows it
     * reads the same flag back.
     */
    fun enableSensorEvents(enabled: Boolean) =
        nativeEnableSensorEvents(handle, enabled)

    val areSensorEventsEnabled: Boolean
        get() = nativeAreSensorEventsEnabled(handle)

    fun enableContactEvents(enabled: Boolean) =
        nativeEnableContactEvents(handle, enabled)

    val areContactEventsEnabled: Boolean
        get() = nativeAreContactEventsEnabled(handle)

    fun enableHitEvents(enabled: Boolean) =
        nativeEnableHitEvents(handle, enabled)

    val areHitEventsEnabled: Boolean
        get() = nativeAreHitEventsEnabled(handle)

    fun enablePreSolveEvents(enabled: Boolean) =
        nativeEnablePreSolveEvents(handle, enabled)

    val arePreSolveEventsEnabled: Boolean
        get() = nativeArePreSolveEventsEnabled(handle)

    var circle: Circle
        get() {
            // Layout is center x, center y, radius.
            val out = FloatArray(3)
            nativeGetCircle(handle, out)
            return Circle(Vec2(out[0], out[1]), out[2])
        }
        set(value) = nativeSetCircle(handle, value.center.x, value.center.y, value.radius)

    var capsule: Capsule
        get() {
            // Layout is center1 x and y, center2 x and y, then radius. This matches the argument
            // order of the setter.
            val out = FloatArray(5)
            nativeGetCapsule(handle, out)
            return Capsule(Vec2(out[0], out[1]), Vec2(out[2], out[3]), out[4])
        }
        set(value) = nativeSetCapsule(
            handle, value.center1.x, value.center1.y, value.center2.x, value.center2.y, value.radius
        )

    var polygon: Polygon
        get() {
            // The 16-float buffer holds up to 8 vertices as x,y pairs. outInfo carries radius in
            // slot 0 and vertex count, stored as a float, in slot 1. With count 4, the map reads
            // outPoints[0] through outPoints[7] and ignores the rest.
            val outPoints = FloatArray(16)
            val outInfo = FloatArray(2)
            nativeGetPolygon(handle, outPoints, outInfo)
            val count = outInfo[1].toInt()
            val radius = outInfo[0]
            val vertices = (0 until count).map { i ->
                Vec2(outPoints[i * 2], outPoints[i * 2 + 1])
            }
            return Polygon(vertices, radius)
        }
        set(value) {
            // Vertices are flattened by flattenPoints, and the count passed is the list size
            // rather than the flattened array length.
            val points = flattenPoints(value.vertices)
            nativeSetPolygon(handle, points, value.vertices.size, value.radius)
        }

    var segment: Segment
        get() {
            // Layout is point1 x and y, then point2 x and y.
            val out = FloatArray(4)
            nativeGetSegment(handle, out)
            return Segment(Vec2(out[0], out[1]), Vec2(out[2], out[3]))
        }
        set(value) = nativeSetSegment(
            handle, value.point1.x, value.point1.y, value.point2.x, value.point2.y
        )

    fun rayCast(origin: Vec2, translation: Vec2): CastOutput {
        // outPoint holds two Vec2 values as x,y pairs in slots 0 to 3 and one float in slot 4.
        // outIdx slot 0 is passed through as an Int. Slot 1 becomes a Boolean by testing for
        // nonzero, so 0 gives false and 1 or any other value gives true.
        val outPoint = FloatArray(5)
        val outIdx = IntArray(2)
        nativeRayCast(
            handle, origin.x, origin.y, translation.x, translation.y,
            outPoint, outIdx
        )
        return CastOutput(
            Vec2(outPoint[0], outPoint[1]),
            Vec2(outPoint[2], outPoint[3]),
            outPoint[4],
            outIdx[0],
            outIdx[1] != 0,
        )
    }

    fun getClosestPoint(target: Vec2): Vec2 {
        val out = FloatArray(2)
        nativeGetClosestPoint(handle, target.x, target.y, out)
        return Vec2(out[0], out[1])
    }

    /** Returns the contact capacity reported for this shape. */
    val contactCount: Int
        get() = nativeGetContactCapacity(handle)

    val contactData: List<ContactData>
        get() {
            // Buffers are sized from the capacity: 2 longs and 9 floats per contact. A capacity of
            // 3 allocates 6 longs and 27 floats. A capacity of 0, or a written count of 0, returns
            // an empty list without calling parseContactData. Otherwise only the first count
            // entries are decoded.
            val capacity = contactCount
            if (capacity == 0) return emptyList()
            val outShapeIds = LongArray(capacity * 2)
            val outData = FloatArray(capacity * 9)
            val count = nativeGetShapeContactData(handle, capacity, outShapeIds, outData)
            if (count == 0) return emptyList()
            return parseContactData(count, outShapeIds, outData)
        }

    /** Gets the sensor overlap capacity for this sensor shape. */
    val sensorCount: Int
        get() = nativeGetSensorCapacity(handle)

    val sensorOverlaps: List<Shape>
        get() {
            // One long per overlap is allocated. If native code writes 2 entries into a capacity
            // of 5, only the first 2 are wrapped as Shape objects. Each wrapper is newly created.
            val capacity = sensorCount
            if (capacity == 0) return emptyList()
            val outBuffer = LongArray(capacity)
            val count = nativeGetSensorOverlaps(handle, capacity, outBuffer)
            if (count == 0) return emptyList()
            return (0 until count).map { Shape(outBuffer[it]) }
        }

    /**
     * Unlike the body and chain handles, the world handle arrives as an Int and is resolved
     * through World.fromHandle.
     */
    val world: World get() = World.fromHandle(nativeGetWorld(handle))

    var userData: Long
        get() = nativeGetUserData(handle)
        set(value) = nativeSetUserData(handle, value)

    var material: Int
        get() = nativeGetMaterial(handle)
        set(value) = nativeSetMaterial(handle, value)

    var surfaceMaterial: SurfaceMaterial
        get() {
            // The six floats are friction, restitution, rolling resistance, tangent speed, user
            // material id and custom color. The id is stored as a float value and truncated with
            // toInt. The color is carried as the raw bit pattern of a float, not as a numeric
            // value. For example, a UInt of 255 travels as the float whose bits are 0x000000FF and
            // comes back as 255.
            val out = FloatArray(6)
            nativeGetSurfaceMaterial(handle, out)
            return SurfaceMaterial(
                friction = out[0],
                restitution = out[1],
                rollingResistance = out[2],
                tangentSpeed = out[3],
                userMaterialId = out[4].toInt(),
                customColor = out[5].toRawBits().toUInt(),
            )
        }
        set(value) {
            // Float.fromBits reverses the getter's toRawBits, so the 32 color bits pass through
            // the float argument unchanged.
            nativeSetSurfaceMaterial(
                handle,
                value.friction, value.restitution, value.rollingResistance,
                value.tangentSpeed, value.userMaterialId, Float.fromBits(value.customColor.toInt())
            )
        }

    val chainSegment: ChainSegment
        get() {
            // Layout is ghost1 x and y, segment point1 and point2 as x,y pairs, ghost2 x and y,
            // then the chain id as a float truncated with toInt.
            val out = FloatArray(9)
            nativeGetChainSegment(handle, out)
            return ChainSegment(
                ghost1 = Vec2(out[0], out[1]),
                segment = Segment(Vec2(out[2], out[3]), Vec2(out[4], out[5])),
                ghost2 = Vec2(out[6], out[7]),
                chainId = out[8].toInt(),
            )
        }

    val parentChain: Chain?
        get() {
            // A zero handle is the only case mapped to null. Any other value is wrapped in a new
            // Chain.
            val chainHandle = nativeGetParentChain(handle)
            return if (chainHandle == 0L) null else Chain(chainHandle)
        }

    val massData: MassData
        get() {
            // Layout is mass, center x, center y, rotational inertia.
            val out = FloatArray(4)
            nativeGetMassData(handle, out)
            return MassData(mass = out[0], center = Vec2(out[1], out[2]), rotationalInertia = out[3])
        }

    companion object {
        @JvmStatic private external fun nativeIsValid(handle: Long): Boolean
        @JvmStatic private external fun nativeGetType(handle: Long): Int
        @JvmStatic private external fun nativeGetBody(handle: Long): Long
        @JvmStatic private external fun nativeIsSensor(handle: Long): Boolean
        @JvmStatic private external fun nativeGetDensity(handle: Long): Float
        @JvmStatic private external fun nativeSetDensity(handle: Long, density: Float, updateBodyMass: Boolean)
        @JvmStatic private external fun nativeGetFriction(handle: Long): Float
        @JvmStatic private external fun nativeSetFriction(handle: Long, friction: Float)
        @JvmStatic private external fun nativeGetRestitution(handle: Long): Float
        @JvmStatic private external fun nativeSetRestitution(handle: Long, restitution: Float)
        @JvmStatic private external fun nativeTestPoint(handle: Long, x: Float, y: Float): Boolean
        /**
         * Fills exactly three longs, in the order the filter getter unpacks them.
         */
        @JvmStatic private external fun nativeGetFilter(handle: Long, out: LongArray)
        @JvmStatic private external fun nativeSetFilter(handle: Long, categoryBits: Long, maskBits: Long, groupIndex: Int)
        @JvmStatic private external fun nativeGetAABB(handle: Long, outAABB: FloatArray)
        @JvmStatic private external fun nativeDestroyShape(handle: Long, updateBodyMass: Boolean)

        @JvmStatic private external fun nativeEnableSensorEvents(handle: Long, enabled: Boolean)
        @JvmStatic private external fun nativeAreSensorEventsEnabled(handle: Long): Boolean
        @JvmStatic private external fun nativeEnableContactEvents(handle: Long, enabled: Boolean)
        @JvmStatic private external fun nativeAreContactEventsEnabled(handle: Long): Boolean
        @JvmStatic private external fun nativeEnableHitEvents(handle: Long, enabled: Boolean)
        @JvmStatic private external fun nativeAreHitEventsEnabled(handle: Long): Boolean
        @JvmStatic private external fun nativeEnablePreSolveEvents(handle: Long, enabled: Boolean)
        @JvmStatic private external fun nativeArePreSolveEventsEnabled(handle: Long): Boolean

        @JvmStatic private external fun nativeGetCircle(handle: Long, outCircle: FloatArray)
        @JvmStatic private external fun nativeGetCapsule(handle: Long, outCapsule: FloatArray)
        @JvmStatic private external fun nativeGetPolygon(handle: Long, outVertices: FloatArray, outInfo: FloatArray)
        @JvmStatic private external fun nativeGetSegment(handle: Long, outSegment: FloatArray)
        @JvmStatic private external fun nativeSetCircle(handle: Long, cx: Float, cy: Float, radius: Float)
        @JvmStatic private external fun nativeSetCapsule(handle: Long, c1x: Float, c1y: Float, c2x: Float, c2y: Float, radius: Float)
        @JvmStatic private external fun nativeSetPolygon(handle: Long, points: FloatArray, count: Int, radius: Float)
        @JvmStatic private external fun nativeSetSegment(handle: Long, p1x: Float, p1y: Float, p2x: Float, p2y: Float)

        @JvmStatic private external fun nativeRayCast(
            handle: Long,
            ox: Float, oy: Float, dx: Float, dy: Float,
            outCast: FloatArray, outIdx: IntArray
        )

        @JvmStatic private external fun nativeGetClosestPoint(handle: Long, tx: Float, ty: Float, outPoint: FloatArray)

        @JvmStatic private external fun nativeGetContactCapacity(handle: Long): Int
        /**
         * Returns the number of contacts written. The contactData getter decodes no more than
         * that.
         */
        @JvmStatic private external fun nativeGetShapeContactData(handle: Long, capacity: Int, outShapeIds: LongArray, outData: FloatArray): Int
        @JvmStatic private external fun nativeGetSensorCapacity(handle: Long): Int
        @JvmStatic private external fun nativeGetSensorOverlaps(handle: Long, capacity: Int, outBuffer: LongArray): Int
        /**
         * Returns an Int, while the other handle getters here return Long.
         */
        @JvmStatic private external fun nativeGetWorld(handle: Long): Int
        @JvmStatic private external fun nativeGetUserData(handle: Long): Long
        @JvmStatic private external fun nativeSetUserData(handle: Long, userData: Long)
        @JvmStatic private external fun nativeGetMaterial(handle: Long): Int
        @JvmStatic private external fun nativeSetMaterial(handle: Long, material: Int)
        @JvmStatic private external fun nativeGetSurfaceMaterial(handle: Long, out: FloatArray)
        /**
         * customColor is a Float that carries the color's bits, produced by Float.fromBits in the
         * surfaceMaterial setter.
         */
        @JvmStatic private external fun nativeSetSurfaceMaterial(handle: Long, friction: Float, restitution: Float, rollingResistance: Float, tangentSpeed: Float, userMaterialId: Int, customColor: Float)
        @JvmStatic private external fun nativeGetChainSegment(handle: Long, out: FloatArray)
        @JvmStatic private external fun nativeGetParentChain(handle: Long): Long
        @JvmStatic private external fun nativeGetMassData(handle: Long, out: FloatArray)
    }
}
