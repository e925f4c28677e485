/*
 * Declares two callbacks that take a KonfettiView, its ParticleSystem and an int: one for when
 * emitting starts, one for when it ends.
 */
package app.confetti;

import nl.dionsegijn.konfetti.KonfettiView;

import nl.dionsegijn.konfetti.ParticleSystem;

public interface ConfettiListener {

    void onEmitStart(KonfettiView konfettiView, ParticleSystem particleBuilder, int particleEmitter);

    void onEmitEnd(KonfettiView konfettiView, ParticleSystem particleBuilder, int particleEmitter);
}
