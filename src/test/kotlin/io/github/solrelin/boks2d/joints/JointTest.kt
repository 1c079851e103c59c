/*
 * Tests joint creation and destruction, the properties every joint shares, separations, and the
 * getters and setters for each joint type. It also tests whether joined bodies may collide. joints
 * builds a world with a static body A at the origin and a body B set up by its parameters, then
 * runs the block with the world as receiver. The Joint extensions below bundle one type's getters
 * into a list, so a single assertEquals compares a whole set of settings in a fixed order. S1 and
 * S2 are two such sets shared by the revolute, prismatic and wheel tests.
 */
package io.github.solrelin.boks2d.joints

import io.github.solrelin.boks2d.core.Body
import io.github.solrelin.boks2d.core.BodyDef
import io.github.solrelin.boks2d.core.BodyType
import io.github.solrelin.boks2d.core.World
import io.github.solrelin.boks2d.core.box
import io.github.solrelin.boks2d.core.ground
import io.github.solrelin.boks2d.core.steps
import io.github.solrelin.boks2d.core.withWorld
import io.github.solrelin.boks2d.math.Rot
import io.github.solrelin.boks2d.math.Transform
import io.github.solrelin.boks2d.math.Vec2
import kotlin.math.PI
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/**
 * Each vector differs from the others, so a getter that returns the wrong field fails.
 */
private val A = Vec2(1f, 2f)
/**
 * B = (3, 4) lies 5 from the origin, which the separation test relies on.
 */
private val B = Vec2(3f, 4f)
private val Y = Vec2(0f, 1f)
private val O = Vec2.zero
private val X = Vec2(1f, 0f)

/** A world, a static body A at the origin, a body B. */
private fun joints(typeB: BodyType = BodyType.Dynamic, posB: Vec2 = X, velB: Vec2 = O, spinB: Float = 0f,
    block: World.(Body, Body) -> Unit) = withWorld { w ->
    w.block(w.createBody(BodyDef()), w.createBody(BodyDef(typeB, posB, linearVelocity = velB, angularVelocity = spinB)))
}

/**
 * Sets the transform directly, placing the body at once without stepping.
 */
private fun Body.moveTo(x: Float, y: Float, angle: Float = 0f) { transform = Transform(Vec2(x, y), Rot.fromAngle(angle)) }

/**
 * These five properties apply to every joint type.
 */
private fun Joint.frame() = listOf(localAnchorA, localAnchorB, referenceAngle, localAxisA, collideConnected)
/**
 * The order is length, spring, hertz, damping, limit, min length, max length, motor, max force,
 * speed.
 */
private fun Joint.distance() = listOf(distanceJointGetLength(), distanceJointIsSpringEnabled(), distanceJointGetSpringHertz(),
    distanceJointGetSpringDampingRatio(), distanceJointIsLimitEnabled(), distanceJointGetMinLength(), distanceJointGetMaxLength(),
    distanceJointIsMotorEnabled(), distanceJointGetMaxMotorForce(), distanceJointGetMotorSpeed())
private fun Joint.revolute() = listOf(revoluteJointIsSpringEnabled(), revoluteJointGetSpringHertz(), revoluteJointGetSpringDampingRatio(),
    revoluteJointIsLimitEnabled(), revoluteJointGetLowerLimit(), revoluteJointGetUpperLimit(), revoluteJointIsMotorEnabled(),
    revoluteJointGetMaxMotorTorque(), revoluteJointGetMotorSpeed(), revoluteJointGetTargetAngle())
private fun Joint.prismatic() = listOf(prismaticJointIsSpringEnabled(), prismaticJointGetSpringHertz(), prismaticJointGetSpringDampingRatio(),
    prismaticJointIsLimitEnabled(), prismaticJointGetLowerLimit(), prismaticJointGetUpperLimit(), prismaticJointIsMotorEnabled(),
    prismaticJointGetMaxMotorForce(), prismaticJointGetMotorSpeed(), prismaticJointGetTargetTranslation())
