/*
 * Declares a class with no fields or methods, so an instance carries only its type.
 */
package com.lorleria.mvpowerui.event.bus;

public class EmptyEvent {
}
