/*
 * Wraps a native physics world identified by an Int handle and forwards every operation to a
 * private external function in the companion object. Kotlin value types are split into primitive
 * arguments, and results come back as return values or are written into freshly allocated
 * primitive arrays that are then rebuilt into objects. Bodies, joints and shapes are handed out as
 * wrappers around Long handles that native code returns. Event and query getters follow a
 * two-phase pattern: fetch counts, allocate flat arrays of the right size, fetch the data, then
 * map slices back to event objects. Construction either creates a new native world from a WorldDef
 * or, through fromHandle, adopts an existing handle passed via a companion field that init
 * consumes.
 */
package io.github.solrelin.boks2d.core

import io.github.solrelin.boks2d.NativeLoader
import io.github.solrelin.boks2d.flattenPoints
import io.github.solrelin.boks2d.collision.AABB
import io.github.solrelin.boks2d.collision.ContactBeginTouchEvent
import io.github.solrelin.boks2d.collision.ContactEndTouchEvent
import io.github.solrelin.boks2d.collision.ContactEvents
import io.github.solrelin.boks2d.collision.ContactHitEvent
import io.github.solrelin.boks2d.collision.PlaneResult
import io.github.solrelin.boks2d.collision.QueryFilter
import io.github.solrelin.boks2d.collision.RayResult
import io.github.solrelin.boks2d.collision.SensorBeginTouchEvent
import io.github.solrelin.boks2d.collision.SensorEndTouchEvent
import io.github.solrelin.boks2d.collision.SensorEvents
import io.github.solrelin.boks2d.collision.ShapeProxy
import io.github.solrelin.boks2d.collision.TreeStats
import io.github.solrelin.boks2d.joints.DistanceJointDef
import io.github.solrelin.boks2d.joints.FilterJointDef
import io.github.solrelin.boks2d.joints.Joint
import io.github.solrelin.boks2d.joints.MotorJointDef
import io.github.solrelin.boks2d.joints.MouseJointDef
import io.github.solrelin.boks2d.joints.PrismaticJointDef
import io.github.solrelin.boks2d.joints.RevoluteJointDef
import io.github.solrelin.boks2d.joints.WeldJointDef
import io.github.solrelin.boks2d.joints.WheelJointDef
import io.github.solrelin.boks2d.math.Rot
import io.github.solrelin.boks2d.math.Transform
import io.github.solrelin.boks2d.math.Vec2
import io.github.solrelin.boks2d.shapes.Capsule
import io.github.solrelin.boks2d.shapes.Shape

/**
 * Physics simulation world. Lifecycle: create → populate → step → destroy.
 */
class World(def: WorldDef) {

    /**
     * Fixed at construction and sent as the first argument of every world-level native call; body
     * and joint destruction use their own Long handles instead.
     */
    internal val handle: Int

    /**
     * ensureLoaded runs before any external function is called, so nativeCreate below is never
     * reached before the native library is loaded.
     */
    init {
        NativeLoader.ensureLoaded()
        // A preset handle (set by fromHandle) wraps an existing native world instead of creating one.
        val preset = _presetHandle
        // A non-null preset is consumed and cleared right away, so only the one construction
        // started by fromHandle adopts it and the next ordinary constructor creates a fresh world;
        // in this branch the WorldDef argument is ignored entirely.
        if (preset != null) {
            handle = preset
            _presetHandle = null
        } else {
            // Arguments are positional, so their order must follow the nativeCreate parameter list
            // exactly; gravity is split into its x and y components.
            handle = nativeCreate(
                def.gravity.x, def.gravity.y,
                def.restitutionThreshold, def.hitEventThreshold, def.contactHertz,
                def.contactDampingRatio, def.maxContactPushSpeed, def.maximumLinearSpeed,
                def.enableSleep, def.enableContinuous
            )
        }
    }

    /**
     * Advance the simulation by [timeStep] seconds.
     *
     * @param subStepCount Number of constraint-solver sub-steps per call.
     *   Defaults to 4.
     */
    fun step(timeStep: Float, subStepCount: Int = 4) {
        // The timestep and substep count go to native code unchanged; no validation happens on
        // this side, so zero or negative values reach the native step as they are.
        nativeStep(handle, timeStep, subStepCount)
    }

    /**
     * Rotation is sent as its cos and sin pair rather than an angle, and the body type is sent as
     * its enum ordinal, so reordering that enum's constants changes the number native code
     * receives.
     */
    fun createBody(def: BodyDef): Body {
        val bodyHandle = nativeCreateBody(
            handle, def.type.ordinal, def.position.x, def.position.y,
            def.rotation.cos, def.rotation.sin,
            def.linearVelocity.x, def.linearVelocity.y, def.angularVelocity,
            def.linearDamping, def.angularDamping, def.gravityScale, def.sleepThreshold,
            def.allowSleep, def.isAwake, def.fixedRotation, def.isBullet, def.isEnabled,
            def.allowFastRotation
        )
        // The returned Body only holds the Long handle; it keeps no reference to this World.
        return Body(bodyHandle)
    }

