package io.github.solrelin.boks2d.core

import io.github.solrelin.boks2d.NativeLoader
import io.github.solrelin.boks2d.math.Rot
import io.github.solrelin.boks2d.math.Vec2
import kotlin.jvm.JvmStatic

/**
 * Global options for Box2D.
 */
object Box2D {

    init {
        NativeLoader.ensureLoaded()
    }

    /**
     * The version of Box2D.
     */
    val version: Version
        get() {
            val result = IntArray(3)
            nativeGetVersion(result)
            return Version(result[0], result[1], result[2])
        }

    /**
     * The number of length units equivalent to one meter.
     */
    var lengthUnitsPerMeter: Float
        get() = nativeGetLengthUnitsPerMeter()
        set(value) = nativeSetLengthUnitsPerMeter(value)

    /**
     * Compute the rotation between two unit vectors [v1] and [v2].
     */
    fun computeRotationBetweenUnitVectors(v1: Vec2, v2: Vec2): Rot {
        val result = FloatArray(2)
        nativeComputeRotationBetweenUnitVectors(v1.x, v1.y, v2.x, v2.y, result)
        return Rot(result[0], result[1])
    }

    // JNI methods
    @JvmStatic private external fun nativeGetVersion(result: IntArray)
    @JvmStatic private external fun nativeSetLengthUnitsPerMeter(lengthUnits: Float)
    @JvmStatic private external fun nativeGetLengthUnitsPerMeter(): Float
    @JvmStatic private external fun nativeComputeRotationBetweenUnitVectors(v1x: Float, v1y: Float, v2x: Float, v2y: Float, result: FloatArray)
}