private fun Joint.weld() = listOf(weldJointGetLinearHertz(), weldJointGetAngularHertz(), weldJointGetLinearDampingRatio(), weldJointGetAngularDampingRatio())
private fun Joint.motor() = listOf(motorJointGetLinearOffset(), motorJointGetAngularOffset(), motorJointGetMaxForce(), motorJointGetMaxTorque(),
    motorJointGetCorrectionFactor())
private fun Joint.mouse() = listOf(mouseJointGetTarget(), mouseJointGetMaxForce(), mouseJointGetSpringHertz(), mouseJointGetSpringDampingRatio())
/**
 * Wheel joints have no target, so the wheel tests drop the last entry of S1 and S2.
 */
private fun Joint.wheel() = listOf(wheelJointIsSpringEnabled(), wheelJointGetSpringHertz(), wheelJointGetSpringDampingRatio(),
    wheelJointIsLimitEnabled(), wheelJointGetLowerLimit(), wheelJointGetUpperLimit(), wheelJointIsMotorEnabled(),
    wheelJointGetMaxMotorTorque(), wheelJointGetMotorSpeed())

/* spring, hertz, damping, limit, lower, upper, motor, max force or torque, speed, target */
private val S1 = listOf(true, 2f, 0.3f, true, -1f, 1.5f, true, 9f, 4f, 0.25f)
/**
 * Every entry differs from S1, so a setter that changes nothing fails the comparison.
 */
private val S2 = listOf(false, 4f, 0.6f, false, -0.5f, 1f, false, 30f, 2f, 0.7f)

class JointTest {
    @Test
    fun `each factory makes its joint type between its bodies`() = joints { a, b ->
        val joints = listOf(createDistanceJoint(DistanceJointDef(a, b)), createMotorJoint(MotorJointDef(a, b)),
            createMouseJoint(MouseJointDef(a, b, O)), createPrismaticJoint(PrismaticJointDef(a, b)),
            createRevoluteJoint(RevoluteJointDef(a, b)), createWeldJoint(WeldJointDef(a, b)),
            createWheelJoint(WheelJointDef(a, b)), createFilterJoint(FilterJointDef(a, b)))
        // The factory list follows JointType.entries order, so the list of types compares equal.
        assertEquals(JointType.entries, joints.map { it.type })
        // Inside the block, handle is this world's handle.
        assertEquals(List(8) { listOf(a.handle, b.handle, handle) }, joints.map { listOf(it.bodyA.handle, it.bodyB.handle, it.world.handle) })
        // The filter joint reads collideConnected as false.
        assertFalse(joints.last().collideConnected)
        // A joint between bodies of two worlds is expected to come back invalid rather than throw.
        withWorld { other -> assertFalse(createWeldJoint(WeldJointDef(a, other.createBody(BodyDef()))).isValid) }
    }

    @Test
    fun `destroyJoint and destroyBody unlist joints`() = joints { a, b ->
        val joint = createWeldJoint(WeldJointDef(a, b))
        val other = createFilterJoint(FilterJointDef(a, b))
        // b lists its joints in creation order.
        assertEquals(listOf(joint.handle, other.handle), b.getJoints().map { it.handle })
        destroyJoint(joint)
        assertFalse(joint.isValid)
        assertEquals(listOf(other.handle), a.getJoints().map { it.handle })
        // Destroying b also destroys the filter joint, leaving a with none.
        destroyBody(b)
        assertFalse(other.isValid)
        assertEquals(0, a.jointCount)
    }

