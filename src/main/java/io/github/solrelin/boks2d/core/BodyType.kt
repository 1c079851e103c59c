package io.github.solrelin.boks2d.core

/**
 * The types of bodies: static, kinematic and dynamic.
 */
enum class BodyType {
    Static,

    Kinematic,

    Dynamic
}
