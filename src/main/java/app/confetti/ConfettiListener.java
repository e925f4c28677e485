package app.confetti;

import nl.dionsegijn.konfetti.KonfettiView;

import confetti.ParticleBuilder;

/**
 * Both callbacks receive the same view, builder and emitter value.
 */
public interface ConfettiListener {

    void onEmitStart(KonfettiView konfettiView, ParticleBuilder particleBuilder, int particleEmitter);

    void onEmitEnd(KonfettiView konfettiView, ParticleBuilder particleBuilder, int particleEmitter);
}