    @Test
    fun `common properties, absent ones read zero`() = joints { a, b ->
        for (j in listOf(createPrismaticJoint(PrismaticJointDef(a, b)), createMotorJoint(MotorJointDef(a, b)))) {
            // The same five settings go on both joints.
            j.localAnchorA = A; j.localAnchorB = B; j.referenceAngle = 0.3f; j.localAxisA = Y; j.collideConnected = true
        }
        val (p, m) = a.getJoints()
        assertEquals(listOf(A, B, 0.3f, Y, true), p.frame())
        // The motor joint keeps collideConnected but reads zero for anchors, reference angle and
        // axis.
        assertEquals(listOf(O, O, 0f, O, true), m.frame())
        p.userData = 0x123456789abcL
        assertEquals(0x123456789abcL, p.userData)
        // (60, 2) is the default tuning a new joint reports.
        assertEquals(60f to 2f, p.constraintTuning)
        p.setConstraintTuning(30f, 0.5f)
        assertEquals(30f to 0.5f, p.constraintTuning)
        // No step has run, so force and torque are still zero.
        assertEquals(O to 0f, p.constraintForce to p.constraintTorque)
        b.isAwake = false
        p.wakeBodies()
        assertTrue(b.isAwake)
    }

    @Test
    fun `separations measure broken constraints`() = joints(posB = B) { a, b ->
        val joints = listOf(createWeldJoint(WeldJointDef(a, b, referenceAngle = 0.5f)),
            createRevoluteJoint(RevoluteJointDef(a, b, enableLimit = true, lowerAngle = -0.2f, upperAngle = 0.2f)),
            createPrismaticJoint(PrismaticJointDef(a, b)), createDistanceJoint(DistanceJointDef(a, b, length = 2f)), createMotorJoint(MotorJointDef(a, b)))
        // Weld and revolute read 5, the full offset. Prismatic reads 4, the y part. Distance reads
        // 5 - 2 = 3, and motor reads 0.
        assertEquals(listOf(5f, 5f, 4f, 3f, 0f), joints.map { it.linearSeparation })
        b.moveTo(3f, 4f, 0.5f)
        // With b turned 0.5: weld, whose reference is 0.5, reads 0. Revolute reads 0.3 past its
        // 0.2 limit, and prismatic reads all 0.5. Rounding to 5 decimals absorbs float noise.
        assertEquals(listOf(0f, 0.3f, 0.5f, 0f, 0f), joints.map { Math.round(it.angularSeparation * 1e5f) / 1e5f })
    }

    @Test
    fun `distance def and settings`() = joints { a, b ->
        with(createDistanceJoint(DistanceJointDef(a, b, A, B, 2.5f, true, 3f, 0.4f, true, 0.5f, 6f, true, 7f, 8f, true))) {
            assertEquals(listOf(A, B, 0f, O, true, 2.5f, true, 3f, 0.4f, true, 0.5f, 6f, true, 7f, 8f), frame() + distance())
            distanceJointSetLength(3f); distanceJointEnableSpring(false); distanceJointSetSpringHertz(5f); distanceJointSetSpringDampingRatio(0.5f)
            // The range is given as (4, 2) but reads back as min 2, max 4.
            distanceJointEnableLimit(false); distanceJointSetLengthRange(4f, 2f)
            distanceJointEnableMotor(false); distanceJointSetMotorSpeed(1.5f); distanceJointSetMaxMotorForce(20f)
            assertEquals(listOf(3f, false, 5f, 0.5f, false, 2f, 4f, false, 20f, 1.5f), distance())
        }
    }

    @Test
    fun `distance current length`() = joints(BodyType.Kinematic, Vec2(2f, 0f), Vec2(1f, 0f)) { a, b ->
        val d = createDistanceJoint(DistanceJointDef(a, b, Y, Y))
        assertEquals(2f, d.distanceJointGetCurrentLength())
        repeat(60) { step(1f / 60f) }
        // After 60 steps of 1/60, B has moved 1, so the anchors are 3 apart.
        assertEquals(3f, d.distanceJointGetCurrentLength(), 1e-3f)
        b.moveTo(0f, 4f)
        // The anchors are now (0, 1) and (0, 5).
        assertEquals(4f, d.distanceJointGetCurrentLength())
    }

