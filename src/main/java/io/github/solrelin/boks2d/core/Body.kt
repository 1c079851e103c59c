/*
 * Wraps a native Box2D body, known only by the Long handle it is built with, in Kotlin properties
 * and methods. Each getter or setter passes the handle to a private external function on the
 * companion object. No physics state is cached on the Kotlin side, so every read reflects the
 * native body at that moment. Vector and compound results come back through new primitive
 * out-arrays that the native call fills and the Kotlin code repackages as Vec2, Rot, MassData or
 * AABB. Shapes, joints and chains are returned as thin wrappers around native handles, and the
 * creation methods flatten definition objects into long lists of primitive arguments.
 */
package io.github.solrelin.boks2d.core

import io.github.solrelin.boks2d.flattenPoints
import io.github.solrelin.boks2d.parseContactData
import io.github.solrelin.boks2d.collision.AABB
import io.github.solrelin.boks2d.collision.ContactData
import io.github.solrelin.boks2d.joints.Joint
import io.github.solrelin.boks2d.math.Rot
import io.github.solrelin.boks2d.math.Transform
import io.github.solrelin.boks2d.math.Vec2
import io.github.solrelin.boks2d.shapes.Capsule
import io.github.solrelin.boks2d.shapes.Chain
import io.github.solrelin.boks2d.shapes.ChainDef
import io.github.solrelin.boks2d.shapes.Circle
import io.github.solrelin.boks2d.shapes.Polygon
import io.github.solrelin.boks2d.shapes.Segment
import io.github.solrelin.boks2d.shapes.Shape
import io.github.solrelin.boks2d.shapes.ShapeDef

/**
 * A rigid body that can be simulated in a physics world.
 *
 * Bodies are managed by the native Box2D world.
 *
 * @property type the body type (static, kinematic, or dynamic), can be set to change the body type
 * @property isValid whether the body is valid
 * @property position the world position of the body's origin
 * @property rotation the world rotation of the body
 * @property transform the world transform (position and rotation)
 * @property angle the world rotation angle in radians
 * @property linearVelocity the linear velocity in world coordinates (m/s)
 * @property angularVelocity the angular velocity in radians per second
 * @property mass the total mass in kilograms
 * @property inertia the rotational inertia about the center of mass
 * @property worldCenter the world position of the center of mass
 * @property localCenterOfMass the local position of the center of mass
 * @property isAwake whether the body is awake.
 * @property isEnabled whether the body is enabled
 * @property gravityScale the gravity scaling factor
 * @property linearDamping the linear damping coefficient
 * @property angularDamping the angular damping coefficient
 * @property isSleepEnabled whether sleeping is enabled for this body
 * @property sleepThreshold the sleep velocity threshold in meters per second
 * @property isFixedRotation whether rotation is fixed
 * @property isBullet whether this body uses continuous collision detection
 * @property massData the mass data (mass, center, and rotational inertia)
 * @property shapeCount the number of shapes attached to this body
 * @property jointCount the number of joints attached to this body
 * @property contactCount the number of contacts for this body
 * @property aabb the bounding box containing all shapes in world coordinates
 * @property name the optional body name for debugging
 * @property userData optional application-defined user data
 * @property world the world that owns this body
 */
public class Body(internal val handle: Long) {
    /**
     * The type crosses the native boundary as an enum ordinal. The getter indexes BodyType.entries
     * with the returned integer and the setter sends value.ordinal, so the declaration order of
     * BodyType must match the native numbering. An out-of-range integer makes the getter throw
     * IndexOutOfBoundsException.
     */
    public var type: BodyType
        get() = BodyType.entries[nativeGetType(handle)]
        set(value) = nativeSetType(handle, value.ordinal)

    /**
     * Reports the native validity check for this handle; no other member consults it before
     * calling native code.
     */
    public val isValid: Boolean
        get() = nativeIsValid(handle)

