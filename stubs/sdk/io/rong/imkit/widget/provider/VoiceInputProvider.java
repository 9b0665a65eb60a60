// Stand-in for the RongCloud IMKit's voice input provider (no registry serves it): the app records
// voice itself and names only the provider's exception.
package io.rong.imkit.widget.provider;

public class VoiceInputProvider {

	public static class VoiceException extends RuntimeException {
	}
}