    @Test
    fun `revolute def and settings, kept off other kinds`() = joints { a, b ->
        with(createRevoluteJoint(RevoluteJointDef(a, b, A, B, 0.5f, true, 2f, 0.3f, true, -1f, 1.5f, true, 9f, 4f, 0.25f, true))) {
            assertEquals(listOf(A, B, 0.5f, O, true) + S1, frame() + revolute())
            revoluteJointEnableSpring(false); revoluteJointSetSpringHertz(4f); revoluteJointSetSpringDampingRatio(0.6f); revoluteJointSetTargetAngle(0.7f)
            revoluteJointEnableLimit(false); revoluteJointSetLimits(-0.5f, 1f)
            revoluteJointEnableMotor(false); revoluteJointSetMotorSpeed(2f); revoluteJointSetMaxMotorTorque(30f)
            assertEquals(S2, revolute())
        }
        val p = createPrismaticJoint(PrismaticJointDef(a, b))
        // A revolute setter called on a prismatic joint leaves its values equal to a fresh
        // prismatic joint's.
        p.revoluteJointSetLimits(1f, 2f)
        assertEquals(createPrismaticJoint(PrismaticJointDef(a, b)).prismatic(), p.prismatic())
    }

    @Test
    fun `revolute angle as bodyB turns, wrapped`() = joints(BodyType.Kinematic, spinB = 1f) { a, b ->
        val r = createRevoluteJoint(RevoluteJointDef(a, b, referenceAngle = 0.25f))
        // B spins at 1 rad/s, so after 30 steps it has turned 0.5. Minus the 0.25 reference, that
        // gives 0.25.
        repeat(30) { step(1f / 60f) }
        assertEquals(0.25f, r.revoluteJointGetAngle(), 1e-4f)
        r.referenceAngle = 3f
        b.moveTo(0f, 0f, -3f)
        // The raw angle is -3 - 3 = -6, and wrapping adds 2π, giving about 0.283.
        assertEquals(2f * PI.toFloat() - 6f, r.revoluteJointGetAngle(), 1e-4f)
    }

    @Test
    fun `prismatic def and settings`() = joints { a, b ->
        with(createPrismaticJoint(PrismaticJointDef(a, b, A, B, Y, 0.5f, true, 2f, 0.3f, true, -1f, 1.5f, true, 9f, 4f, 0.25f, true))) {
            assertEquals(listOf(A, B, 0.5f, Y, true) + S1, frame() + prismatic())
            prismaticJointEnableSpring(false); prismaticJointSetSpringHertz(4f); prismaticJointSetSpringDampingRatio(0.6f); prismaticJointSetTargetTranslation(0.7f)
            prismaticJointEnableLimit(false); prismaticJointSetLimits(-0.5f, 1f)
            prismaticJointEnableMotor(false); prismaticJointSetMotorSpeed(2f); prismaticJointSetMaxMotorForce(30f)
            assertEquals(S2, prismatic())
        }
    }

    @Test
    fun `prismatic translation and speed as bodyB slides`() = joints(BodyType.Kinematic, velB = Vec2(1f, 2f)) { a, b ->
        a.moveTo(0f, 0f, PI.toFloat() / 2f)
        val p = createPrismaticJoint(PrismaticJointDef(a, b))
        assertEquals(0f, p.prismaticJointGetTranslation(), 1e-5f)
        // With a turned a quarter, the measured speed equals b's y velocity of 2, so the axis runs
        // along world y.
        assertEquals(2f, p.prismaticJointGetSpeed(), 1e-5f)
        repeat(60) { step(1f / 60f) }
        assertEquals(2f, p.prismaticJointGetTranslation(), 1e-3f)
        // B starts at (1, 0). After a second it is at (2, 2): 2 along the axis and 2 off it.
        assertEquals(2f, p.linearSeparation, 1e-3f)
    }