    public val position: Vec2
        get() {
            // Out-parameter pattern used throughout the class: the native call fills a new
            // two-element array with x then y, and a new Vec2 is built from it, so each read
            // allocates and returns a snapshot.
            val result = FloatArray(2)
            nativeGetPosition(handle, result)
            return Vec2(result[0], result[1])
        }

    public val rotation: Rot
        get() {
            val result = FloatArray(2)
            // Filled as cosine then sine, which matches the Rot constructor order and the cos/sin
            // order the transform setter sends.
            nativeGetRotation(handle, result)
            return Rot(result[0], result[1])
        }

    /**
     * The getter makes two separate native calls, one for position and one for rotation, rather
     * than a single transform read. The setter sends position x, y and rotation cos, sin in one
     * call.
     */
    public var transform: Transform
        get() = Transform(position, rotation)
        set(value) = nativeSetTransform(
            handle,
            value.position.x, value.position.y,
            value.rotation.cos, value.rotation.sin,
        )

    /**
     * Read directly from native code as a single float, not derived on the Kotlin side from
     * rotation.
     */
    public val angle: Float
        get() = nativeGetAngle(handle)

    /**
     * The setter splits the vector into x and y for the native call; the getter uses the two-float
     * out-array.
     */
    public var linearVelocity: Vec2
        get() {
            val result = FloatArray(2)
            nativeGetLinearVelocity(handle, result)
            return Vec2(result[0], result[1])
        }
        set(value) = nativeSetLinearVelocity(handle, value.x, value.y)

    public var angularVelocity: Float
        get() = nativeGetAngularVelocity(handle)
        set(value) = nativeSetAngularVelocity(handle, value)

    /**
     * Passes the force and the application point component by component. Wake defaults to true, so
     * a call that leaves it out passes true to the native side; applyForceToCenter, both impulse
     * methods and applyTorque use the same default.
     */
    public fun applyForce(force: Vec2, point: Vec2, wake: Boolean = true): Unit = nativeApplyForce(
        handle,
        force.x, force.y,
        point.x, point.y,
        wake,
    )

    public fun applyForceToCenter(force: Vec2, wake: Boolean = true): Unit = nativeApplyForceToCenter(
        handle,
        force.x, force.y,
        wake,
    )

    /**
     * Same argument layout as applyForce, with impulse components in place of force components.
     */
    public fun applyLinearImpulse(impulse: Vec2, point: Vec2, wake: Boolean = true): Unit = nativeApplyLinearImpulse(
        handle,
        impulse.x, impulse.y,
        point.x, point.y,
        wake,
    )

    public fun applyLinearImpulseToCenter(impulse: Vec2, wake: Boolean = true): Unit = nativeApplyLinearImpulseToCenter(
        handle,
        impulse.x, impulse.y,
        wake,
    )

    public fun applyTorque(torque: Float, wake: Boolean = true): Unit = nativeApplyTorque(handle, torque, wake)

    public fun applyAngularImpulse(impulse: Float, wake: Boolean = true): Unit =
        nativeApplyAngularImpulse(handle, impulse, wake)

    /**
     * Read-only here; mass can only be changed through the massData setter or applyMassFromShapes.
     */
    public val mass: Float
        get() = nativeGetMass(handle)

    public val inertia: Float
        get() = nativeGetInertia(handle)

    /**
     * worldCenter and localCenterOfMass both use the two-float out-array and differ only in which
     * native getter fills it.
     */
    public val worldCenter: Vec2
        get() {
            val result = FloatArray(2)
            nativeGetWorldCenter(handle, result)
            return Vec2(result[0], result[1])
        }

    public val localCenterOfMass: Vec2
        get() {
            val result = FloatArray(2)
            nativeGetLocalCenterOfMass(handle, result)
            return Vec2(result[0], result[1])
        }