    /**
     * Only the body's handle is passed, not this world's handle, so the body is identified by its
     * own handle alone.
     */
    fun destroyBody(body: Body) {
        nativeDestroyBody(body.handle)
    }

    /**
     * World gravity vector in metres/second².
     */
    var gravity: Vec2
        get() {
            // Native code writes gravity into a two-element array as x then y, and a new Vec2 is
            // built on every read.
            val result = FloatArray(2)
            nativeGetGravity(handle, result)
            return Vec2(result[0], result[1])
        }
        set(v) { nativeSetGravity(handle, v.x, v.y) }

    /**
     * The handle field keeps its value after this call, so later calls on this object still send
     * the same handle; isValid asks native code whether that handle still names a live world.
     */
    fun destroy() {
        nativeDestroy(handle)
    }

    /**
     * Like the other joint factories, this passes both bodies' handles and splits each local
     * anchor into x and y. The revolute variant adds reference angle, spring, angle limits and
     * motor settings, including a target angle.
     */
    fun createRevoluteJoint(def: RevoluteJointDef): Joint {
        val jointHandle = nativeCreateRevoluteJoint(
            handle, def.bodyA.handle, def.bodyB.handle,
            def.localAnchorA.x, def.localAnchorA.y,
            def.localAnchorB.x, def.localAnchorB.y, def.referenceAngle,
            def.enableSpring, def.hertz, def.dampingRatio,
            def.enableLimit, def.lowerAngle, def.upperAngle,
            def.enableMotor, def.maxMotorTorque, def.motorSpeed, def.targetAngle,
            def.collideConnected
        )
        // Joint wraps the Long handle returned by native code, just as Body does.
        return Joint(jointHandle)
    }

    /**
     * Same anchor layout as the revolute joint, but with a rest length, length limits and a motor
     * given as a force instead of a torque.
     */
    fun createDistanceJoint(def: DistanceJointDef): Joint {
        val jointHandle = nativeCreateDistanceJoint(
            handle, def.bodyA.handle, def.bodyB.handle,
            def.localAnchorA.x, def.localAnchorA.y,
            def.localAnchorB.x, def.localAnchorB.y,
            def.length, def.enableSpring, def.hertz, def.dampingRatio,
            def.enableLimit, def.minLength, def.maxLength,
            def.enableMotor, def.maxMotorForce, def.motorSpeed,
            def.collideConnected
        )
        // The distance joint is returned through the same Joint wrapper as every other joint kind,
        // so callers cannot tell joint kinds apart by type.
        return Joint(jointHandle)
    }

    /**
     * The weld joint has no enable flags: its linear and angular stiffness and damping are always
     * sent as four separate values.
     */
    fun createWeldJoint(def: WeldJointDef): Joint {
        val jointHandle = nativeCreateWeldJoint(
            handle, def.bodyA.handle, def.bodyB.handle,
            def.localAnchorA.x, def.localAnchorA.y,
            def.localAnchorB.x, def.localAnchorB.y, def.referenceAngle,
            def.linearHertz, def.angularHertz, def.linearDampingRatio, def.angularDampingRatio,
            def.collideConnected
        )
        // The returned handle is wrapped the same way as for the joint factories above.
        return Joint(jointHandle)
    }

    /**
     * The motor joint takes no anchors; it sends a linear offset split into x and y, plus an
     * angular offset, force and torque caps and a correction factor.
     */
    fun createMotorJoint(def: MotorJointDef): Joint {
        val jointHandle = nativeCreateMotorJoint(
            handle, def.bodyA.handle, def.bodyB.handle,
            def.linearOffset.x, def.linearOffset.y,
            def.angularOffset, def.maxForce, def.maxTorque, def.correctionFactor,
            def.collideConnected
        )
        // The motor joint's handle is wrapped in a plain Joint like the others.
        return Joint(jointHandle)
    }

    /**
     * The mouse joint sends one target point instead of local anchors, together with a force cap
     * and spring hertz and damping ratio.
     */
    fun createMouseJoint(def: MouseJointDef): Joint {
        val jointHandle = nativeCreateMouseJoint(
            handle, def.bodyA.handle, def.bodyB.handle,
            def.target.x, def.target.y,
            def.maxForce, def.hertz, def.dampingRatio,
            def.collideConnected
        )
        // As with every factory here, no check is made on the handle before wrapping it.
        return Joint(jointHandle)
    }

