package io.github.solrelin.boks2d.joints

import io.github.solrelin.boks2d.core.Body
import io.github.solrelin.boks2d.core.World
import io.github.solrelin.boks2d.math.Vec2
import kotlin.jvm.JvmStatic

/**
 * A Box2D joint connecting two bodies.
 */
class Joint(internal val handle: Long) {

    /** Whether this joint is still valid. */
    val isValid: Boolean get() = nativeIsValid(handle)

    /** The joint type. */
    val type: JointType get() = JointType.entries[nativeGetType(handle)]

    /** The first attached body. */
    val bodyA: Body get() = Body(nativeGetBodyA(handle))

    /** The second attached body. */
    val bodyB: Body get() = Body(nativeGetBodyB(handle))

    /** Local anchor point on bodyA. */
    var localAnchorA: Vec2
        get() {
            val result = FloatArray(2)
            nativeGetLocalAnchorA(handle, result)
            return Vec2(result[0], result[1])
        }
        set(value) {
            nativeSetLocalAnchorA(handle, value.x, value.y)
        }

    /** Local anchor point on bodyB. */
    var localAnchorB: Vec2
        get() {
            val result = FloatArray(2)
            nativeGetLocalAnchorB(handle, result)
            return Vec2(result[0], result[1])
        }
        set(value) {
            nativeSetLocalAnchorB(handle, value.x, value.y)
        }

    /** The reference angle. */
    var referenceAngle: Float
        get() = nativeGetReferenceAngle(handle)
        set(value) {
            nativeSetReferenceAngle(handle, value)
        }

    /** Local axis on bodyA. */
    var localAxisA: Vec2
        get() {
            val result = FloatArray(2)
            nativeGetLocalAxisA(handle, result)
            return Vec2(result[0], result[1])
        }
        set(value) {
            nativeSetLocalAxisA(handle, value.x, value.y)
        }

    /** Whether the attached bodies can collide. */
    var collideConnected: Boolean
        get() = nativeGetCollideConnected(handle)
        set(value) {
            nativeSetCollideConnected(handle, value)
        }

    /** Wakes the attached bodies. */
    fun wakeBodies() {
        nativeWakeBodies(handle)
    }

    /** The current constraint force. */
    val constraintForce: Vec2
        get() {
            val result = FloatArray(2)
            nativeGetConstraintForce(handle, result)
            return Vec2(result[0], result[1])
        }

    /** The current constraint torque. */
    val constraintTorque: Float
        get() = nativeGetConstraintTorque(handle)

    /** The linear separation between the two joint frames. */
    val linearSeparation: Float get() = nativeGetLinearSeparation(handle)

    /** The angular separation between the two joint frames. */
    val angularSeparation: Float get() = nativeGetAngularSeparation(handle)

    /** The owning world. */
    val world: World
        get() = World.fromHandle(nativeGetWorld(handle))

    /** Arbitrary user data stored on the joint (opaque 64-bit value). */
    var userData: Long
        get() = nativeGetUserData(handle)
        set(value) {
            nativeSetUserData(handle, value)
        }

    /** The joint constraint tuning as `(hertz, dampingRatio)`. */
    val constraintTuning: Pair<Float, Float>
        get() {
            val result = FloatArray(2)
            nativeGetConstraintTuning(handle, result)
            return result[0] to result[1]
        }

    /** Sets the joint constraint tuning. */
    fun setConstraintTuning(hertz: Float, dampingRatio: Float) {
        nativeSetConstraintTuning(handle, hertz, dampingRatio)
    }

    // --- Distance joint ---

    /** Sets the target length of a distance joint. */
    fun distanceJointSetLength(length: Float) {
        nativeDistanceJointSetLength(handle, length)
    }

    /** The target length of a distance joint. */
    fun distanceJointGetLength(): Float = nativeDistanceJointGetLength(handle)

    /** Enables or disables the distance joint spring. */
    fun distanceJointEnableSpring(enabled: Boolean) {
        nativeDistanceJointEnableSpring(handle, enabled)
    }

    /** Whether the distance joint spring is enabled. */
    fun distanceJointIsSpringEnabled(): Boolean = nativeDistanceJointIsSpringEnabled(handle)

    /** Sets the distance joint spring frequency (Hertz). */
    fun distanceJointSetSpringHertz(hertz: Float) {
        nativeDistanceJointSetSpringHertz(handle, hertz)
    }

    /** The distance joint spring frequency (Hertz). */
    fun distanceJointGetSpringHertz(): Float = nativeDistanceJointGetSpringHertz(handle)

