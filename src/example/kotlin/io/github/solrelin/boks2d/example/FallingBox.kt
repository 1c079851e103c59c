package io.github.solrelin.boks2d.example

import io.github.solrelin.boks2d.collision.Geometry
import io.github.solrelin.boks2d.core.BodyDef
import io.github.solrelin.boks2d.core.BodyType
import io.github.solrelin.boks2d.core.World
import io.github.solrelin.boks2d.core.WorldDef
import io.github.solrelin.boks2d.math.Vec2
import io.github.solrelin.boks2d.shapes.ShapeDef

/** Drops a 1 m box onto a static ground box and steps at 60 Hz until the box sleeps. */
fun main() {
    val world = World(WorldDef(gravity = Vec2(0f, -10f)))
    // ground: 20 m wide, 1 m thick, its top at y = 0
    world.createBody(BodyDef(position = Vec2(0f, -0.5f)))
        .createPolygonShape(ShapeDef(), Geometry.makeBox(10f, 0.5f))
    val box = world.createBody(BodyDef(type = BodyType.Dynamic, position = Vec2(0f, 4f)))
    box.createPolygonShape(ShapeDef(density = 1f, friction = 0.6f), Geometry.makeBox(0.5f, 0.5f))

    var step = 0
    while (box.isAwake && step < 600) {
        world.step(1f / 60f, 4)
        step++
        if (step % 10 == 0) println("step %3d: x = %.3f, y = %.3f".format(step, box.position.x, box.position.y))
    }
    println("at rest after $step steps: x = %.3f, y = %.3f".format(box.position.x, box.position.y))
    world.destroy()
}
