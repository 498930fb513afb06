/*
 * Declares an empty class with no fields or methods.
 */
package com.wellevex.selnotra.pojos;

public class GoControlPanelEvent {

}