    /** Sets the distance joint spring damping ratio. */
    fun distanceJointSetSpringDampingRatio(dampingRatio: Float) {
        nativeDistanceJointSetSpringDampingRatio(handle, dampingRatio)
    }

    /** The distance joint spring damping ratio. */
    fun distanceJointGetSpringDampingRatio(): Float = nativeDistanceJointGetSpringDampingRatio(handle)

    /** Enables or disables the distance joint length limit. */
    fun distanceJointEnableLimit(enabled: Boolean) {
        nativeDistanceJointEnableLimit(handle, enabled)
    }

    /** Whether the distance joint length limit is enabled. */
    fun distanceJointIsLimitEnabled(): Boolean = nativeDistanceJointIsLimitEnabled(handle)

    /** Sets the allowed distance range when the limit is enabled. */
    fun distanceJointSetLengthRange(minLength: Float, maxLength: Float) {
        nativeDistanceJointSetLengthRange(handle, minLength, maxLength)
    }

    /** The lower distance limit. */
    fun distanceJointGetMinLength(): Float = nativeDistanceJointGetMinLength(handle)
    /** The upper distance limit. */
    fun distanceJointGetMaxLength(): Float = nativeDistanceJointGetMaxLength(handle)
    /** The current distance between anchors. */
    fun distanceJointGetCurrentLength(): Float = nativeDistanceJointGetCurrentLength(handle)

    /** Enables or disables the distance joint motor. */
    fun distanceJointEnableMotor(enabled: Boolean) {
        nativeDistanceJointEnableMotor(handle, enabled)
    }

    /** Whether the distance joint motor is enabled. */
    fun distanceJointIsMotorEnabled(): Boolean = nativeDistanceJointIsMotorEnabled(handle)

    /** Sets the target distance motor speed. */
    fun distanceJointSetMotorSpeed(motorSpeed: Float) {
        nativeDistanceJointSetMotorSpeed(handle, motorSpeed)
    }

    /** The target distance motor speed. */
    fun distanceJointGetMotorSpeed(): Float = nativeDistanceJointGetMotorSpeed(handle)

    /** Sets the maximum force applied by the distance joint motor. */
    fun distanceJointSetMaxMotorForce(force: Float) {
        nativeDistanceJointSetMaxMotorForce(handle, force)
    }

    /** The maximum force applied by the distance joint motor. */
    fun distanceJointGetMaxMotorForce(): Float = nativeDistanceJointGetMaxMotorForce(handle)

    /** The current force exerted by the distance joint motor. */
    fun distanceJointGetMotorForce(): Float = nativeDistanceJointGetMotorForce(handle)

    // --- Revolute joint ---

    /** Enables or disables the revolute joint spring. */
    fun revoluteJointEnableSpring(enabled: Boolean) {
        nativeRevoluteJointEnableSpring(handle, enabled)
    }

    /** Whether the revolute joint spring is enabled. */
    fun revoluteJointIsSpringEnabled(): Boolean = nativeRevoluteJointIsSpringEnabled(handle)

    /** Sets the revolute joint spring frequency (Hertz). */
    fun revoluteJointSetSpringHertz(hertz: Float) {
        nativeRevoluteJointSetSpringHertz(handle, hertz)
    }

    /** The revolute joint spring frequency (Hertz). */
    fun revoluteJointGetSpringHertz(): Float = nativeRevoluteJointGetSpringHertz(handle)

    /** Sets the revolute joint spring damping ratio. */
    fun revoluteJointSetSpringDampingRatio(dampingRatio: Float) {
        nativeRevoluteJointSetSpringDampingRatio(handle, dampingRatio)
    }

    /** The revolute joint spring damping ratio. */
    fun revoluteJointGetSpringDampingRatio(): Float = nativeRevoluteJointGetSpringDampingRatio(handle)

    /** Sets the revolute joint spring target angle. */
    fun revoluteJointSetTargetAngle(angle: Float) {
        nativeRevoluteJointSetTargetAngle(handle, angle)
    }

    /** The revolute joint spring target angle. */
    fun revoluteJointGetTargetAngle(): Float = nativeRevoluteJointGetTargetAngle(handle)

    /** The current revolute joint angle. */
    fun revoluteJointGetAngle(): Float = nativeRevoluteJointGetAngle(handle)

    /** Enables or disables the revolute joint angle limit. */
    fun revoluteJointEnableLimit(enabled: Boolean) {
        nativeRevoluteJointEnableLimit(handle, enabled)
    }

    /** Whether the revolute joint angle limit is enabled. */
    fun revoluteJointIsLimitEnabled(): Boolean = nativeRevoluteJointIsLimitEnabled(handle)