    /**
     * The prismatic joint adds a slide axis in body A's frame, split into x and y, to the
     * revolute-style parameter set, with translation limits and a target translation in place of
     * angles.
     */
    fun createPrismaticJoint(def: PrismaticJointDef): Joint {
        val jointHandle = nativeCreatePrismaticJoint(
            handle, def.bodyA.handle, def.bodyB.handle,
            def.localAnchorA.x, def.localAnchorA.y,
            def.localAnchorB.x, def.localAnchorB.y,
            def.localAxisA.x, def.localAxisA.y, def.referenceAngle,
            def.enableSpring, def.hertz, def.dampingRatio,
            def.enableLimit, def.lowerTranslation, def.upperTranslation,
            def.enableMotor, def.maxMotorForce, def.motorSpeed, def.targetTranslation,
            def.collideConnected
        )
        // The prismatic joint's handle is returned through the shared Joint wrapper.
        return Joint(jointHandle)
    }

    /**
     * The wheel joint uses the same axis layout as the prismatic joint but sends no reference
     * angle or target, and its motor takes a torque cap.
     */
    fun createWheelJoint(def: WheelJointDef): Joint {
        val jointHandle = nativeCreateWheelJoint(
            handle, def.bodyA.handle, def.bodyB.handle,
            def.localAnchorA.x, def.localAnchorA.y,
            def.localAnchorB.x, def.localAnchorB.y,
            def.localAxisA.x, def.localAxisA.y,
            def.enableSpring, def.hertz, def.dampingRatio,
            def.enableLimit, def.lowerTranslation, def.upperTranslation,
            def.enableMotor, def.maxMotorTorque, def.motorSpeed,
            def.collideConnected
        )
        // The wheel joint's handle is returned through the shared Joint wrapper.
        return Joint(jointHandle)
    }

    /**
     * Like destroyBody, this identifies the joint only by its own Long handle.
     */
    fun destroyJoint(joint: Joint) {
        nativeDestroyJoint(joint.handle)
    }

    /**
     * Returns `true` if this world has not been removed.
     */
    fun isValid(): Boolean = nativeIsValid(handle)

    /**
     * Whether sleeping is enabled.
     */
    var isSleepingEnabled: Boolean
        get() = nativeIsSleepingEnabled(handle)
        set(v) { nativeEnableSleeping(handle, v) }

    /**
     * Whether continuous collision detection (CCD) is enabled for fast-moving
     * bodies.
     */
    var isContinuousEnabled: Boolean
        get() = nativeIsContinuousEnabled(handle)
        set(v) { nativeEnableContinuous(handle, v) }

    /**
     * Speed threshold above which a collision generates a *restitution* (bounce)
     * response.
     */
    var restitutionThreshold: Float
        get() = nativeGetRestitutionThreshold(handle)
        set(v) { nativeSetRestitutionThreshold(handle, v) }

    /**
     * Minimum approach speed for which contact-hit events are generated.
     */
    var hitEventThreshold: Float
        get() = nativeGetHitEventThreshold(handle)
        set(v) { nativeSetHitEventThreshold(handle, v) }

    /**
     * Upper limit on linear speed for any body, in metres/second.
     */
    var maximumLinearSpeed: Float
        get() = nativeGetMaximumLinearSpeed(handle)
        set(v) { nativeSetMaximumLinearSpeed(handle, v) }

    /**
     * Tune the contact solver's softness.
     *
     * @param hertz Contact stiffness in Hz.
     * @param dampingRatio Contact damping ratio.
     * @param pushSpeed Maximum speed at which overlapping shapes are
     *   pushed apart, in metres/second.
     */
    fun setContactTuning(hertz: Float, dampingRatio: Float, pushSpeed: Float) {
        // All three solver values are set in one native call; there are no individual setters or
        // getters for them in this class.
        nativeSetContactTuning(handle, hertz, dampingRatio, pushSpeed)
    }

    /**
     * Apply an explosion impulse to the bodies within [ExplosionDef.radius]
     * that match [ExplosionDef.maskBits].
     */
    fun explode(explosionDef: ExplosionDef) {
        // The centre is split into x and y, and maskBits is converted with toLong to match the
        // Long parameter of the native signature.
        nativeExplode(
            handle, explosionDef.position.x, explosionDef.position.y,
            explosionDef.radius, explosionDef.falloff,
            explosionDef.impulsePerLength, explosionDef.maskBits.toLong()
        )
    }

    /**
     * The number of currently-awake bodies in the world.
     */
    val awakeBodyCount: Int
        get() = nativeGetAwakeBodyCount(handle)