    /**
     * Each of these paired properties reads through one native function and writes through
     * another, with no Kotlin-side check of the new value.
     */
    public var isAwake: Boolean
        get() = nativeIsAwake(handle)
        set(value) = nativeSetAwake(handle, value)

    public var isEnabled: Boolean
        get() = nativeIsEnabled(handle)
        set(value) = nativeSetEnabled(handle, value)

    public var gravityScale: Float
        get() = nativeGetGravityScale(handle)
        set(value) = nativeSetGravityScale(handle, value)

    public var linearDamping: Float
        get() = nativeGetLinearDamping(handle)
        set(value) = nativeSetLinearDamping(handle, value)

    public var angularDamping: Float
        get() = nativeGetAngularDamping(handle)
        set(value) = nativeSetAngularDamping(handle, value)

    /**
     * The setter calls nativeEnableSleep, not a function named after the property.
     */
    public var isSleepEnabled: Boolean
        get() = nativeIsSleepEnabled(handle)
        set(value) = nativeEnableSleep(handle, value)

    public var sleepThreshold: Float
        get() = nativeGetSleepThreshold(handle)
        set(value) = nativeSetSleepThreshold(handle, value)

    public var isFixedRotation: Boolean
        get() = nativeIsFixedRotation(handle)
        set(value) = nativeSetFixedRotation(handle, value)

    public var isBullet: Boolean
        get() = nativeIsBullet(handle)
        set(value) = nativeSetBullet(handle, value)

    /**
     * getLocalPoint, getWorldPoint, getLocalVector and getWorldVector share one pattern: pass the
     * input components plus a two-float result array, then wrap the filled array in a new Vec2.
     * The point and vector variants are separate native calls.
     */
    public fun getLocalPoint(worldPoint: Vec2): Vec2 {
        val result = FloatArray(2)
        nativeGetLocalPoint(handle, worldPoint.x, worldPoint.y, result)
        return Vec2(result[0], result[1])
    }

    public fun getWorldPoint(localPoint: Vec2): Vec2 {
        val result = FloatArray(2)
        nativeGetWorldPoint(handle, localPoint.x, localPoint.y, result)
        return Vec2(result[0], result[1])
    }

    public fun getLocalVector(worldVector: Vec2): Vec2 {
        val result = FloatArray(2)
        nativeGetLocalVector(handle, worldVector.x, worldVector.y, result)
        return Vec2(result[0], result[1])
    }

    public fun getWorldVector(localVector: Vec2): Vec2 {
        val result = FloatArray(2)
        nativeGetWorldVector(handle, localVector.x, localVector.y, result)
        return Vec2(result[0], result[1])
    }

    /**
     * Both event toggles go straight to the native body; this class keeps no copy of the flag.
     */
    public fun enableContactEvents(enabled: Boolean): Unit = nativeEnableContactEvents(handle, enabled)

    public fun enableHitEvents(enabled: Boolean): Unit = nativeEnableHitEvents(handle, enabled)

    /**
     * Sends the target position, the rotation as cos and sin, and the step length in one call. The
     * components follow the same order as the transform setter.
     */
    public fun setTargetTransform(target: Transform, timeStep: Float): Unit = nativeSetTargetTransform(
        handle,
        target.position.x, target.position.y,
        target.rotation.cos, target.rotation.sin,
        timeStep,
    )

    /**
     * Here the input point is in body-local coordinates; getWorldPointVelocity takes a world point
     * instead. Both return the velocity through a two-float out-array.
     */
    public fun getLocalPointVelocity(localPoint: Vec2): Vec2 {
        val result = FloatArray(2)
        nativeGetLocalPointVelocity(handle, localPoint.x, localPoint.y, result)
        return Vec2(result[0], result[1])
    }

    public fun getWorldPointVelocity(worldPoint: Vec2): Vec2 {
        val result = FloatArray(2)
        nativeGetWorldPointVelocity(handle, worldPoint.x, worldPoint.y, result)
        return Vec2(result[0], result[1])
    }

