package confetti

import android.graphics.Color

import emission.EmissionConfig
import emission.ParticleRenderer

import java.util.Random

import models.ParticleSettings
import models.Shape
import models.Size

import motion.PositionRange
import motion.VelocityRange

import nl.dionsegijn.konfetti.KonfettiView

/**
 * Particle Builder to create a particle system
 */
class ParticleBuilder(val konfettiView: KonfettiView) {

    /**
     * Assigned only in start(); reading it before the first start() call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var particleSystem: ParticleRenderer
    var positioner: PositionRange
    var velocity: VelocityRange

    init {
        // Position and velocity share one random source
        val random = Random()
        positioner = PositionRange(random)
        velocity = VelocityRange(random)
    }

    var colors: IntArray = intArrayOf(Color.RED)
    var sizes: Array<Size> = arrayOf(Size(16, 5f))
    var shapes: Array<Shape> = arrayOf(Shape.RECT)
    var rotation: ParticleSettings = ParticleSettings()

    fun direction(minAngle: Double, maxAngle: Double): ParticleBuilder {
        // Callers pass degrees, but the range stores radians, so 90 becomes about 1.5708.
        this.velocity.minAngle = Math.toRadians(minAngle)
        this.velocity.maxAngle = Math.toRadians(maxAngle)
        return this
    }

    fun position(
        minX: Float,
        maxX: Float?,
        minY: Float,
        maxY: Float?
    ): ParticleBuilder {
        positioner.minX = minX
        positioner.maxX = maxX
        positioner.minY = minY
        positioner.maxY = maxY
        return this
    }

    fun speed(minSpeed: Float, maxSpeed: Float): ParticleBuilder {
        // Negative speeds are clamped to zero. The two bounds are clamped separately and are not
        // reordered.
        velocity.minSpeed = if (minSpeed < 0F) 0F else minSpeed
        velocity.maxSpeed = if (maxSpeed < 0F) 0F else maxSpeed
        return this
    }

    fun start(amount: Int, duration: Long) {
        val emitterConfig = EmissionConfig()
        emitterConfig.maxParticles = -1
        emitterConfig.duration = duration
        // With amount 50 the rate is 0.02. With amount 0 this float division gives Infinity and
        // does not throw.
        emitterConfig.emitRate = 1f / amount

        particleSystem = ParticleRenderer(
            positioner,
            velocity,
            sizes,
            shapes,
            colors,
            rotation,
            emitterConfig
        )
        // Register with the view, notify its listener and redraw
        konfettiView.b.add(this)
        // The count is read after add(), so it includes this builder.
        konfettiView.r?.onSystemAdded(konfettiView, this, konfettiView.b.size)
        konfettiView.invalidate()
    }

    fun colors(vararg colors: Int): ParticleBuilder {
        this.colors = colors
        return this
    }

    fun shapes(vararg shapes: Shape?): ParticleBuilder {
        // Null entries are dropped, so passing only nulls leaves an empty array.
        this.shapes = shapes.filterIsInstance<Shape>().toTypedArray()
        return this
    }

    fun sizes(vararg sizes: Size?): ParticleBuilder {
        this.sizes = sizes.filterIsInstance<Size>().toTypedArray()
        return this
    }
}