    /**
     * The bodies that moved during the last world step.
     */
    val bodyEvents: BodyEvents
        get() {
            // First phase: the event count alone decides how large the arrays below are.
            val n = nativeGetBodyMoveEventCount(handle)
            // With no moved bodies, the getter returns straight away without allocating arrays or
            // making the second native call.
            if (n == 0) return BodyEvents(emptyList())
            // Per event: x, y, cos, sin, fellAsleep flag
            val xform = FloatArray(5 * n)
            // There is one body handle per event, at the same index i as that event's five-float
            // block.
            val handles = LongArray(n)
            // Native code fills both arrays in one call; their sizes must agree with the count
            // read just before.
            nativeGetBodyMoveEvents(handle, xform, handles)
            // The offset is i times 5; for example, event 2 reads xform[10] through xform[14] and
            // handles[2].
            val events = (0 until n).map { i ->
                val off = i * 5
                // The sleep flag travels as a float and is decoded by comparing it with 0f, so any
                // nonzero value counts as true.
                BodyMoveEvent(
                    transform = Transform(
                        Vec2(xform[off], xform[off + 1]),
                        Rot(xform[off + 2], xform[off + 3])
                    ),
                    body = Body(handles[i]),
                    fellAsleep = xform[off + 4] != 0f
                )
            }
            // The list is built anew on each read, so each access of this property makes both
            // native calls again.
            return BodyEvents(events)
        }

    /**
     * Snapshot of the world's internal counters. Useful for diagnostics
     * and performance monitoring.
     */
    val counters: Counters
        get() {
            // Ten counters come back as a flat Int array and are passed positionally to Counters,
            // so the native fill order and the constructor's parameter order must line up.
            val buf = IntArray(10)
            nativeGetCounters(handle, buf)
            return Counters(
                buf[0], buf[1], buf[2], buf[3], buf[4],
                buf[5], buf[6], buf[7], buf[8], buf[9]
            )
        }

    // ── Filter Joint ───────────────────────────────────────────────────────────

    /** Create a filter joint between two bodies. */
    fun createFilterJoint(def: FilterJointDef): Joint {
        // A filter joint takes only the two bodies; no anchors or tuning values are sent.
        val jointHandle = nativeCreateFilterJoint(handle, def.bodyA.handle, def.bodyB.handle)
        return Joint(jointHandle)
    }

    /** Cast a ray and return the closest hit shape. */
    fun castRayClosest(
        origin: Vec2,
        translation: Vec2,
        filter: QueryFilter = QueryFilter.default
    ): RayResult {
        val floatResult = FloatArray(5) // px, py, nx, ny, fraction
        val longResult = LongArray(2)   // hit flag, shape handle
        nativeCastRayClosest(
            handle, origin.x, origin.y, translation.x, translation.y,
            filter.categoryBits.toLong(), filter.maskBits.toLong(), floatResult, longResult
        )
        // The hit flag is the first slot of the long array; on a miss, shape is null, while point,
        // normal and fraction are still built from the float array, which holds whatever native
        // code wrote there or the zeros it was allocated with.
        val hit = longResult[0] != 0L
        return RayResult(
            hit = hit,
            shape = if (hit) Shape(longResult[1]) else null,
            point = Vec2(floatResult[0], floatResult[1]),
            normal = Vec2(floatResult[2], floatResult[3]),
            fraction = floatResult[4]
        )
    }

    /** Retrieve all contact begin-touch, end-touch, and hit events from the last simulation step. */
    val contactEvents: ContactEvents
        get() {
            // The count slots are ordered begin, end, hit, and every array size below derives from
            // them.
            val counts = IntArray(3)
            nativeGetContactEventCounts(handle, counts)
            val beginCount = counts[0]
            val endCount = counts[1]
            val hitCount = counts[2]

            // The shared ContactEvents.empty instance is returned when all three counts are zero,
            // which skips allocation and the data call.
            if (beginCount == 0 && endCount == 0 && hitCount == 0) return ContactEvents.empty

            // Every event contributes two shape handles, with A at even index 2i and B at odd
            // index 2i+1.
            val beginShapes = LongArray(beginCount * 2)
            val endShapes = LongArray(endCount * 2)
            val hitShapes = LongArray(hitCount * 2)
            // Hit events also carry five floats each: point x and y, normal x and y, and approach
            // speed.
            val hitFloats = FloatArray(hitCount * 5)

            // One native call fills all four arrays; a zero-length array is passed for any kind
            // with no events.
            nativeGetContactEventData(handle, beginShapes, endShapes, hitShapes, hitFloats)

            // Begin event i reads shape handles 2i and 2i+1; for example, event 3 reads indices 6
            // and 7.
            val beginEvents = (0 until beginCount).map { i ->
                ContactBeginTouchEvent(
                    shapeA = Shape(beginShapes[i * 2]),
                    shapeB = Shape(beginShapes[i * 2 + 1])
                )
            }
            // End events use the same two-handle pairing as begin events.
            val endEvents = (0 until endCount).map { i ->
                ContactEndTouchEvent(
                    shapeA = Shape(endShapes[i * 2]),
                    shapeB = Shape(endShapes[i * 2 + 1])
                )
            }
            // Each hit event uses two separate strides, 2 for handles and 5 for floats; for
            // example, hit event 1 reads shapes at 2 and 3 and floats at 5 through 9.
            val hitEvents = (0 until hitCount).map { i ->
                val off = i * 5
                ContactHitEvent(
                    shapeA = Shape(hitShapes[i * 2]),
                    shapeB = Shape(hitShapes[i * 2 + 1]),
                    point = Vec2(hitFloats[off], hitFloats[off + 1]),
                    normal = Vec2(hitFloats[off + 2], hitFloats[off + 3]),
                    approachSpeed = hitFloats[off + 4]
                )
            }

            // All three lists are rebuilt on every read of this property.
            return ContactEvents(beginEvents, endEvents, hitEvents)
        }