    /** The revolute joint lower angle limit. */
    fun revoluteJointGetLowerLimit(): Float = nativeRevoluteJointGetLowerLimit(handle)

    /** The revolute joint upper angle limit. */
    fun revoluteJointGetUpperLimit(): Float = nativeRevoluteJointGetUpperLimit(handle)

    /** Sets the revolute joint angle limits. */
    fun revoluteJointSetLimits(lower: Float, upper: Float) {
        nativeRevoluteJointSetLimits(handle, lower, upper)
    }

    /** Enables or disables the revolute joint motor. */
    fun revoluteJointEnableMotor(enabled: Boolean) {
        nativeRevoluteJointEnableMotor(handle, enabled)
    }

    /** Whether the revolute joint motor is enabled. */
    fun revoluteJointIsMotorEnabled(): Boolean = nativeRevoluteJointIsMotorEnabled(handle)

    /** Sets the target revolute joint motor speed. */
    fun revoluteJointSetMotorSpeed(motorSpeed: Float) {
        nativeRevoluteJointSetMotorSpeed(handle, motorSpeed)
    }

    /** The target revolute joint motor speed. */
    fun revoluteJointGetMotorSpeed(): Float = nativeRevoluteJointGetMotorSpeed(handle)

    /** The current revolute joint motor torque. */
    fun revoluteJointGetMotorTorque(): Float = nativeRevoluteJointGetMotorTorque(handle)

    /** Sets the maximum revolute joint motor torque. */
    fun revoluteJointSetMaxMotorTorque(torque: Float) {
        nativeRevoluteJointSetMaxMotorTorque(handle, torque)
    }

    /** The maximum revolute joint motor torque. */
    fun revoluteJointGetMaxMotorTorque(): Float = nativeRevoluteJointGetMaxMotorTorque(handle)

    // --- Prismatic joint ---

    /** Enables or disables the prismatic joint spring. */
    fun prismaticJointEnableSpring(enabled: Boolean) {
        nativePrismaticJointEnableSpring(handle, enabled)
    }

    /** Whether the prismatic joint spring is enabled. */
    fun prismaticJointIsSpringEnabled(): Boolean = nativePrismaticJointIsSpringEnabled(handle)

    /** Sets the prismatic joint spring frequency (Hertz). */
    fun prismaticJointSetSpringHertz(hertz: Float) {
        nativePrismaticJointSetSpringHertz(handle, hertz)
    }

    /** The prismatic joint spring frequency (Hertz). */
    fun prismaticJointGetSpringHertz(): Float = nativePrismaticJointGetSpringHertz(handle)

    /** Sets the prismatic joint spring damping ratio. */
    fun prismaticJointSetSpringDampingRatio(dampingRatio: Float) {
        nativePrismaticJointSetSpringDampingRatio(handle, dampingRatio)
    }

    /** The prismatic joint spring damping ratio. */
    fun prismaticJointGetSpringDampingRatio(): Float = nativePrismaticJointGetSpringDampingRatio(handle)

    /** Sets the prismatic joint spring target translation. */
    fun prismaticJointSetTargetTranslation(translation: Float) {
        nativePrismaticJointSetTargetTranslation(handle, translation)
    }

    /** The prismatic joint spring target translation. */
    fun prismaticJointGetTargetTranslation(): Float = nativePrismaticJointGetTargetTranslation(handle)

    /** Enables or disables the prismatic joint limit. */
    fun prismaticJointEnableLimit(enabled: Boolean) {
        nativePrismaticJointEnableLimit(handle, enabled)
    }

    /** Whether the prismatic joint limit is enabled. */
    fun prismaticJointIsLimitEnabled(): Boolean = nativePrismaticJointIsLimitEnabled(handle)

    /** The prismatic joint lower translation limit. */
    fun prismaticJointGetLowerLimit(): Float = nativePrismaticJointGetLowerLimit(handle)

    /** The prismatic joint upper translation limit. */
    fun prismaticJointGetUpperLimit(): Float = nativePrismaticJointGetUpperLimit(handle)

    /** Sets the prismatic joint translation limits. */
    fun prismaticJointSetLimits(lower: Float, upper: Float) {
        nativePrismaticJointSetLimits(handle, lower, upper)
    }

    /** Enables or disables the prismatic joint motor. */
    fun prismaticJointEnableMotor(enabled: Boolean) {
        nativePrismaticJointEnableMotor(handle, enabled)
    }

    /** Whether the prismatic joint motor is enabled. */
    fun prismaticJointIsMotorEnabled(): Boolean = nativePrismaticJointIsMotorEnabled(handle)

