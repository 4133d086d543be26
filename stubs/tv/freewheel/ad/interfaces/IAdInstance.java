/*
 * Stand-in for the FreeWheel Android ad SDK (tv.freewheel.ad), which no registry serves: just the
 * members the FreeWheel plugin (com.calbeto.adk.plugins.ads.freewheel) calls.
 */
package tv.freewheel.ad.interfaces;

/** One ad of a slot (see tv.freewheel.ad.AdInstance). */
public interface IAdInstance {
}