    /** Retrieve all sensor begin-touch and end-touch events from the last simulation step. */
    val sensorEvents: SensorEvents
        get() {
            // Two counts are read, in the order begin then end.
            val counts = IntArray(2)
            nativeGetSensorEventCounts(handle, counts)
            val beginCount = counts[0]
            val endCount = counts[1]

            // Returns the shared empty instance when there is nothing to report, with no further
            // native call.
            if (beginCount == 0 && endCount == 0) return SensorEvents.empty

            // Each sensor event is a pair of shape handles, so the arrays hold twice the event
            // count.
            val beginShapes = LongArray(beginCount * 2)
            val endShapes = LongArray(endCount * 2)

            // Native code fills both pair arrays in one call, sized from the counts just read.
            nativeGetSensorEventData(handle, beginShapes, endShapes)

            // Within each pair, the even slot is the sensor shape and the odd slot is the visiting
            // shape.
            val beginEvents = (0 until beginCount).map { i ->
                SensorBeginTouchEvent(
                    sensorShape = Shape(beginShapes[i * 2]),
                    visitorShape = Shape(beginShapes[i * 2 + 1])
                )
            }
            // End events are decoded with the same even/odd pairing as begin events.
            val endEvents = (0 until endCount).map { i ->
                SensorEndTouchEvent(
                    sensorShape = Shape(endShapes[i * 2]),
                    visitorShape = Shape(endShapes[i * 2 + 1])
                )
            }

            // Like the other event getters, this builds new lists on every access.
            return SensorEvents(beginEvents, endEvents)
        }

    /** Opaque user data value attached to the world. */
    var userData: Long
        get() = nativeGetUserData(handle)
        set(v) { nativeSetUserData(handle, v) }

    // ── Spatial queries ────────────────────────────────────────────────────────

    /**
     * Iterate every shape whose AABB overlaps [aabb]. The callback
     * receives a [Shape] handle and returns a Boolean.
     * Returns a [TreeStats] summary.
     */
    fun overlapAABB(
        aabb: AABB,
        filter: QueryFilter = QueryFilter.default,
        callback: (Shape) -> Boolean
    ): TreeStats {
        // Native code writes two integers that become the two TreeStats fields in the same order.
        val result = IntArray(2)
        // The box is sent as its lower and upper corners; the Kotlin lambda itself is passed
        // through, typed as Any, for native code to invoke per shape.
        nativeOverlapAABB(handle, aabb.lowerBound.x, aabb.lowerBound.y,
            aabb.upperBound.x, aabb.upperBound.y,
            filter.categoryBits.toLong(), filter.maskBits.toLong(), callback, result)
        return TreeStats(result[0], result[1])
    }

    /**
     * Iterate every shape whose geometry overlaps the given [proxy].
     */
    fun overlapShape(
        proxy: ShapeProxy,
        filter: QueryFilter = QueryFilter.default,
        callback: (Shape) -> Boolean
    ): TreeStats {
        // The points are flattened into one FloatArray, and their count is passed separately so
        // native code knows how many points the flat array holds.
        val pts = flattenPoints(proxy.points)
        val result = IntArray(2)
        nativeOverlapShape(handle, pts, proxy.points.size, proxy.radius,
            filter.categoryBits.toLong(), filter.maskBits.toLong(), callback, result)
        return TreeStats(result[0], result[1])
    }

    /**
     * Cast a ray and report each shape hit along it. The callback receives
     * the shape, surface point, surface normal and fraction, and returns a
     * fraction that controls the remaining ray length.
     */
    fun castRay(
        origin: Vec2,
        translation: Vec2,
        filter: QueryFilter = QueryFilter.default,
        callback: (Shape, Vec2, Vec2, Float) -> Float
    ): TreeStats {
        // The callback's returned Float controls how much of the ray remains, as described above;
        // this side does not inspect it.
        val result = IntArray(2)
        nativeCastRay(handle, origin.x, origin.y, translation.x, translation.y,
            filter.categoryBits.toLong(), filter.maskBits.toLong(), callback, result)
        return TreeStats(result[0], result[1])
    }

    /**
     * Cast a swept [proxy] along [translation]. Same callback shape as
     * [castRay].
     */
    fun castShape(
        proxy: ShapeProxy,
        translation: Vec2,
        filter: QueryFilter = QueryFilter.default,
        callback: (Shape, Vec2, Vec2, Float) -> Float
    ): TreeStats {
        // Uses the same point flattening and count passing as overlapShape, with a sweep
        // translation added.
        val pts = flattenPoints(proxy.points)
        val result = IntArray(2)
        nativeCastShape(handle, pts, proxy.points.size, proxy.radius,
            translation.x, translation.y,
            filter.categoryBits.toLong(), filter.maskBits.toLong(), callback, result)
        return TreeStats(result[0], result[1])
    }