    /** Sets the target prismatic joint motor speed. */
    fun prismaticJointSetMotorSpeed(motorSpeed: Float) {
        nativePrismaticJointSetMotorSpeed(handle, motorSpeed)
    }

    /** The target prismatic joint motor speed. */
    fun prismaticJointGetMotorSpeed(): Float = nativePrismaticJointGetMotorSpeed(handle)

    /** Sets the maximum prismatic joint motor force. */
    fun prismaticJointSetMaxMotorForce(force: Float) {
        nativePrismaticJointSetMaxMotorForce(handle, force)
    }

    /** The maximum prismatic joint motor force. */
    fun prismaticJointGetMaxMotorForce(): Float = nativePrismaticJointGetMaxMotorForce(handle)

    /** The current prismatic joint motor force. */
    fun prismaticJointGetMotorForce(): Float = nativePrismaticJointGetMotorForce(handle)

    /** The current prismatic joint translation. */
    fun prismaticJointGetTranslation(): Float = nativePrismaticJointGetTranslation(handle)

    /** The current prismatic joint speed. */
    fun prismaticJointGetSpeed(): Float = nativePrismaticJointGetSpeed(handle)

    // --- Weld joint ---

    /** Sets the weld joint linear stiffness (Hertz). */
    fun weldJointSetLinearHertz(hertz: Float) {
        nativeWeldJointSetLinearHertz(handle, hertz)
    }

    /** The weld joint linear stiffness (Hertz). */
    fun weldJointGetLinearHertz(): Float = nativeWeldJointGetLinearHertz(handle)

    /** Sets the weld joint linear damping ratio. */
    fun weldJointSetLinearDampingRatio(dampingRatio: Float) {
        nativeWeldJointSetLinearDampingRatio(handle, dampingRatio)
    }

    /** The weld joint linear damping ratio. */
    fun weldJointGetLinearDampingRatio(): Float = nativeWeldJointGetLinearDampingRatio(handle)

    /** Sets the weld joint angular stiffness (Hertz). */
    fun weldJointSetAngularHertz(hertz: Float) {
        nativeWeldJointSetAngularHertz(handle, hertz)
    }

    /** The weld joint angular stiffness (Hertz). */
    fun weldJointGetAngularHertz(): Float = nativeWeldJointGetAngularHertz(handle)

    /** Sets the weld joint angular damping ratio. */
    fun weldJointSetAngularDampingRatio(dampingRatio: Float) {
        nativeWeldJointSetAngularDampingRatio(handle, dampingRatio)
    }

    /** The weld joint angular damping ratio. */
    fun weldJointGetAngularDampingRatio(): Float = nativeWeldJointGetAngularDampingRatio(handle)

    // --- Motor joint ---

    /** Sets the target motor joint linear offset. */
    fun motorJointSetLinearOffset(offset: Vec2) {
        nativeMotorJointSetLinearOffset(handle, offset.x, offset.y)
    }

    /** The target motor joint linear offset. */
    fun motorJointGetLinearOffset(): Vec2 {
        val result = FloatArray(2)
        nativeMotorJointGetLinearOffset(handle, result)
        return Vec2(result[0], result[1])
    }

    /** Sets the target motor joint angular offset. */
    fun motorJointSetAngularOffset(angularOffset: Float) {
        nativeMotorJointSetAngularOffset(handle, angularOffset)
    }

    /** The target motor joint angular offset. */
    fun motorJointGetAngularOffset(): Float = nativeMotorJointGetAngularOffset(handle)

    /** Sets the maximum motor joint linear force. */
    fun motorJointSetMaxForce(maxForce: Float) {
        nativeMotorJointSetMaxForce(handle, maxForce)
    }

    /** The maximum motor joint linear force. */
    fun motorJointGetMaxForce(): Float = nativeMotorJointGetMaxForce(handle)

    /** Sets the maximum motor joint angular torque. */
    fun motorJointSetMaxTorque(maxTorque: Float) {
        nativeMotorJointSetMaxTorque(handle, maxTorque)
    }

    /** The maximum motor joint angular torque. */
    fun motorJointGetMaxTorque(): Float = nativeMotorJointGetMaxTorque(handle)

    /** Sets the motor joint correction factor. */
    fun motorJointSetCorrectionFactor(correctionFactor: Float) {
        nativeMotorJointSetCorrectionFactor(handle, correctionFactor)
    }

    /** The motor joint correction factor. */
    fun motorJointGetCorrectionFactor(): Float = nativeMotorJointGetCorrectionFactor(handle)

    // --- Mouse joint ---

