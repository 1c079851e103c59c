/*
 * Lists the eight joint kinds, one constant for each.
 */
package io.github.solrelin.boks2d.joints

public enum class JointType {
    Distance,
    Motor,
    Mouse,
    Prismatic,
    Revolute,
    Weld,
    Wheel,
    Filter,
}