    @Test
    fun `weld, motor, mouse and wheel defs and settings`() = joints { a, b ->
        with(createWeldJoint(WeldJointDef(a, b, A, B, 0.5f, 2f, 3f, 0.4f, 0.6f, true))) {
            assertEquals(listOf(A, B, 0.5f, O, true, 2f, 3f, 0.4f, 0.6f), frame() + weld())
            weldJointSetLinearHertz(1f); weldJointSetAngularHertz(2f); weldJointSetLinearDampingRatio(3f); weldJointSetAngularDampingRatio(4f)
            assertEquals(listOf(1f, 2f, 3f, 4f), weld())
        }
        with(createMotorJoint(MotorJointDef(a, b, A, 0.5f, 3f, 4f, 0.2f, true))) {
            // The motor joint's anchors read zero. Linear offset A, angular offset 0.5, max force
            // 3, max torque 4 and correction 0.2 read back.
            assertEquals(listOf(O, O, 0f, O, true, A, 0.5f, 3f, 4f, 0.2f), frame() + motor())
            motorJointSetLinearOffset(B); motorJointSetAngularOffset(1f); motorJointSetMaxForce(6f); motorJointSetMaxTorque(7f); motorJointSetCorrectionFactor(0.8f)
            assertEquals(listOf(B, 1f, 6f, 7f, 0.8f), motor())
        }
        // The order is target B, max force 7, hertz 8, damping 0.9, collideConnected.
        with(createMouseJoint(MouseJointDef(a, b, B, 7f, 8f, 0.9f, true))) {
            assertEquals(listOf(true, B, 7f, 8f, 0.9f), listOf(collideConnected) + mouse())
            mouseJointSetTarget(A); mouseJointSetMaxForce(50f); mouseJointSetSpringHertz(5f); mouseJointSetSpringDampingRatio(0.2f)
            assertEquals(listOf(A, 50f, 5f, 0.2f), mouse())
        }
        with(createWheelJoint(WheelJointDef(a, b, A, B, X, false, 4f, 0.6f, false, -0.5f, 1f, false, 30f, 2f, true))) {
            assertEquals(listOf(A, B, 0f, X, true) + S2.dropLast(1), frame() + wheel())
            wheelJointEnableSpring(true); wheelJointSetSpringHertz(2f); wheelJointSetSpringDampingRatio(0.3f); wheelJointEnableLimit(true)
            // Limits set as (1.5, -1) read back as lower -1, upper 1.5.
            wheelJointSetLimits(1.5f, -1f); wheelJointEnableMotor(true); wheelJointSetMaxMotorTorque(9f); wheelJointSetMotorSpeed(4f)
            assertEquals(S1.dropLast(1), wheel())
        }
    }

    @Test
    fun `a filter joint or collideConnected false keeps the bodies apart, collideConnected true lets them collide`() {
        // The box starts at y 1 over the ground. Its height after 60 steps shows whether the
        // joined pair collided.
        fun restsOnGround(join: World.(Body, Body) -> Unit): Boolean {
            var rests = false
            withWorld { w ->
                val ground = w.ground().body
                val box = w.box(Vec2(0f, 1f)).body
                w.join(ground, box)
                w.steps(60)
                rests = box.position.y > 0.4f
            }
            return rests
        }
        assertTrue(restsOnGround { _, _ -> })
        // A filter joint keeps the two bodies from colliding, so the box drops through.
        assertFalse(restsOnGround { a, b -> createFilterJoint(FilterJointDef(a, b)) })
        // A revolute joint built with the default collideConnected keeps the pair apart too.
        assertFalse(restsOnGround { a, b -> createRevoluteJoint(RevoluteJointDef(a, b)) })
        assertTrue(restsOnGround { a, b -> createRevoluteJoint(RevoluteJointDef(a, b, collideConnected = true)) })
    }
}
