/*
 * Solves character movement against collision planes in native code: each call packs the planes
 * into a flat float array, passes it with the plane count and a preallocated result array to a
 * native function, then turns the filled results into Kotlin values.
 */
package io.github.solrelin.boks2d.collision

import io.github.solrelin.boks2d.NativeLoader
import io.github.solrelin.boks2d.math.Vec2

public object CharacterMover {

    /**
     * Loads the native library when the object is first used, before either external function can
     * be called.
     */
    init { NativeLoader.ensureLoaded() }

    // Plane: [nx, ny, offset, pushLimit, push, clipVelocity] per plane
    private fun serializePlanes(planes: List<CollisionPlane>): FloatArray {
        val arr = FloatArray(planes.size * 6)
        planes.forEachIndexed { i, p ->
            val off = i * 6
            arr[off + 0] = p.plane.normal.x
            arr[off + 1] = p.plane.normal.y
            arr[off + 2] = p.plane.offset
            arr[off + 3] = p.pushLimit
            arr[off + 4] = p.push
            // The array holds only floats, so the flag crosses as 1f or 0f.
            arr[off + 5] = if (p.clipVelocity) 1f else 0f
        }
        return arr
    }

    public fun solvePlanes(targetDelta: Vec2, planes: List<CollisionPlane>): PlaneSolverResult {
        val result = FloatArray(3)
        nativeSolvePlanes(targetDelta.x, targetDelta.y, serializePlanes(planes), planes.size, result)
        // The third slot comes back as a float and is truncated to Int.
        return PlaneSolverResult(Vec2(result[0], result[1]), result[2].toInt())
    }

    public fun clipVector(vector: Vec2, planes: List<CollisionPlane>): Vec2 {
        val result = FloatArray(2)
        nativeClipVector(vector.x, vector.y, serializePlanes(planes), planes.size, result)
        return Vec2(result[0], result[1])
    }

    @JvmStatic private external fun nativeSolvePlanes(dx: Float, dy: Float, planes: FloatArray, planeCount: Int, result: FloatArray)
    @JvmStatic private external fun nativeClipVector(vx: Float, vy: Float, planes: FloatArray, planeCount: Int, result: FloatArray)
}