    /**
     * Packed as four floats in the order mass, center x, center y, rotational inertia. The getter
     * unpacks that order into MassData and the setter sends the fields in the same order. For
     * example, a filled array [2, 0.5, 0, 1.2] becomes mass 2, center (0.5, 0) and inertia 1.2.
     */
    public var massData: MassData
        get() {
            val result = FloatArray(4)
            nativeGetMassData(handle, result)
            return MassData(result[0], Vec2(result[1], result[2]), result[3])
        }
        set(value) = nativeSetMassData(
            handle,
            value.mass,
            value.center.x, value.center.y,
            value.rotationalInertia,
        )

    public fun applyMassFromShapes(): Unit = nativeApplyMassFromShapes(handle)

    /**
     * Queried from native code on every access; getShapes reads it once per call to size its
     * buffer.
     */
    public val shapeCount: Int
        get() = nativeGetShapeCount(handle)

    public fun getShapes(): List<Shape> {
        // The count is read first and sizes the handle array that the native call fills. A zero
        // count returns an empty list without making the second native call.
        val count = shapeCount
        if (count == 0) return emptyList()
        val handles = LongArray(count)
        nativeGetShapes(handle, handles)
        // Each handle is wrapped in a new Shape, so repeated calls return distinct wrapper objects
        // for the same native shapes.
        return handles.map { Shape(it) }
    }

    public val jointCount: Int
        get() = nativeGetJointCount(handle)

    public fun getJoints(): List<Joint> {
        val count = jointCount
        if (count == 0) return emptyList()
        val handles = LongArray(count)
        nativeGetJoints(handle, handles)
        // Same pattern as getShapes, with a new Joint wrapper for each returned handle.
        return handles.map { Joint(it) }
    }

    /**
     * Backed by the native contact-capacity call; getContactData uses this value to size its
     * buffers.
     */
    public val contactCount: Int
        get() = nativeGetContactCapacity(handle)

    public fun getContactData(): List<ContactData> {
        val capacity = contactCount
        if (capacity == 0) {
            return emptyList()
        }

        // Buffers are sized per contact at two shape handles and nine floats each. For example, a
        // capacity of 3 allocates 6 longs and 27 floats.
        val shapeHandles = LongArray(capacity * 2)
        val floatData = FloatArray(capacity * 9)
        // The native call returns how many contacts it wrote, and that count, not the capacity, is
        // handed to parseContactData. A result of zero yields an empty list without parsing.
        val actualCount = nativeGetContactData(handle, capacity, shapeHandles, floatData)

        if (actualCount == 0) {
            return emptyList()
        }

        return parseContactData(actualCount, shapeHandles, floatData)
    }

    /**
     * Sends the circle geometry, then every ShapeDef field flattened into primitives, in the order
     * the external declaration expects. The returned native handle is wrapped in a new Shape.
     */
    public fun createCircleShape(def: ShapeDef, circle: Circle): Shape {
        val shapeHandle = nativeCreateCircleShape(
            handle,
            circle.center.x, circle.center.y, circle.radius,
            def.density, def.friction, def.restitution, def.rollingResistance, def.tangentSpeed,
            def.isSensor,
            def.filter.categoryBits, def.filter.maskBits, def.filter.groupIndex,
            def.enableSensorEvents, def.enableContactEvents, def.enableHitEvents, def.enablePreSolveEvents,
            def.invokeContactCreation, def.updateBodyMass,
        )
        return Shape(shapeHandle)
    }

    /**
     * The geometry goes first as both centers, then the radius; the ShapeDef tail is identical to
     * the circle call.
     */
    public fun createCapsuleShape(def: ShapeDef, capsule: Capsule): Shape {
        val shapeHandle = nativeCreateCapsuleShape(
            handle,
            capsule.center1.x, capsule.center1.y, capsule.center2.x, capsule.center2.y, capsule.radius,
            def.density, def.friction, def.restitution, def.rollingResistance, def.tangentSpeed,
            def.isSensor,
            def.filter.categoryBits, def.filter.maskBits, def.filter.groupIndex,
            def.enableSensorEvents, def.enableContactEvents, def.enableHitEvents, def.enablePreSolveEvents,
            def.invokeContactCreation, def.updateBodyMass,
        )
        return Shape(shapeHandle)
    }

