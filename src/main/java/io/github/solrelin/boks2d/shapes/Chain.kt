/*
 * Wraps a native chain shape that is reached only through a Long handle. Every property read or
 * write, and destroy, passes that handle to a private external function in the companion. Nothing
 * is stored on the Kotlin side, so each read asks native code again. The segments getter reads the
 * count first, has native code fill a LongArray of that size, and wraps each entry as a Shape. The
 * world getter turns the Int that native code returns into a World through World.fromHandle.
 */
package io.github.solrelin.boks2d.shapes

import io.github.solrelin.boks2d.core.World

/**
 * Handle to a native Box2D chain shape.
 */
public class Chain internal constructor(
    internal val handle: Long
) {
    public val isValid: Boolean
        get() = nativeIsValid(handle)

    public val world: World
        get() = World.fromHandle(nativeGetWorld(handle))

    public val segmentCount: Int
        get() = nativeGetSegmentCount(handle)

    public val segments: List<Shape>
        get() {
            // The count is read once so the array size and the native fill use the same number. A
            // count of zero returns early without a second native call.
            val count = segmentCount
            if (count == 0) return emptyList()
            val handles = LongArray(count)
            nativeGetSegments(handle, handles)
            // The list keeps the order in which native code filled the array.
            return handles.map { shapeHandle -> Shape(shapeHandle) }
        }

    public var friction: Float
        get() = nativeGetFriction(handle)
        set(value) = nativeSetFriction(handle, value)

    public var restitution: Float
        get() = nativeGetRestitution(handle)
        set(value) = nativeSetRestitution(handle, value)

    public var material: Int
        get() = nativeGetMaterial(handle)
        set(value) = nativeSetMaterial(handle, value)

    /**
     * The handle is not cleared here, so later calls still pass it to native code.
     */
    public fun destroy() {
        nativeDestroy(handle)
    }

    public companion object {
        @JvmStatic private external fun nativeIsValid(handle: Long): Boolean
        @JvmStatic private external fun nativeGetWorld(handle: Long): Int
        @JvmStatic private external fun nativeGetSegmentCount(handle: Long): Int
        /**
         * The caller allocates the result array, which is sized from segmentCount.
         */
        @JvmStatic private external fun nativeGetSegments(handle: Long, result: LongArray)
        @JvmStatic private external fun nativeGetFriction(handle: Long): Float
        @JvmStatic private external fun nativeSetFriction(handle: Long, friction: Float)
        @JvmStatic private external fun nativeGetRestitution(handle: Long): Float
        @JvmStatic private external fun nativeSetRestitution(handle: Long, restitution: Float)
        @JvmStatic private external fun nativeGetMaterial(handle: Long): Int
        @JvmStatic private external fun nativeSetMaterial(handle: Long, material: Int)
        @JvmStatic private external fun nativeDestroy(handle: Long)
    }
}