    /** Sets the target point of a mouse joint. */
    fun mouseJointSetTarget(target: Vec2) {
        nativeMouseJointSetTarget(handle, target.x, target.y)
    }

    /** The target point of a mouse joint. */
    fun mouseJointGetTarget(): Vec2 {
        val result = FloatArray(2)
        nativeMouseJointGetTarget(handle, result)
        return Vec2(result[0], result[1])
    }

    /** Sets the mouse joint spring frequency (Hertz). */
    fun mouseJointSetSpringHertz(hertz: Float) {
        nativeMouseJointSetSpringHertz(handle, hertz)
    }

    /** The mouse joint spring frequency (Hertz). */
    fun mouseJointGetSpringHertz(): Float = nativeMouseJointGetSpringHertz(handle)

    /** Sets the mouse joint spring damping ratio. */
    fun mouseJointSetSpringDampingRatio(dampingRatio: Float) {
        nativeMouseJointSetSpringDampingRatio(handle, dampingRatio)
    }

    /** The mouse joint spring damping ratio. */
    fun mouseJointGetSpringDampingRatio(): Float = nativeMouseJointGetSpringDampingRatio(handle)

    /** Sets the maximum mouse joint force. */
    fun mouseJointSetMaxForce(maxForce: Float) {
        nativeMouseJointSetMaxForce(handle, maxForce)
    }

    /** The maximum mouse joint force. */
    fun mouseJointGetMaxForce(): Float = nativeMouseJointGetMaxForce(handle)

    // --- Wheel joint ---

    /** Enables or disables the wheel joint spring. */
    fun wheelJointEnableSpring(enabled: Boolean) {
        nativeWheelJointEnableSpring(handle, enabled)
    }

    /** Whether the wheel joint spring is enabled. */
    fun wheelJointIsSpringEnabled(): Boolean = nativeWheelJointIsSpringEnabled(handle)

    /** Sets the wheel joint spring frequency (Hertz). */
    fun wheelJointSetSpringHertz(hertz: Float) {
        nativeWheelJointSetSpringHertz(handle, hertz)
    }

    /** The wheel joint spring frequency (Hertz). */
    fun wheelJointGetSpringHertz(): Float = nativeWheelJointGetSpringHertz(handle)

    /** Sets the wheel joint spring damping ratio. */
    fun wheelJointSetSpringDampingRatio(dampingRatio: Float) {
        nativeWheelJointSetSpringDampingRatio(handle, dampingRatio)
    }

    /** The wheel joint spring damping ratio. */
    fun wheelJointGetSpringDampingRatio(): Float = nativeWheelJointGetSpringDampingRatio(handle)

    /** Enables or disables the wheel joint translation limit. */
    fun wheelJointEnableLimit(enabled: Boolean) {
        nativeWheelJointEnableLimit(handle, enabled)
    }

    /** Whether the wheel joint translation limit is enabled. */
    fun wheelJointIsLimitEnabled(): Boolean = nativeWheelJointIsLimitEnabled(handle)

    /** The wheel joint lower translation limit. */
    fun wheelJointGetLowerLimit(): Float = nativeWheelJointGetLowerLimit(handle)

    /** The wheel joint upper translation limit. */
    fun wheelJointGetUpperLimit(): Float = nativeWheelJointGetUpperLimit(handle)

    /** Sets the wheel joint translation limits. */
    fun wheelJointSetLimits(lower: Float, upper: Float) {
        nativeWheelJointSetLimits(handle, lower, upper)
    }

    /** Enables or disables the wheel joint motor. */
    fun wheelJointEnableMotor(enabled: Boolean) {
        nativeWheelJointEnableMotor(handle, enabled)
    }

    /** Whether the wheel joint motor is enabled. */
    fun wheelJointIsMotorEnabled(): Boolean = nativeWheelJointIsMotorEnabled(handle)

    /** Sets the target wheel joint motor speed. */
    fun wheelJointSetMotorSpeed(motorSpeed: Float) {
        nativeWheelJointSetMotorSpeed(handle, motorSpeed)
    }

    /** The target wheel joint motor speed. */
    fun wheelJointGetMotorSpeed(): Float = nativeWheelJointGetMotorSpeed(handle)

    /** Sets the maximum wheel joint motor torque. */
    fun wheelJointSetMaxMotorTorque(torque: Float) {
        nativeWheelJointSetMaxMotorTorque(handle, torque)
    }

    /** The maximum wheel joint motor torque. */
    fun wheelJointGetMaxMotorTorque(): Float = nativeWheelJointGetMaxMotorTorque(handle)