    public fun createPolygonShape(def: ShapeDef, polygon: Polygon): Shape {
        // The vertices are flattened into a FloatArray, but the vertex count is passed separately
        // from polygon.vertices.size rather than taken from the array length.
        val vertices = flattenPoints(polygon.vertices)
        val shapeHandle = nativeCreatePolygonShape(
            handle,
            vertices, polygon.vertices.size, polygon.radius,
            def.density, def.friction, def.restitution, def.rollingResistance, def.tangentSpeed,
            def.isSensor,
            def.filter.categoryBits, def.filter.maskBits, def.filter.groupIndex,
            def.enableSensorEvents, def.enableContactEvents, def.enableHitEvents, def.enablePreSolveEvents,
            def.invokeContactCreation, def.updateBodyMass,
        )
        return Shape(shapeHandle)
    }

    public fun createSegmentShape(def: ShapeDef, segment: Segment): Shape {
        // The segment call has no radius argument; only the two endpoints come before the shared
        // ShapeDef fields.
        val shapeHandle = nativeCreateSegmentShape(
            handle,
            segment.point1.x, segment.point1.y, segment.point2.x, segment.point2.y,
            def.density, def.friction, def.restitution, def.rollingResistance, def.tangentSpeed,
            def.isSensor,
            def.filter.categoryBits, def.filter.maskBits, def.filter.groupIndex,
            def.enableSensorEvents, def.enableContactEvents, def.enableHitEvents, def.enablePreSolveEvents,
            def.invokeContactCreation, def.updateBodyMass,
        )
        return Shape(shapeHandle)
    }

    public val aabb: AABB
        get() {
            // Filled as four floats: the first pair builds the first Vec2 passed to AABB and the
            // second pair builds the second.
            val result = FloatArray(4)
            nativeGetAABB(handle, result)
            return AABB(Vec2(result[0], result[1]), Vec2(result[2], result[3]))
        }

    /**
     * Nullable in both directions: the native getter can return null, and the setter passes null
     * through as given.
     */
    public var name: String?
        get() = nativeGetName(handle)
        set(value) = nativeSetName(handle, value)

    /**
     * Stored natively as an opaque 64-bit value; this class neither interprets nor keeps it.
     */
    public var userData: Long
        get() = nativeGetUserData(handle)
        set(value) = nativeSetUserData(handle, value)

    /**
     * The native call returns an Int identifier, which World.fromHandle turns into a World. Each
     * access makes that call again.
     */
    public val world: World
        get() = World.fromHandle(nativeGetWorld(handle))

    public fun createChain(def: ChainDef): Chain {
        // Chain points are flattened the same way as polygon vertices, and the point count comes
        // from def.points.size.
        val points = flattenPoints(def.points)
        // Six floats per material; the id and color are stored as raw bits
        val materials = def.materials?.let { materials ->
            FloatArray(materials.size * 6).apply {
                // Material i takes slots i*6 through i*6+5, so with two materials the second
                // starts at index 6 and the array holds 12 floats. Float.fromBits carries the
                // integer bit patterns through the FloatArray unchanged instead of converting them
                // numerically.
                materials.forEachIndexed { i, mat ->
                    this[i * 6] = mat.friction
                    this[i * 6 + 1] = mat.restitution
                    this[i * 6 + 2] = mat.rollingResistance
                    this[i * 6 + 3] = mat.tangentSpeed
                    this[i * 6 + 4] = Float.fromBits(mat.userMaterialId)
                    // customColor goes through toInt() before its bits are stored, so only 32 bits
                    // of it fit into the float slot.
                    this[i * 6 + 5] = Float.fromBits(mat.customColor.toInt())
                }
            }
        }
        // When def.materials is null, a null array and a count of 0 are passed; otherwise the
        // count equals the number of six-float groups.
        val chainHandle = nativeCreateChain(
            handle,
            points, def.points.size, def.isLoop,
            materials, def.materials?.size ?: 0,
            def.filter.categoryBits, def.filter.maskBits, def.filter.groupIndex,
            def.enableSensorEvents,
        )
        // The returned native handle is wrapped as-is in a new Chain.
        return Chain(chainHandle)
    }

