package confetti

import android.graphics.Color

import nl.dionsegijn.konfetti.ParticleSystem

import nl.dionsegijn.konfetti.models.ConfettiConfig
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size

import nl.dionsegijn.konfetti.KonfettiView

/**
 * Particle Builder to create a particle system: it sets up konfetti's ParticleSystem for the view
 * and streams it on start()
 */
class ParticleBuilder(val konfettiView: KonfettiView) {

    /**
     * Direction, position and speed are set on it at once; colours, sizes, shapes and the
     * config when start() is called.
     */
    var particleSystem: ParticleSystem = ParticleSystem(konfettiView)

    var colors: IntArray = intArrayOf(Color.RED)
    var sizes: Array<Size> = arrayOf(Size(16, 5f))
    var shapes: Array<Shape> = arrayOf(Shape.RECT)
    var config: ConfettiConfig = ConfettiConfig()

    fun direction(minAngle: Double, maxAngle: Double): ParticleBuilder {
        // Callers pass degrees, but the system stores radians, so 90 becomes about 1.5708.
        particleSystem.setDirection(minAngle, maxAngle)
        return this
    }

    fun position(
        minX: Float,
        maxX: Float?,
        minY: Float,
        maxY: Float?
    ): ParticleBuilder {
        particleSystem.setPosition(minX, maxX, minY, maxY)
        return this
    }

    fun speed(minSpeed: Float, maxSpeed: Float): ParticleBuilder {
        // The system clamps negative speeds to zero. The two bounds are clamped separately and
        // are not reordered.
        particleSystem.setSpeed(minSpeed, maxSpeed)
        return this
    }

    fun start(amount: Int, duration: Long) {
        particleSystem.addColors(*colors).addSizes(*sizes).addShapes(*shapes)
            .setFadeOutEnabled(config.fadeOut).setTimeToLive(config.timeToLive)
            .setRotationEnabled(config.rotate).setAccelerationEnabled(config.accelerate)
            .setDelay(config.delay).setSpeedDensityIndependent(config.speedDensityIndependent)
        // Emits `amount` particles per second for `duration` ms. The view registers the system,
        // notifies its listener and redraws.
        particleSystem.streamFor(amount, duration)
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
