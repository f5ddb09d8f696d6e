/*
 * Draws small five-pointed stars that appear at random points on a rectangle 6 px outside the
 * view's edges, then drift, spin and fade out. A repeating ValueAnimator acts only as a frame
 * clock. Each update moves every particle one step, respawns any particle whose lifetime has run
 * out, and calls invalidate so onDraw paints each star with its own color and alpha. start() and
 * stop() are guarded by the running flag. stop() cancels the animator and zeroes every alpha, and
 * onDraw draws nothing while the view is not running. Detaching from the window calls stop().
 */
package io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

/**
 * A container layout that adds animated star particles along its border.
 */
class SparkleContainerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private data class Particle(
        var x: Float,
        var y: Float,
        var radius: Float,
        var alpha: Int,
        var color: Int,
        var velocityX: Float,
        var velocityY: Float,
        var lifetime: Float,
        var maxLifetime: Float,
        var rotation: Float,
        var rotationSpeed: Float
    )

    private var running = false
    private val particles = mutableListOf<Particle>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()

    private val colors =
        listOf(
            Color.parseColor("#FF3700B3"),
            Color.parseColor("#FFFF8D"),
            Color.parseColor("#B2EBF2"),
            Color.parseColor("#FFCCBC")
        )

    /**
     * The animated value is never read. Only the per-frame callback matters, so speeds and
     * lifetimes are measured in frames, not time.
     */
    private val animator: ValueAnimator =
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1000
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener { updateParticles() }
        }

    init {
        // FrameLayout skips onDraw by default. Clearing this flag lets the stars be painted.
        setWillNotDraw(false)

        paint.style = Paint.Style.FILL

        // These particles are created before layout, when width and height are still 0. So they
        // start near the origin and only spread along the real border after their first lifetime
        // ends.
        for (i in 0 until 51) {
            particles.add(createParticle())
        }
    }

    private fun resetParticles() {
        particles.forEach { it.alpha = 0 }
        invalidate()
    }

    private fun drawParticle(canvas: Canvas, particle: Particle) {
        val innerRadius = particle.radius / 2f
        path.reset()

        // Adjacent vertices are π/5 (36°) apart, so ten vertices that alternate between the outer
        // and inner radius form five points.
        val angleIncrement = (Math.PI / 5).toFloat()
        val startAngle = Math.toRadians(particle.rotation.toDouble()).toFloat()

        val startX =
            particle.x + particle.radius * cos(startAngle.toDouble()).toFloat()
        val startY =
            particle.y + particle.radius * sin(startAngle.toDouble()).toFloat()
        path.moveTo(startX, startY)

        // Vertex 0 is the outer start point. Odd indices use the inner radius and even indices the
        // outer one, and close() joins vertex 9 back to the start.
        for (i in 1 until 10) {
            val radius = if (i % 2 == 0) particle.radius else innerRadius
            val currentAngle = i * angleIncrement + startAngle

            val x = particle.x + radius * cos(currentAngle.toDouble()).toFloat()
            val y = particle.y + radius * sin(currentAngle.toDouble()).toFloat()

            path.lineTo(x, y)
        }

        path.close()
        canvas.drawPath(path, paint)
    }

    private fun resetParticle(particle: Particle) {
        // Adding 12 gives a 6 px margin on each side. For example, width 100 and height 50 give
        // 112 and 62 and a perimeter of 348. A random position of 130 falls on the right edge,
        // giving x = 106 and y = 130 − 112 − 6 = 12.
        val widthWithPadding = width + 12
        val heightWithPadding = height + 12
        val randomPart = Random.nextFloat()
        val circumference = (2 * (widthWithPadding)) + (2 * (heightWithPadding))
        val randomLocationOnBorder = randomPart * circumference

        when {
            randomLocationOnBorder < widthWithPadding -> {
                particle.x = randomLocationOnBorder - 6f
                particle.y = -6f
            }
            randomLocationOnBorder < widthWithPadding + heightWithPadding -> {
                particle.x = width.toFloat() + 6f
                particle.y = randomLocationOnBorder - widthWithPadding - 6f
            }
            randomLocationOnBorder < (2 * widthWithPadding) + heightWithPadding -> {
                particle.x = randomLocationOnBorder - widthWithPadding - heightWithPadding - 6f
                particle.y = height.toFloat() + 6f
            }
            else -> {
                particle.x = -6f
                particle.y =
                    randomLocationOnBorder -
                            (2 * widthWithPadding) -
                            heightWithPadding - 6f
            }
        }

        // Velocities lie in [-2, 2) px per frame and rotation speed in [-1, 1) degrees per frame.
        // The radius lies in [3, 8) and the lifetime is 50 to 150 frames, so maxLifetime is never
        // zero.
        particle.velocityX = Random.nextFloat() * 4f - 2f
        particle.velocityY = Random.nextFloat() * 4f - 2f
        particle.radius = 3f + Random.nextFloat() * 5f
        particle.maxLifetime = 50f + Random.nextFloat() * 100
        particle.lifetime = 0f
        particle.alpha = 255
        particle.color = colors.random()
        particle.rotation = Random.nextFloat() * 360f
        particle.rotationSpeed = Random.nextFloat() * 2f - 1f
    }

    private fun createParticle(): Particle {
        return Particle(
            0f,
            0f,
            0f,
            0,
            Color.WHITE,
            0f,
            0f,
            0f,
            0f,
            0f,
            0f
        )
            .apply { resetParticle(this) }
    }

    private fun updateParticles() {
        particles.forEach { particle ->
            if (particle.lifetime >= particle.maxLifetime) {
                resetParticle(particle)
            }

            particle.x += particle.velocityX
            particle.y += particle.velocityY
            particle.rotation += particle.rotationSpeed
            // Alpha falls linearly with age. For example, at frame 75 of 150 it is (255 ×
            // 0.5).toInt() = 127.
            particle.alpha = (255 * (1 - particle.lifetime / particle.maxLifetime)).toInt()
            particle.lifetime++
        }
        invalidate()
    }

    fun start() {
        if (!running) {
            running = true
            animator.start()
        }
    }

    fun stop() {
        if (running) {
            running = false
            animator.cancel()
            // Positions and lifetimes are kept. The next start() picks up from them, and the first
            // update restores alpha from each particle's age.
            resetParticles()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stop()
        clearAnimation()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!running) return

        particles.forEach { particle ->
            paint.color = particle.color
            // Alpha is set after the color because setting the color also replaces the paint's
            // alpha.
            paint.alpha = particle.alpha
            drawParticle(canvas, particle)
        }
    }
}