    /**
     * Cast a [mover] capsule along [translation] and return the fraction
     * at which it first overlaps the world.
     */
    fun castMover(
        mover: Capsule,
        translation: Vec2,
        filter: QueryFilter = QueryFilter.default
    ): Float {
        // This is the only query that returns its answer directly as a Float, with no result array
        // and no callback.
        return nativeCastMover(
            handle,
            mover.center1.x, mover.center1.y,
            mover.center2.x, mover.center2.y,
            mover.radius,
            translation.x, translation.y,
            filter.categoryBits.toLong(), filter.maskBits.toLong()
        )
    }

    /**
     * Collide [mover] against the world. For every overlapping shape
     * the callback receives the shape handle and the contact plane.
     */
    fun collideMover(
        mover: Capsule,
        filter: QueryFilter = QueryFilter.default,
        callback: (Shape, PlaneResult) -> Boolean
    ) {
        // The capsule is sent as two centres plus a radius; results reach the caller only through
        // the callback, since nothing is returned.
        nativeCollideMover(
            handle,
            mover.center1.x, mover.center1.y,
            mover.center2.x, mover.center2.y,
            mover.radius,
            filter.categoryBits.toLong(), filter.maskBits.toLong(),
            callback
        )
    }

    // ── Callback registration ─────────────────────────────────────────────────

    /** Install the custom collision filter callback, or clear it with `null`. */
    fun setCustomFilterCallback(callback: ((Shape, Shape) -> Boolean)?) {
        // Passing null goes through to native code as a null callback, which clears any previously
        // installed filter.
        nativeSetCustomFilterCallback(handle, callback)
    }

    /** Install the pre-solve callback, or clear it with `null`. */
    fun setPreSolveCallback(callback: ((Shape, Shape) -> Boolean)?) {
        // As with the filter callback, null clears the installed pre-solve callback.
        nativeSetPreSolveCallback(handle, callback)
    }

    /** Install the callback that mixes the friction between two shapes. */
    fun setFrictionCallback(callback: ((Float, Int, Float, Int) -> Float)?) {
        // The callback receives two Float and Int pairs and returns the mixed friction value.
        nativeSetFrictionCallback(handle, callback)
    }

    /** Install the callback that mixes the restitution between two shapes. */
    fun setRestitutionCallback(callback: ((Float, Int, Float, Int) -> Float)?) {
        // Same parameter and return layout as the friction callback, but for restitution.
        nativeSetRestitutionCallback(handle, callback)
    }

