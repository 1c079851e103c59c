/*
 * Copies the native library out of the classpath into a temporary file and loads it, at most once
 * per JVM. The volatile flag lets later calls return without locking. The second check inside the
 * lock stops threads that raced past the first check from loading the library twice.
 */
package io.github.solrelin.boks2d

import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption

/** Loads the native half, libboks2d.so, from the classpath once per JVM. */
internal object NativeLoader {
    private const val LIBRARY = "libboks2d.so"

    @Volatile private var loaded = false

    fun ensureLoaded() {
        if (loaded) return
        synchronized(this) {
            if (loaded) return
            val stream = NativeLoader::class.java.classLoader.getResourceAsStream(LIBRARY)
                ?: throw UnsatisfiedLinkError("$LIBRARY is not on the classpath")
            val file = File.createTempFile("boks2d", ".so")
            file.deleteOnExit()
            stream.use { Files.copy(it, file.toPath(), StandardCopyOption.REPLACE_EXISTING) }
            System.load(file.absolutePath)
            // This is set only after System.load returns, so a missing resource or a failed load
            // throws and a later call tries again.
            loaded = true
        }
    }
}