    public companion object {
        @JvmStatic
        private external fun nativeGetType(handle: Long): Int

        @JvmStatic
        private external fun nativeSetType(handle: Long, type: Int)

        @JvmStatic
        private external fun nativeIsValid(handle: Long): Boolean

        /**
         * The native getters that write into a caller-supplied FloatArray rely on the caller to
         * size it: two floats here, and four for mass data and the AABB.
         */
        @JvmStatic
        private external fun nativeGetPosition(handle: Long, result: FloatArray)

        @JvmStatic
        private external fun nativeGetRotation(handle: Long, result: FloatArray)

        @JvmStatic
        private external fun nativeGetAngle(handle: Long): Float

        @JvmStatic
        private external fun nativeGetLinearVelocity(handle: Long, result: FloatArray)

        @JvmStatic
        private external fun nativeGetAngularVelocity(handle: Long): Float

        @JvmStatic
        private external fun nativeSetLinearVelocity(handle: Long, x: Float, y: Float)

        @JvmStatic
        private external fun nativeSetAngularVelocity(handle: Long, velocity: Float)

        /**
         * Rotation crosses the boundary as cos and sin rather than as an angle, matching Rot's
         * components.
         */
        @JvmStatic
        private external fun nativeSetTransform(
            handle: Long,
            posX: Float, posY: Float, rotCos: Float, rotSin: Float,
        )

        @JvmStatic
        private external fun nativeApplyForce(
            handle: Long,
            forceX: Float, forceY: Float, pointX: Float, pointY: Float, wake: Boolean,
        )

        @JvmStatic
        private external fun nativeApplyForceToCenter(handle: Long, forceX: Float, forceY: Float, wake: Boolean)

        @JvmStatic
        private external fun nativeApplyTorque(handle: Long, torque: Float, wake: Boolean)

        @JvmStatic
        private external fun nativeApplyLinearImpulse(
            handle: Long,
            impulseX: Float, impulseY: Float,
            pointX: Float, pointY: Float, wake: Boolean,
        )

        @JvmStatic
        private external fun nativeApplyLinearImpulseToCenter(
            handle: Long,
            impulseX: Float, impulseY: Float, wake: Boolean,
        )

        @JvmStatic
        private external fun nativeApplyAngularImpulse(handle: Long, impulse: Float, wake: Boolean)

        @JvmStatic
        private external fun nativeGetMass(handle: Long): Float

        @JvmStatic
        private external fun nativeGetInertia(handle: Long): Float

        @JvmStatic
        private external fun nativeGetWorldCenter(handle: Long, result: FloatArray)

        @JvmStatic
        private external fun nativeGetLocalCenterOfMass(handle: Long, result: FloatArray)

        @JvmStatic
        private external fun nativeIsAwake(handle: Long): Boolean

        @JvmStatic
        private external fun nativeSetAwake(handle: Long, awake: Boolean)

        @JvmStatic
        private external fun nativeIsEnabled(handle: Long): Boolean

        @JvmStatic
        private external fun nativeSetEnabled(handle: Long, enabled: Boolean)

        @JvmStatic
        private external fun nativeGetGravityScale(handle: Long): Float

        @JvmStatic
        private external fun nativeSetGravityScale(handle: Long, scale: Float)

        @JvmStatic
        private external fun nativeGetLinearDamping(handle: Long): Float

        @JvmStatic
        private external fun nativeSetLinearDamping(handle: Long, damping: Float)

        @JvmStatic
        private external fun nativeGetAngularDamping(handle: Long): Float

        @JvmStatic
        private external fun nativeSetAngularDamping(handle: Long, damping: Float)

        @JvmStatic
        private external fun nativeIsSleepEnabled(handle: Long): Boolean

        @JvmStatic
        private external fun nativeEnableSleep(handle: Long, enabled: Boolean)

        @JvmStatic
        private external fun nativeGetSleepThreshold(handle: Long): Float

        @JvmStatic
        private external fun nativeSetSleepThreshold(handle: Long, threshold: Float)

        @JvmStatic
        private external fun nativeIsFixedRotation(handle: Long): Boolean

        @JvmStatic
        private external fun nativeSetFixedRotation(handle: Long, fixed: Boolean)

        @JvmStatic
        private external fun nativeIsBullet(handle: Long): Boolean

        @JvmStatic
        private external fun nativeSetBullet(handle: Long, bullet: Boolean)

        @JvmStatic
        private external fun nativeGetLocalPoint(handle: Long, x: Float, y: Float, result: FloatArray)

        @JvmStatic
        private external fun nativeGetWorldPoint(handle: Long, x: Float, y: Float, result: FloatArray)

        @JvmStatic
        private external fun nativeGetLocalVector(handle: Long, x: Float, y: Float, result: FloatArray)

        @JvmStatic
        private external fun nativeGetWorldVector(handle: Long, x: Float, y: Float, result: FloatArray)

        @JvmStatic
        private external fun nativeEnableContactEvents(handle: Long, enabled: Boolean)

        @JvmStatic
        private external fun nativeEnableHitEvents(handle: Long, enabled: Boolean)

        /**
         * Same pose encoding as nativeSetTransform, with the time step added at the end.
         */
        @JvmStatic
        private external fun nativeSetTargetTransform(
            handle: Long,
            posX: Float, posY: Float, rotCos: Float, rotSin: Float, timeStep: Float,
        )

        @JvmStatic
        private external fun nativeGetLocalPointVelocity(handle: Long, x: Float, y: Float, result: FloatArray)

        @JvmStatic
        private external fun nativeGetWorldPointVelocity(handle: Long, x: Float, y: Float, result: FloatArray)

        @JvmStatic
        private external fun nativeSetMassData(
            handle: Long,
            mass: Float, centerX: Float, centerY: Float, rotationalInertia: Float,
        )

        @JvmStatic
        private external fun nativeGetMassData(handle: Long, result: FloatArray)

        @JvmStatic
        private external fun nativeApplyMassFromShapes(handle: Long)

        @JvmStatic
        private external fun nativeGetShapeCount(handle: Long): Int

        @JvmStatic
        private external fun nativeGetShapes(handle: Long, result: LongArray)

        @JvmStatic
        private external fun nativeGetJointCount(handle: Long): Int

        @JvmStatic
        private external fun nativeGetJoints(handle: Long, result: LongArray)

        /**
         * Supplies the value exposed as contactCount.
         */
        @JvmStatic
        private external fun nativeGetContactCapacity(handle: Long): Int

        /**
         * Receives the capacity together with the buffers sized from it, and returns the count
         * that getContactData decodes.
         */
        @JvmStatic
        private external fun nativeGetContactData(
            handle: Long,
            capacity: Int,
            shapeHandles: LongArray,
            floatData: FloatArray,
        ): Int

        @JvmStatic
        @Suppress("LongParameterList")
        @JvmName("nativeCreateCircleShape")
        private external fun nativeCreateCircleShape(
            bodyHandle: Long,
            centerX: Float,
            centerY: Float,
            radius: Float,
            density: Float,
            friction: Float,
            restitution: Float,
            rollingResistance: Float,
            tangentSpeed: Float,
            isSensor: Boolean,
            categoryBits: ULong,
            maskBits: ULong,
            groupIndex: Int,
            enableSensorEvents: Boolean,
            enableContactEvents: Boolean,
            enableHitEvents: Boolean,
            enablePreSolveEvents: Boolean,
            invokeContactCreation: Boolean,
            updateBodyMass: Boolean,
        ): Long

        @JvmStatic
        @Suppress("LongParameterList")
        @JvmName("nativeCreatePolygonShape")
        private external fun nativeCreatePolygonShape(
            bodyHandle: Long,
            vertices: FloatArray,
            vertexCount: Int,
            radius: Float,
            density: Float,
            friction: Float,
            restitution: Float,
            rollingResistance: Float,
            tangentSpeed: Float,
            isSensor: Boolean,
            categoryBits: ULong,
            maskBits: ULong,
            groupIndex: Int,
            enableSensorEvents: Boolean,
            enableContactEvents: Boolean,
            enableHitEvents: Boolean,
            enablePreSolveEvents: Boolean,
            invokeContactCreation: Boolean,
            updateBodyMass: Boolean,
        ): Long

        @JvmStatic
        @Suppress("LongParameterList")
        @JvmName("nativeCreateCapsuleShape")
        private external fun nativeCreateCapsuleShape(
            bodyHandle: Long,
            center1X: Float,
            center1Y: Float,
            center2X: Float,
            center2Y: Float,
            radius: Float,
            density: Float,
            friction: Float,
            restitution: Float,
            rollingResistance: Float,
            tangentSpeed: Float,
            isSensor: Boolean,
            categoryBits: ULong,
            maskBits: ULong,
            groupIndex: Int,
            enableSensorEvents: Boolean,
            enableContactEvents: Boolean,
            enableHitEvents: Boolean,
            enablePreSolveEvents: Boolean,
            invokeContactCreation: Boolean,
            updateBodyMass: Boolean,
        ): Long

        @JvmStatic
        @Suppress("LongParameterList")
        @JvmName("nativeCreateSegmentShape")
        private external fun nativeCreateSegmentShape(
            bodyHandle: Long,
            point1X: Float,
            point1Y: Float,
            point2X: Float,
            point2Y: Float,
            density: Float,
            friction: Float,
            restitution: Float,
            rollingResistance: Float,
            tangentSpeed: Float,
            isSensor: Boolean,
            categoryBits: ULong,
            maskBits: ULong,
            groupIndex: Int,
            enableSensorEvents: Boolean,
            enableContactEvents: Boolean,
            enableHitEvents: Boolean,
            enablePreSolveEvents: Boolean,
            invokeContactCreation: Boolean,
            updateBodyMass: Boolean,
        ): Long

        @JvmStatic
        private external fun nativeGetAABB(handle: Long, result: FloatArray)

        /**
         * Declared nullable so that a body without a name comes back as null.
         */
        @JvmStatic
        private external fun nativeGetName(handle: Long): String?

        @JvmStatic
        private external fun nativeSetName(handle: Long, name: String?)

        @JvmStatic
        private external fun nativeGetUserData(handle: Long): Long

        @JvmStatic
        private external fun nativeSetUserData(handle: Long, userData: Long)

        /**
         * Returns Int, unlike the Long handles used for bodies, shapes, joints and chains.
         */
        @JvmStatic
        private external fun nativeGetWorld(handle: Long): Int

        @JvmStatic
        @Suppress("LongParameterList")
        @JvmName("nativeCreateChain")
        private external fun nativeCreateChain(
            bodyHandle: Long,
            points: FloatArray,
            pointCount: Int,
            isLoop: Boolean,
            materials: FloatArray?,
            materialCount: Int,
            categoryBits: ULong,
            maskBits: ULong,
            groupIndex: Int,
            enableSensorEvents: Boolean,
        ): Long
    }
}