    /**
     * Holds the hand-off slot used by fromHandle and every external function; all externals are
     * static and take the handle explicitly.
     */
    companion object {
        /**
         * Written only by fromHandle just before construction and cleared by init, so it holds a
         * value only during that single constructor call.
         */
        private var _presetHandle: Int? = null
        /**
         * The default WorldDef only satisfies the constructor's signature; init ignores it because
         * the preset handle is set.
         */
        internal fun fromHandle(handle: Int): World {
            _presetHandle = handle
            return World(WorldDef())
        }

        /**
         * World handles are Int, whereas the body and joint factories below return Long handles.
         */
        @JvmStatic private external fun nativeCreate(
            gx: Float, gy: Float,
            restitutionThreshold: Float, hitEventThreshold: Float,
            contactHertz: Float, contactDampingRatio: Float, maxContactPushSpeed: Float,
            maximumLinearSpeed: Float, enableSleep: Boolean, enableContinuous: Boolean
        ): Int
        /**
         * Takes only the world handle; the Kotlin object keeps it afterwards.
         */
        @JvmStatic private external fun nativeDestroy(handle: Int)
        @JvmStatic private external fun nativeStep(handle: Int, dt: Float, subStepCount: Int)
        /**
         * Fills a caller-supplied two-element array rather than returning a value.
         */
        @JvmStatic private external fun nativeGetGravity(handle: Int, result: FloatArray)
        @JvmStatic private external fun nativeSetGravity(handle: Int, x: Float, y: Float)
        /**
         * Parameters follow the order used in createBody, with the rotation given as a cos and sin
         * pair.
         */
        @JvmStatic private external fun nativeCreateBody(
            worldHandle: Int,
            bodyType: Int,
            posX: Float, posY: Float,
            rotCos: Float, rotSin: Float,
            velX: Float, velY: Float, angVel: Float,
            linearDamping: Float, angularDamping: Float,
            gravityScale: Float, sleepThreshold: Float,
            allowSleep: Boolean, isAwake: Boolean, fixedRotation: Boolean,
            isBullet: Boolean, isEnabled: Boolean, allowFastRotation: Boolean
        ): Long
        /**
         * Identifies the body by its handle alone.
         */
        @JvmStatic private external fun nativeDestroyBody(bodyHandle: Long)
        /**
         * Each joint factory starts with the world handle followed by both body handles, then its
         * kind-specific values.
         */
        @JvmStatic private external fun nativeCreateRevoluteJoint(
            worldHandle: Int,
            bodyAHandle: Long, bodyBHandle: Long,
            lax: Float, lay: Float, lbx: Float, lby: Float, refAngle: Float,
            enableSpring: Boolean, hertz: Float, dampingRatio: Float,
            enableLimit: Boolean, lowerAngle: Float, upperAngle: Float,
            enableMotor: Boolean, maxTorque: Float, motorSpeed: Float, targetAngle: Float,
            collideConnected: Boolean
        ): Long
        @JvmStatic private external fun nativeCreateDistanceJoint(
            worldHandle: Int,
            bodyAHandle: Long, bodyBHandle: Long,
            lax: Float, lay: Float, lbx: Float, lby: Float,
            length: Float, enableSpring: Boolean, hertz: Float, dampingRatio: Float,
            enableLimit: Boolean, minLength: Float, maxLength: Float,
            enableMotor: Boolean, maxForce: Float, motorSpeed: Float,
            collideConnected: Boolean
        ): Long
        @JvmStatic private external fun nativeCreateWeldJoint(
            worldHandle: Int,
            bodyAHandle: Long, bodyBHandle: Long,
            lax: Float, lay: Float, lbx: Float, lby: Float, refAngle: Float,
            linearHertz: Float, angularHertz: Float, linearDampingRatio: Float, angularDampingRatio: Float,
            collideConnected: Boolean
        ): Long
        @JvmStatic private external fun nativeCreateMotorJoint(
            worldHandle: Int,
            bodyAHandle: Long, bodyBHandle: Long,
            linearOffsetX: Float, linearOffsetY: Float,
            angularOffset: Float, maxForce: Float, maxTorque: Float, correctionFactor: Float,
            collideConnected: Boolean
        ): Long
        @JvmStatic private external fun nativeCreateMouseJoint(
            worldHandle: Int,
            bodyAHandle: Long, bodyBHandle: Long,
            targetX: Float, targetY: Float,
            maxForce: Float, hertz: Float, dampingRatio: Float,
            collideConnected: Boolean
        ): Long
        @JvmStatic private external fun nativeCreatePrismaticJoint(
            worldHandle: Int,
            bodyAHandle: Long, bodyBHandle: Long,
            lax: Float, lay: Float, lbx: Float, lby: Float,
            axisAx: Float, axisAy: Float, refAngle: Float,
            enableSpring: Boolean, hertz: Float, dampingRatio: Float,
            enableLimit: Boolean, lowerTranslation: Float, upperTranslation: Float,
            enableMotor: Boolean, maxForce: Float, motorSpeed: Float, targetTranslation: Float,
            collideConnected: Boolean
        ): Long
        @JvmStatic private external fun nativeCreateWheelJoint(
            worldHandle: Int,
            bodyAHandle: Long, bodyBHandle: Long,
            lax: Float, lay: Float, lbx: Float, lby: Float,
            axisAx: Float, axisAy: Float,
            enableSpring: Boolean, hertz: Float, dampingRatio: Float,
            enableLimit: Boolean, lowerTranslation: Float, upperTranslation: Float,
            enableMotor: Boolean, maxTorque: Float, motorSpeed: Float,
            collideConnected: Boolean
        ): Long
        /**
         * Identifies the joint by its handle alone.
         */
        @JvmStatic private external fun nativeDestroyJoint(jointHandle: Long)
        /**
         * Writes five floats and two longs into the caller's arrays, in the layout decoded by
         * castRayClosest.
         */
        @JvmStatic private external fun nativeCastRayClosest(
            worldHandle: Int,
            originX: Float, originY: Float,
            translationX: Float, translationY: Float,
            categoryBits: Long, maskBits: Long,
            floatResult: FloatArray, longResult: LongArray
        )
        /**
         * Writes three counts, in begin, end, hit order.
         */
        @JvmStatic private external fun nativeGetContactEventCounts(worldHandle: Int, result: IntArray)
        /**
         * Fills arrays whose sizes the caller derived from the counts.
         */
        @JvmStatic private external fun nativeGetContactEventData(
            worldHandle: Int,
            beginShapes: LongArray, endShapes: LongArray, hitShapes: LongArray, hitFloats: FloatArray
        )
        /**
         * Writes two counts, in begin, end order.
         */
        @JvmStatic private external fun nativeGetSensorEventCounts(worldHandle: Int, result: IntArray)
        /**
         * Fills the two pair arrays sized from the sensor counts.
         */
        @JvmStatic private external fun nativeGetSensorEventData(
            worldHandle: Int, beginShapes: LongArray, endShapes: LongArray
        )
        /**
         * Reports whether the handle still refers to a live native world.
         */
        @JvmStatic private external fun nativeIsValid(handle: Int): Boolean
        @JvmStatic private external fun nativeIsSleepingEnabled(handle: Int): Boolean
        @JvmStatic private external fun nativeEnableSleeping(handle: Int, enabled: Boolean)
        @JvmStatic private external fun nativeIsContinuousEnabled(handle: Int): Boolean
        @JvmStatic private external fun nativeEnableContinuous(handle: Int, enabled: Boolean)
        @JvmStatic private external fun nativeGetRestitutionThreshold(handle: Int): Float
        @JvmStatic private external fun nativeSetRestitutionThreshold(handle: Int, v: Float)
        @JvmStatic private external fun nativeGetHitEventThreshold(handle: Int): Float
        @JvmStatic private external fun nativeSetHitEventThreshold(handle: Int, v: Float)
        @JvmStatic private external fun nativeGetMaximumLinearSpeed(handle: Int): Float
        @JvmStatic private external fun nativeSetMaximumLinearSpeed(handle: Int, v: Float)
        @JvmStatic private external fun nativeSetContactTuning(
            handle: Int, hertz: Float, dampingRatio: Float, pushSpeed: Float
        )
        /**
         * The mask arrives as a Long, widened on the Kotlin side.
         */
        @JvmStatic private external fun nativeExplode(
            handle: Int, x: Float, y: Float, radius: Float, falloff: Float,
            impulsePerLength: Float, maskBits: Long
        )
        @JvmStatic private external fun nativeGetAwakeBodyCount(handle: Int): Int
        /**
         * Used only to size the arrays for nativeGetBodyMoveEvents.
         */
        @JvmStatic private external fun nativeGetBodyMoveEventCount(handle: Int): Int
        /**
         * Fills five floats per event plus one handle per event.
         */
        @JvmStatic private external fun nativeGetBodyMoveEvents(
            handle: Int, xform: FloatArray, handles: LongArray
        )
        /**
         * Fills exactly ten Int slots, in the order Counters expects.
         */
        @JvmStatic private external fun nativeGetCounters(handle: Int, result: IntArray)

        @JvmStatic private external fun nativeCreateFilterJoint(worldHandle: Int, bodyAHandle: Long, bodyBHandle: Long): Long
        /**
         * The user data is an opaque Long that Kotlin code stores and returns without
         * interpreting.
         */
        @JvmStatic private external fun nativeGetUserData(handle: Int): Long
        @JvmStatic private external fun nativeSetUserData(handle: Int, ptr: Long)

        /**
         * Callbacks are typed Any because the Kotlin lambda object is passed through as is; the
         * result array receives the two tree statistics.
         */
        @JvmStatic private external fun nativeOverlapAABB(
            handle: Int,
            lbX: Float, lbY: Float, ubX: Float, ubY: Float,
            categoryBits: Long, maskBits: Long,
            callback: Any, result: IntArray
        )
        @JvmStatic private external fun nativeOverlapShape(
            handle: Int,
            points: FloatArray, pointCount: Int, radius: Float,
            categoryBits: Long, maskBits: Long,
            callback: Any, result: IntArray
        )
        @JvmStatic private external fun nativeCastRay(
            handle: Int,
            originX: Float, originY: Float, translationX: Float, translationY: Float,
            categoryBits: Long, maskBits: Long,
            callback: Any, result: IntArray
        )
        @JvmStatic private external fun nativeCastShape(
            handle: Int,
            points: FloatArray, pointCount: Int, radius: Float,
            translationX: Float, translationY: Float,
            categoryBits: Long, maskBits: Long,
            callback: Any, result: IntArray
        )
        /**
         * The only external query that returns a primitive result directly.
         */
        @JvmStatic private external fun nativeCastMover(
            handle: Int,
            c1x: Float, c1y: Float, c2x: Float, c2y: Float, radius: Float,
            translationX: Float, translationY: Float,
            categoryBits: Long, maskBits: Long
        ): Float
        /**
         * Takes a callback but no result array, matching collideMover's Unit return.
         */
        @JvmStatic private external fun nativeCollideMover(
            handle: Int,
            c1x: Float, c1y: Float, c2x: Float, c2y: Float, radius: Float,
            categoryBits: Long, maskBits: Long,
            callback: Any
        )

        /**
         * The callback parameters are nullable so that null can clear a previously installed
         * callback.
         */
        @JvmStatic private external fun nativeSetCustomFilterCallback(handle: Int, callback: Any?)
        @JvmStatic private external fun nativeSetPreSolveCallback(handle: Int, callback: Any?)
        @JvmStatic private external fun nativeSetFrictionCallback(handle: Int, callback: Any?)
        @JvmStatic private external fun nativeSetRestitutionCallback(handle: Int, callback: Any?)
    }
}
