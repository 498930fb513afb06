package com.ellalin.events;

/**
 * Posted when a request failed for a reason other than connectivity; the screen on top shows the
 * generic error dialog.
 */
public class GenericErrorEvent {
}
