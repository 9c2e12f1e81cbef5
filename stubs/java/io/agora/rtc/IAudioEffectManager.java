// Plain stand-in for the Agora RTC SDK (not served here): no sound effects.
package io.agora.rtc;

public interface IAudioEffectManager {
}