    /** The current wheel joint motor torque. */
    fun wheelJointGetMotorTorque(): Float = nativeWheelJointGetMotorTorque(handle)

    companion object {
        @JvmStatic private external fun nativeIsValid(handle: Long): Boolean
        @JvmStatic private external fun nativeGetType(handle: Long): Int
        @JvmStatic private external fun nativeGetBodyA(handle: Long): Long
        @JvmStatic private external fun nativeGetBodyB(handle: Long): Long
        @JvmStatic private external fun nativeGetLocalAnchorA(handle: Long, result: FloatArray)
        @JvmStatic private external fun nativeSetLocalAnchorA(handle: Long, x: Float, y: Float)
        @JvmStatic private external fun nativeGetLocalAnchorB(handle: Long, result: FloatArray)
        @JvmStatic private external fun nativeSetLocalAnchorB(handle: Long, x: Float, y: Float)
        @JvmStatic private external fun nativeGetReferenceAngle(handle: Long): Float
        @JvmStatic private external fun nativeSetReferenceAngle(handle: Long, angle: Float)
        @JvmStatic private external fun nativeGetLocalAxisA(handle: Long, result: FloatArray)
        @JvmStatic private external fun nativeSetLocalAxisA(handle: Long, x: Float, y: Float)
        @JvmStatic private external fun nativeGetCollideConnected(handle: Long): Boolean
        @JvmStatic private external fun nativeSetCollideConnected(handle: Long, collide: Boolean)
        @JvmStatic private external fun nativeWakeBodies(handle: Long)
        @JvmStatic private external fun nativeGetConstraintForce(handle: Long, result: FloatArray)
        @JvmStatic private external fun nativeGetConstraintTorque(handle: Long): Float
        @JvmStatic private external fun nativeGetLinearSeparation(handle: Long): Float
        @JvmStatic private external fun nativeGetAngularSeparation(handle: Long): Float
        @JvmStatic private external fun nativeDistanceJointSetLength(handle: Long, length: Float)
        @JvmStatic private external fun nativeDistanceJointGetLength(handle: Long): Float
        @JvmStatic private external fun nativeDistanceJointEnableSpring(handle: Long, enabled: Boolean)
        @JvmStatic private external fun nativeDistanceJointIsSpringEnabled(handle: Long): Boolean
        @JvmStatic private external fun nativeDistanceJointSetSpringHertz(handle: Long, hertz: Float)
        @JvmStatic private external fun nativeDistanceJointGetSpringHertz(handle: Long): Float
        @JvmStatic private external fun nativeDistanceJointSetSpringDampingRatio(handle: Long, dampingRatio: Float)
        @JvmStatic private external fun nativeDistanceJointGetSpringDampingRatio(handle: Long): Float
        @JvmStatic private external fun nativeDistanceJointEnableLimit(handle: Long, enabled: Boolean)
        @JvmStatic private external fun nativeDistanceJointIsLimitEnabled(handle: Long): Boolean
        @JvmStatic private external fun nativeDistanceJointSetLengthRange(handle: Long, minLength: Float, maxLength: Float)
        @JvmStatic private external fun nativeDistanceJointGetMinLength(handle: Long): Float
        @JvmStatic private external fun nativeDistanceJointGetMaxLength(handle: Long): Float
        @JvmStatic private external fun nativeDistanceJointGetCurrentLength(handle: Long): Float
        @JvmStatic private external fun nativeDistanceJointEnableMotor(handle: Long, enabled: Boolean)
        @JvmStatic private external fun nativeDistanceJointIsMotorEnabled(handle: Long): Boolean
        @JvmStatic private external fun nativeDistanceJointSetMotorSpeed(handle: Long, motorSpeed: Float)
        @JvmStatic private external fun nativeDistanceJointGetMotorSpeed(handle: Long): Float
        @JvmStatic private external fun nativeDistanceJointSetMaxMotorForce(handle: Long, force: Float)
        @JvmStatic private external fun nativeDistanceJointGetMaxMotorForce(handle: Long): Float
        @JvmStatic private external fun nativeDistanceJointGetMotorForce(handle: Long): Float

        @JvmStatic private external fun nativeRevoluteJointEnableSpring(handle: Long, enabled: Boolean)
        @JvmStatic private external fun nativeRevoluteJointIsSpringEnabled(handle: Long): Boolean
        @JvmStatic private external fun nativeRevoluteJointSetSpringHertz(handle: Long, hertz: Float)
        @JvmStatic private external fun nativeRevoluteJointGetSpringHertz(handle: Long): Float
        @JvmStatic private external fun nativeRevoluteJointSetSpringDampingRatio(handle: Long, dampingRatio: Float)
        @JvmStatic private external fun nativeRevoluteJointGetSpringDampingRatio(handle: Long): Float
        @JvmStatic private external fun nativeRevoluteJointSetTargetAngle(handle: Long, angle: Float)
        @JvmStatic private external fun nativeRevoluteJointGetTargetAngle(handle: Long): Float
        @JvmStatic private external fun nativeRevoluteJointGetAngle(handle: Long): Float
        @JvmStatic private external fun nativeRevoluteJointEnableLimit(handle: Long, enabled: Boolean)
        @JvmStatic private external fun nativeRevoluteJointIsLimitEnabled(handle: Long): Boolean
        @JvmStatic private external fun nativeRevoluteJointGetLowerLimit(handle: Long): Float
        @JvmStatic private external fun nativeRevoluteJointGetUpperLimit(handle: Long): Float
        @JvmStatic private external fun nativeRevoluteJointSetLimits(handle: Long, lower: Float, upper: Float)
        @JvmStatic private external fun nativeRevoluteJointEnableMotor(handle: Long, enabled: Boolean)
        @JvmStatic private external fun nativeRevoluteJointIsMotorEnabled(handle: Long): Boolean
        @JvmStatic private external fun nativeRevoluteJointSetMotorSpeed(handle: Long, motorSpeed: Float)
        @JvmStatic private external fun nativeRevoluteJointGetMotorSpeed(handle: Long): Float
        @JvmStatic private external fun nativeRevoluteJointGetMotorTorque(handle: Long): Float
        @JvmStatic private external fun nativeRevoluteJointSetMaxMotorTorque(handle: Long, torque: Float)
        @JvmStatic private external fun nativeRevoluteJointGetMaxMotorTorque(handle: Long): Float

        @JvmStatic private external fun nativePrismaticJointEnableSpring(handle: Long, enabled: Boolean)
        @JvmStatic private external fun nativePrismaticJointIsSpringEnabled(handle: Long): Boolean
        @JvmStatic private external fun nativePrismaticJointSetSpringHertz(handle: Long, hertz: Float)
        @JvmStatic private external fun nativePrismaticJointGetSpringHertz(handle: Long): Float
        @JvmStatic private external fun nativePrismaticJointSetSpringDampingRatio(handle: Long, dampingRatio: Float)
        @JvmStatic private external fun nativePrismaticJointGetSpringDampingRatio(handle: Long): Float
        @JvmStatic private external fun nativePrismaticJointSetTargetTranslation(handle: Long, translation: Float)
        @JvmStatic private external fun nativePrismaticJointGetTargetTranslation(handle: Long): Float
        @JvmStatic private external fun nativePrismaticJointEnableLimit(handle: Long, enabled: Boolean)
        @JvmStatic private external fun nativePrismaticJointIsLimitEnabled(handle: Long): Boolean
        @JvmStatic private external fun nativePrismaticJointGetLowerLimit(handle: Long): Float
        @JvmStatic private external fun nativePrismaticJointGetUpperLimit(handle: Long): Float
        @JvmStatic private external fun nativePrismaticJointSetLimits(handle: Long, lower: Float, upper: Float)
        @JvmStatic private external fun nativePrismaticJointEnableMotor(handle: Long, enabled: Boolean)
        @JvmStatic private external fun nativePrismaticJointIsMotorEnabled(handle: Long): Boolean
        @JvmStatic private external fun nativePrismaticJointSetMotorSpeed(handle: Long, motorSpeed: Float)
        @JvmStatic private external fun nativePrismaticJointGetMotorSpeed(handle: Long): Float
        @JvmStatic private external fun nativePrismaticJointSetMaxMotorForce(handle: Long, force: Float)
        @JvmStatic private external fun nativePrismaticJointGetMaxMotorForce(handle: Long): Float
        @JvmStatic private external fun nativePrismaticJointGetMotorForce(handle: Long): Float
        @JvmStatic private external fun nativePrismaticJointGetTranslation(handle: Long): Float
        @JvmStatic private external fun nativePrismaticJointGetSpeed(handle: Long): Float

        @JvmStatic private external fun nativeWeldJointSetLinearHertz(handle: Long, hertz: Float)
        @JvmStatic private external fun nativeWeldJointGetLinearHertz(handle: Long): Float
        @JvmStatic private external fun nativeWeldJointSetLinearDampingRatio(handle: Long, dampingRatio: Float)
        @JvmStatic private external fun nativeWeldJointGetLinearDampingRatio(handle: Long): Float
        @JvmStatic private external fun nativeWeldJointSetAngularHertz(handle: Long, hertz: Float)
        @JvmStatic private external fun nativeWeldJointGetAngularHertz(handle: Long): Float
        @JvmStatic private external fun nativeWeldJointSetAngularDampingRatio(handle: Long, dampingRatio: Float)
        @JvmStatic private external fun nativeWeldJointGetAngularDampingRatio(handle: Long): Float

        @JvmStatic private external fun nativeMotorJointSetLinearOffset(handle: Long, x: Float, y: Float)
        @JvmStatic private external fun nativeMotorJointGetLinearOffset(handle: Long, result: FloatArray)
        @JvmStatic private external fun nativeMotorJointSetAngularOffset(handle: Long, angularOffset: Float)
        @JvmStatic private external fun nativeMotorJointGetAngularOffset(handle: Long): Float
        @JvmStatic private external fun nativeMotorJointSetMaxForce(handle: Long, maxForce: Float)
        @JvmStatic private external fun nativeMotorJointGetMaxForce(handle: Long): Float
        @JvmStatic private external fun nativeMotorJointSetMaxTorque(handle: Long, maxTorque: Float)
        @JvmStatic private external fun nativeMotorJointGetMaxTorque(handle: Long): Float
        @JvmStatic private external fun nativeMotorJointSetCorrectionFactor(handle: Long, correctionFactor: Float)
        @JvmStatic private external fun nativeMotorJointGetCorrectionFactor(handle: Long): Float

        @JvmStatic private external fun nativeMouseJointSetTarget(handle: Long, x: Float, y: Float)
        @JvmStatic private external fun nativeMouseJointGetTarget(handle: Long, result: FloatArray)
        @JvmStatic private external fun nativeMouseJointSetSpringHertz(handle: Long, hertz: Float)
        @JvmStatic private external fun nativeMouseJointGetSpringHertz(handle: Long): Float
        @JvmStatic private external fun nativeMouseJointSetSpringDampingRatio(handle: Long, dampingRatio: Float)
        @JvmStatic private external fun nativeMouseJointGetSpringDampingRatio(handle: Long): Float
        @JvmStatic private external fun nativeMouseJointSetMaxForce(handle: Long, maxForce: Float)
        @JvmStatic private external fun nativeMouseJointGetMaxForce(handle: Long): Float

        @JvmStatic private external fun nativeWheelJointEnableSpring(handle: Long, enabled: Boolean)
        @JvmStatic private external fun nativeWheelJointIsSpringEnabled(handle: Long): Boolean
        @JvmStatic private external fun nativeWheelJointSetSpringHertz(handle: Long, hertz: Float)
        @JvmStatic private external fun nativeWheelJointGetSpringHertz(handle: Long): Float
        @JvmStatic private external fun nativeWheelJointSetSpringDampingRatio(handle: Long, dampingRatio: Float)
        @JvmStatic private external fun nativeWheelJointGetSpringDampingRatio(handle: Long): Float
        @JvmStatic private external fun nativeWheelJointEnableLimit(handle: Long, enabled: Boolean)
        @JvmStatic private external fun nativeWheelJointIsLimitEnabled(handle: Long): Boolean
        @JvmStatic private external fun nativeWheelJointGetLowerLimit(handle: Long): Float
        @JvmStatic private external fun nativeWheelJointGetUpperLimit(handle: Long): Float
        @JvmStatic private external fun nativeWheelJointSetLimits(handle: Long, lower: Float, upper: Float)
        @JvmStatic private external fun nativeWheelJointEnableMotor(handle: Long, enabled: Boolean)
        @JvmStatic private external fun nativeWheelJointIsMotorEnabled(handle: Long): Boolean
        @JvmStatic private external fun nativeWheelJointSetMotorSpeed(handle: Long, motorSpeed: Float)
        @JvmStatic private external fun nativeWheelJointGetMotorSpeed(handle: Long): Float
        @JvmStatic private external fun nativeWheelJointSetMaxMotorTorque(handle: Long, torque: Float)
        @JvmStatic private external fun nativeWheelJointGetMaxMotorTorque(handle: Long): Float
        @JvmStatic private external fun nativeWheelJointGetMotorTorque(handle: Long): Float

        @JvmStatic private external fun nativeGetWorld(handle: Long): Int
        @JvmStatic private external fun nativeGetUserData(handle: Long): Long
        @JvmStatic private external fun nativeSetUserData(handle: Long, userData: Long)
        @JvmStatic private external fun nativeSetConstraintTuning(handle: Long, hertz: Float, dampingRatio: Float)
        @JvmStatic private external fun nativeGetConstraintTuning(handle: Long, result: FloatArray)
    }
}
